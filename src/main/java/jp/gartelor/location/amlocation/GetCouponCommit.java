/*
 * Sends an event id and a second value, together with user fields saved in shared preferences, as
 * a form-encoded POST off the UI thread. The response body is handed to a registered callback.
 * doInBackground reads preferences, checks connectivity with isOnline, posts the request and
 * returns the body. onPostExecute then passes the body to finishGetCouponCommitCallbacks on the UI
 * thread. setCallbacks must be called before execute, since onPostExecute calls the callback
 * without a null check.
 */
package jp.gartelor.location.amlocation;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GetCouponCommit extends AsyncTask<String, Void, String> {
	
	private GetCouponCommitCallbacks _myClassCallbacks;

    Context context;
	SharedPreferences pref;
	
	
	public GetCouponCommit(Context context){
		// activityのコンテキスト
		this.context = context;
	}
	
    public void setCallbacks(GetCouponCommitCallbacks myClassCallbacks){
        this._myClassCallbacks = myClassCallbacks;
    }
    
    public interface GetCouponCommitCallbacks {
 
        public void finishGetCouponCommitCallbacks(String json_data);
 
    } // end interface
	
	  //バックグラウンド処理
    @Override
    protected String doInBackground(String... contents) {    //postの時はinputデータ
		pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		
		String result = null;
		
		AMLog.d("commit_pass_check");
		
		//HTTP通信開始
    	String url = "https://appserver.example/location_srv/api/commit_pass_check.php";
		HttpClient client = new DefaultHttpClient();
		HttpPost method = new HttpPost(url);
		
	    List<NameValuePair> params = new ArrayList<NameValuePair>();
    	
		// POSTデータセット
	    params.add(new BasicNameValuePair("event_id",contents[0]));
	    // execute needs at least two arguments: contents[0] is sent as event_id and contents[1] as
	    // pass. Fewer arguments throw ArrayIndexOutOfBoundsException. Preference values that were
	    // never saved are sent as empty strings.
	    params.add(new BasicNameValuePair("pass",contents[1]));
	    params.add(new BasicNameValuePair("user_id",pref.getString("user_id","")));
	    params.add(new BasicNameValuePair("mail",pref.getString("mail","")));
	    params.add(new BasicNameValuePair("sex_type",pref.getString("sex_type","")));
	    params.add(new BasicNameValuePair("birthday",pref.getString("birthday","")));
	    
        // 接続（オフライン時はnull、通信失敗時は空文字を返す）
        if (isOnline()) {
        	result = "";
         
        	try {
			    //パラメータを設定
			    method.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
	 
			    //リクエスト発行
			    HttpResponse httpResponse = client.execute(method);
			    HttpEntity entity = httpResponse.getEntity();
			    result = EntityUtils.toString(entity);
	 
			} catch (IOException e) {
			   //例外処理
			   e.printStackTrace();
			}
			// Runs after the try whether or not an IOException was caught, and releases the
			// client's connections.
			client.getConnectionManager().shutdown();
        }
		
		return result;
    }

    //UIスレッド(postExecuteはメインUIスレッドで動く。doInBackgroundはサブスレッド)
    @Override
    public void onPostExecute(String result){
    	
    	AMLog.d("onPostExecute:"+result);
    	
        // The result may be null, empty or the response body, and it is passed on unchanged.
        _myClassCallbacks.finishGetCouponCommitCallbacks(result);

    }
    
    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A missing
     * manager or a missing list counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr != null) {
            NetworkInfo[] netInfo = connectMgr.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    	AMLog.d("isOnline:true");
                        return true;
                    }
                }
            }
        }
        AMLog.d("isOnline:false");
        return false;
    }
}
