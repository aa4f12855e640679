/*
 * A registration screen that collects an email address, a sex value and a birth date, and stores
 * them in the "pref" SharedPreferences file. Listeners and checkData keep the fields mail,
 * sex_type, year, month and day up to date; onCreate first fills the widgets from any values
 * already saved. Submit runs checkData: if it fails, an error dialog is shown; if it passes,
 * showCommitAlert builds birthday and asks for confirmation. Its 登録 button sets commitFlg and
 * finishes, and the onPause that follows writes every value. Cancel finishes only after its own
 * confirmation, leaving commitFlg false so nothing is written.
 */
package jp.gartelor.location.amlocation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ユーザー登録画面。
 */
public class Activity_UserResist extends Activity {
    private static final String emailPattern = "^[a-zA-Z0-9\\._\\-\\+]+@[a-zA-Z0-9_\\-]+\\.[a-zA-Z\\.]+[a-zA-Z]$";
    private Button cancelBtn;
    private Button showAgreementBtn;
    private ImageButton submitBtn;
    private RadioGroup radioGroup;
    SharedPreferences pref;
    private TextView mailText;
    private DatePicker datePicker;
    /**
     * These hold the DatePicker's values, with month 0-based as the picker reports it; checkData
     * refreshes them from the picker.
     */
    private int year, month, day;
    /**
     * Stays false until the confirmation dialog's 登録 is pressed; onPause tests it to decide
     * whether to save.
     */
    boolean commitFlg=false;
    /**
     * Holds 0 or 1, parsed from the radio buttons' tags; the default 0 matches radioButton, which
     * onCreate checks first.
     */
    int sex_type;
    /**
     * Only set in showCommitAlert, in the form year/month/day with the month 1-based.
     */
    String birthday;
    String mail;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_resist);
        mailText = (TextView) findViewById(R.id.mail_text);
        // On the keyboard's Done action the text is copied to mail and focus is dropped; returning
        // false for any other action leaves it to the default handling.
        mailText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    mail=v.getText().toString();
                    handled = true;
                    AMLog.d(mail);
                    mailText.clearFocus();
                }
                return handled;
            }
        });
        mailText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Losing focus copies the text only when it is non-empty, so clearing the field
                // leaves the old mail until checkData resets it to "".
                if(!hasFocus){
                    if(mailText.length()>0){
                        mail=mailText.getText().toString();
                    }
                }
            }
        });
        RadioButton button1 = (RadioButton) findViewById(R.id.radioButton);
        // The tags 0 and 1 are what onCheckedChanged parses into sex_type.
        button1.setTag(0);
        RadioButton button2 = (RadioButton) findViewById(R.id.radioButton2);
        button2.setTag(1);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The listener is attached only after this call, so this default selection does not set
        // sex_type, which already holds 0.
        radioGroup.check(R.id.radioButton);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) findViewById(checkedId);
                AMLog.d("onCheckedChanged():" + rb.getTag() + " " + rb.getText());
                sex_type = Integer.parseInt(rb.getTag().toString());
            }
        });
        Calendar c = Calendar.getInstance();
        // The picker opens twenty years before today's year, on today's month and day.
        int cyear = c.get(Calendar.YEAR) -20;
        int cmonth = c.get(Calendar.MONTH);
        int cday = c.get(Calendar.DAY_OF_MONTH);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        // No change listener is given; checkData reads the picker directly.
        datePicker.init(cyear, cmonth, cday, null);
        submitBtn = (ImageButton) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //最後のチェック処理
                if(checkData()){
                  showCommitAlert();
                }else{
                    // checkData returns false both for empty text and for text that fails
                    // emailPattern, and this dialog appears in both cases.
                    showErorAlert();
                }
            }
        });
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelAlert();
            }
        });
        showAgreementBtn = (Button) findViewById(R.id.showAgreement);
        showAgreementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Activity_UserResist.this, Activity_Agreement.class);
                startActivity(myIntent);
            }
        });

        // Values are stored as strings, and an empty string from the default means the key was
        // never saved.
        pref = getApplicationContext().getSharedPreferences("pref", MODE_PRIVATE);
        if(pref.getString("mail", "").length()>0){
            mail = pref.getString("mail","");
            mailText.setText(mail);
        }
        if(pref.getString("sex_type", "").length()>0){
            // Any saved value other than 0 selects radioButton2; the listener is attached by now,
            // so a change of selection parses the tag into sex_type again.
            sex_type =Integer.parseInt(pref.getString("sex_type", ""));
            radioGroup.check(sex_type == 0 ? R.id.radioButton : R.id.radioButton2);
        }
        if(pref.getString("year", "").length()>0){
            year =Integer.parseInt(pref.getString("year", ""));
        }
        if(pref.getString("month", "").length()>0){
            month =Integer.parseInt(pref.getString("month", ""));
        }
        if(pref.getString("day", "").length()>0){
            day =Integer.parseInt(pref.getString("day", ""));
            // The picker is updated only when a day is saved, using whatever year and month were
            // read above. A saved month "4", for example, shows the fifth month, since the value
            // stays 0-based.
            datePicker.updateDate(year, month, day);
        }
        // The field, radio group and picker now show the restored values, which this reads back.
        checkData();
    }

    /**
     * regexチェック
     */
    public static boolean isEmail(String input) {
        // matches() tests the entire input against the pattern.
        Pattern p = Pattern.compile(emailPattern);
        Matcher m = p.matcher(input);
        return m.matches();

    }

    /**
     * Returns true only for non-empty mail text that matches emailPattern, and then copies that
     * text into mail. Text that does not match leaves mail unchanged, and empty text sets it to
     * "". The picker is always copied into year, month and day, but sex_type is not read here,
     * since the radio listener keeps it current.
     */
    public boolean checkData(){
        boolean checkFlg=true;
        if(mailText.getText().toString().length()>0){
            if(isEmail(mailText.getText().toString())){
                mail=mailText.getText().toString();
            }else{
                checkFlg=false;
            }
        }else{
            checkFlg=false;
            mail="";
        }
        year=datePicker.getYear();
        month=datePicker.getMonth();
        day=datePicker.getDayOfMonth();
        AMLog.d("mail:"+mail);
        AMLog.d("sex_type:"+sex_type);
        AMLog.d("birthday:"+year+" "+month+" "+day);
        return checkFlg;
    }

    /**
     * エラーアラート
     */
    public void showErorAlert() {
        // OK only dismisses. Back also dismisses, but a touch outside does not.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("エラー");
        String checkString="メールアドレスが入力されていません";
        alertDialogBuilder.setMessage(checkString);
        alertDialogBuilder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
    /**
     * ユーザー登録アラート
     */
    public void showCommitAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("ユーザー登録");
        String sex_text="";
        // Any value other than 0 is displayed as 女性.
        if(sex_type==0){
          sex_text ="男性";
        }else{
            sex_text ="女性";
        }
        // month is 0-based, so one is added for the date shown and sent.
        birthday = year+"/"+(month+1)+"/"+day;
        String checkString = "以下の情報で登録しますか？"+"\n"+
                "メールアドレス："+"\n"+mail+"\n"+
                "性別："+sex_text+"\n"+
                "生年月日："+birthday;
        alertDialogBuilder.setMessage(checkString);
        // Only this button sets commitFlg; キャンセル and back just close the dialog and leave the form
        // editable.
        alertDialogBuilder.setPositiveButton("登録",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // onPause, which follows finish, saves the profile.
                        commitFlg = true;
                        finish();
                    }
                });
        alertDialogBuilder.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
    /**
     * ユーザー登録エラー
     */
    public void showConnectionErrorAlert() {
        // Both 再試行 and キャンセル run empty listeners, so each only closes the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("登録エラー");
        String checkString = "ネットワークでエラーが発生しました。";
        alertDialogBuilder.setMessage(checkString);
        alertDialogBuilder.setPositiveButton("再試行",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        alertDialogBuilder.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * キャンセルアラート
     */
    public void showCancelAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage("ユーザーを登録キャンセルしますか？ユーザー登録をしない場合、すべてのアプリの機能をお使いいただくことができません。よろしいですか？（登録は無料です。）");
        // 戻る finishes without touching commitFlg, so onPause saves nothing; キャンセル keeps the screen
        // open.
        alertDialogBuilder.setPositiveButton("戻る",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        alertDialogBuilder.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //何もしない
                    }
                });
        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    protected void onPause(){
        super.onPause();
        // Clearing the email field's focus runs its focus listener, copying text that is typed but
        // not yet confirmed with Done into mail before the save below.
        mailText.clearFocus();
        radioGroup.clearFocus();
        datePicker.clearFocus();
        // Values are saved only when commitFlg is true, which the confirmation's 登録 sets. Each is
        // written with its own synchronous commit, as a string; onCreate parses the numbers back,
        // and month stays 0-based. birthday is the date as the confirmation showed it.
        if(commitFlg){
            // Each commit() writes synchronously before returning.
            pref.edit().putString("sex_type", ""+sex_type).commit();
            pref.edit().putString("mail", mail).commit();
            pref.edit().putString("year", ""+year).commit();
            pref.edit().putString("month", ""+month).commit();
            pref.edit().putString("day", ""+day).commit();
            pref.edit().putString("birthday", birthday).commit();
        }

    }

}
