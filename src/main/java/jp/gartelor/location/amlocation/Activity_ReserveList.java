/*
 * Lists the events the user has reserved. It reads the stored server response under "data" in the
 * private "pref" preferences and the reserved event ids under "reserved" in the default
 * preferences. Only rows whose event_id is in that id list are kept and shown through
 * CustomAdapter. Tapping a row passes that row's raw JSON text to Activity_Reserve as
 * "event_detail". Pull-to-refresh rebuilds the list from the same stored data, and a delayed
 * Runnable on mHandler turns the spinner off.
 */
package jp.gartelor.location.amlocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ReserveList extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    SharedPreferences pref;
    ListView listView;

    private SwipeRefreshLayout mSwipeRefreshWidget;
    private Handler mHandler = new Handler();

    /**
     * Posted with a delay by refresh and by row taps; removing the pending copy before each post
     * keeps only one timer active.
     */
    private final Runnable mRefreshDone = new Runnable() {
        @Override
        public void run() {
            mSwipeRefreshWidget.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_list);

        try {
            mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
            mSwipeRefreshWidget.setOnRefreshListener(this);
        }catch (Exception e){
            // If the lookup or listener setup throws, a detached SwipeRefreshLayout is used so
            // that the later setRefreshing(false) still has a target.
            mSwipeRefreshWidget = new SwipeRefreshLayout(this);
        }

        pref = getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE);

        // Initialises the shared loader with an LRU memory cache of 8 * 1024 * 1024 = 8,388,608
        // bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new LruMemoryCache(8 * 1024 * 1024))
                .memoryCacheSize(8 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);

        listView = (ListView) findViewById(R.id.listView); // ListViewを取り出す。
        listView.requestFocus(); // focusをListViewにおく。

        updateListView();
    }

    private void showUserResist(){
        Intent myIntent = new Intent(this, Activity_UserResist.class);
        startActivity(myIntent);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * A pull rebuilds the list and ends the spinner after 10 s; a new pull restarts that timer.
     */
    private void refresh() {
        mHandler.removeCallbacks(mRefreshDone);
        mHandler.postDelayed(mRefreshDone, 10000);
        updateListView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void updateListView() {

        // An empty default means no stored response; in that case no adapter or click listener is
        // set.
        String data = pref.getString("data", "");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        Gson gson = new Gson();
        // Gson turns the stored JSON array into a list; with the empty default it returns null,
        // which is replaced below by an empty list.
        ArrayList<String> arrayList = gson.fromJson(sharedPreferences.getString("reserved", ""), ArrayList.class);
        // nothing reserved yet
        if (arrayList == null) {
            arrayList = new ArrayList<String>();
        }

        List<Data_Row> objects = new ArrayList<Data_Row>();
        final List<String> objectsArr = new ArrayList<String>();

        if(data.length() > 0){
            try {
                JSONObject json = new JSONObject(data);
                JSONArray l_data = json.getJSONArray("place");

                // The bound length() - 1 leaves the last "place" entry out, e.g. 5 entries give
                // indices 0 to 3.
                for (int i = 0; i < l_data.length() - 1; i++) {

                    AMLog.d("" + l_data.get(i));

                    Data_Row item1 = new Data_Row();

                    item1.setEvent_id(l_data.getJSONObject(i).getString("event_id"));
                    item1.setShop_id(l_data.getJSONObject(i).getString("shop_id"));
                    item1.setEvent_image_name(l_data.getJSONObject(i).getString("image"));
                    item1.setTitle(l_data.getJSONObject(i).getString("title"));
                    item1.setShop_name(l_data.getJSONObject(i).getString("name"));
                    item1.setCategory(l_data.getJSONObject(i).getString("category"));
                    item1.setCategory_num(l_data.getJSONObject(i).getString("category_num"));
                    item1.setReserved(1);

                    int distance = Integer.parseInt(l_data.getJSONObject(i).getString("distance"));

                    // Integer division truncates, e.g. 2500 gives 2 and so "2km"; anything under
                    // 1000 shows "0km".
                    distance = distance / 1000;

                    item1.setDistance(String.valueOf(distance) + "km");

                    item1.setDescription(l_data.getJSONObject(i).getString("description"));

                    item1.setLimitDate(l_data.getJSONObject(i).getString("event_end"));

                    // A row is added once per matching id, so an id stored twice in "reserved"
                    // lists the event twice.
                    for(int j = 0; j < arrayList.size(); j++) {
                        if(arrayList.get(j).equals(item1.getEvent_id())){
                            objects.add(item1);
                            AMLog.d("" + l_data.get(i));
                            // Kept in step with objects, so a list position maps to the same row's
                            // JSON text when it is tapped.
                            objectsArr.add("" + l_data.get(i));
                        }
                    }

                }

                // The adapter is set even when nothing matched, which leaves an empty list.
                CustomAdapter customAdapater = new CustomAdapter(this, 0, objects);
                listView.setAdapter(customAdapater);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        Intent myIntent = new Intent(Activity_ReserveList.this, Activity_Reserve.class);

                        // A tap replaces any pending spinner stop with one after 1 s.
                        mHandler.removeCallbacks(mRefreshDone);
                        mHandler.postDelayed(mRefreshDone, 1000);

                        myIntent.putExtra("event_detail", objectsArr.get(position));
                        startActivity(myIntent);

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            listView.requestFocus();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
