/*
 * Posts the last saved latitude and longitude to the server off the UI thread, stores the response
 * body in shared preferences under data, and then calls the registered callback. doInBackground
 * reads preferences, checks connectivity and sends the form-encoded request. onPostExecute writes
 * the result and calls finishGetLocationData on the UI thread, using the pref loaded in
 * doInBackground. setCallbacks must be called before execute.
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

public class GetLocationData extends AsyncTask<String, Void, String> {
	private GetLocationDataCallbacks _myClassCallbacks;

    Context context;
	SharedPreferences pref;
	
	
	public GetLocationData(Context context){
		// activityのコンテキスト
		this.context = context;
	}
	
    public void setCallbacks(GetLocationDataCallbacks myClassCallbacks){
        this._myClassCallbacks = myClassCallbacks;
    }
    
    public interface GetLocationDataCallbacks {
 
        public void finishGetLocationData();
 
    } // end interface
	
	  //バックグラウンド処理
    @Override
    protected String doInBackground(String... contents) {    //postの時はinputデータ
		pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		
		// Stays null when offline or when the request throws an IOException, so the caller sees
		// both cases the same way.
		String result = null;
		
		AMLog.d("getLocationData");
		
		//HTTP通信開始
    	String url = "https://appserver.example/location_srv/api/location_check.php";
		HttpClient client = new DefaultHttpClient();
		HttpPost method = new HttpPost(url);
		
	    List<NameValuePair> params = new ArrayList<NameValuePair>();
    	
		// POSTデータセット
	    // The coordinates come from what GetLocation saved. If nothing was saved, empty strings
	    // are sent.
	    params.add(new BasicNameValuePair("latitude",pref.getString("latitude","")));
	    params.add(new BasicNameValuePair("longitude",pref.getString("longitude","")));
	    
	    
        // 接続
        if (isOnline()) {
         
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
    	
    	AMLog.d("GetLocationData_onPostExecute:"+result);
    	
    	// A null result removes data, because SharedPreferences treats putString with null as
    	// remove; readers then get their default value.
    	pref.edit().putString("data", result).commit();
    	
        _myClassCallbacks.finishGetLocationData();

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
