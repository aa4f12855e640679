/*
 * Posts a reservation check for one event in the background and hands the server's raw response
 * text to a registered callback on the UI thread. The caller creates the task with a Context,
 * registers a listener through setCallbacks, then executes it with the event id as the first
 * argument. doInBackground builds a form from that id plus profile values stored in the "pref"
 * preferences. It sends the request only when isOnline finds a connected network. The string it
 * returns is passed unchanged to onPostExecute, which forwards it to the listener.
 */
package jp.gartelor.location.amlocation;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GetRequestReserve extends AsyncTask<String, Void, String> {

    Context context;
    SharedPreferences pref;

    public interface GetRequestReserveCallbacks {
        public void finishGetRequestReserve(String json);
    }

    private GetRequestReserveCallbacks _myClassCallbacks;

    public GetRequestReserve(Context context) {
        this.context = context;
    }

    public void setCallbacks(GetRequestReserveCallbacks callbacks) {
        this._myClassCallbacks = callbacks;
    }

    @Override
    protected String doInBackground(String... params) {
        // Any profile field missing from the preferences is sent as an empty string rather than
        // left out of the form.
        pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

        AMLog.d("reserveRequest");
        String url = "https://reserve-api.example/location_srv/api/reservation_check.php";
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);

        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("event_id", params[0]));
        param.add(new BasicNameValuePair("mail", pref.getString("mail", "")));
        param.add(new BasicNameValuePair("user_id", pref.getString("user_id", "")));
        param.add(new BasicNameValuePair("sex_type", pref.getString("sex_type", "")));
        param.add(new BasicNameValuePair("birthday", pref.getString("birthday", "")));

        // null when offline, empty string when the request fails
        String json = null;
        if (isOnline()) {
            json = "";
            try {
                // The form body is URL-encoded as UTF-8 so non-ASCII profile values reach the
                // server intact.
                post.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();
                json = EntityUtils.toString(entity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after both success and IOException because the catch does not rethrow, so
            // the client's connections are released either way.
            client.getConnectionManager().shutdown();
        }
        return json;
    }

    @Override
    public void onPostExecute(String reserve) {
        AMLog.d("onPostExecute:" + reserve);

        // Runs on the UI thread; setCallbacks must be called before execute because the listener
        // is used without a null check.
        _myClassCallbacks.finishGetRequestReserve(reserve);
    }

    /**
     * Returns true as soon as any network of any type reports CONNECTED; a missing service or a
     * null list gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] allNetInfo = cm.getAllNetworkInfo();
            if (allNetInfo != null) {
                for (int i = 0; i < allNetInfo.length; i++) {
                    if (allNetInfo[i].getState() == NetworkInfo.State.CONNECTED) {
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
