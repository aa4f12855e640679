/*
 * Error-log helpers whose tag is built from the calling frame's class, method and line, so each
 * entry shows where it was logged.
 */
package jp.gartelor.location.amlocation;

import android.util.Log;

import java.util.regex.Pattern;

public class AMLog {
    public static void d(String msg) {
    }
    public static void e(String msg) {
        Log.e(getTag(), msg);
    }
    public static void e(String msg,Throwable tr){
        Log.e(getTag(), msg, tr);
    }

    private static String getTag() {
        //caller-->e()-->getTag()-->getStackTrace()
        StackTraceElement trace = Thread.currentThread().getStackTrace()[4];

        //ファイル名抽出
        String cla = trace.getClassName();
        Pattern pattern = Pattern.compile("[\\.]+");
        String[] splitedStr = pattern.split(cla);
        // "jp.gartelor.Foo" yields "Foo". A nested class keeps its "$" suffix.
        String simpleClass = splitedStr[splitedStr.length -1];

        //その他
        String mthd = trace.getMethodName();
        int line = trace.getLineNumber();

        //Tag生成
        String tag = simpleClass + " "+ mthd + ":"+ String.format("%05d", line);
        return tag;
    }
}
