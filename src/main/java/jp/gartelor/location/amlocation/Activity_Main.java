/*
 * Shows nearby events from a JSON string cached in the "pref" store under "data", whose "place"
 * array is read afresh by the grid, the looping image strip and the category list. onCreate first
 * draws from whatever is already cached, then starts GetLocation; its callback finishGetLocation
 * starts GetLocationData, whose callback finishGetLocationData redraws the grid and strip. Tapping
 * a grid cell or a strip slide looks up the event's id in a Gson "reserved" list kept in the
 * default SharedPreferences and opens either the detail screen or the reserve screen with that
 * event's JSON. The pull-to-refresh spinner is stopped by one shared runnable posted through
 * mHandler, which each caller removes before reposting.
 */
package jp.gartelor.location.amlocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for pull-to-refresh, both location callbacks and search text
 * changes, so those calls all land in the methods of this class.
 */
public class Activity_Main extends Activity implements SwipeRefreshLayout.OnRefreshListener, GetLocation.GetLocationCallbacks,GetLocationData.GetLocationDataCallbacks,SearchView.OnQueryTextListener {

    /**
     * Created and started in onCreate and stopped in onPause; its callback finishGetLocation is
     * what starts the event data fetch.
     */
    GetLocation location;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private LayoutInflater mInflater;
    GridView gv;
    /**
     * Created while the activity is built on the main thread, so runnables posted here run on the
     * UI thread; every delayed spinner stop goes through it, which lets removeCallbacks cancel a
     * stop still pending.
     */
    private Handler mHandler = new Handler();
    SearchView search;

    ListView categoryList;
    String category_num;


    /**
     * A single shared instance, so removeCallbacks(mRefreshDone) can find it; every caller removes
     * then reposts it, keeping at most one stop queued.
     */
    private final Runnable mRefreshDone = new Runnable() {
        @Override
        public void run() {
            mSwipeRefreshWidget.setRefreshing(false);
        }
    };
    /**
     * Holds the cached server response under "data"; the grid, strip, category list and click
     * handlers all parse it again instead of sharing a parsed copy.
     */
    SharedPreferences pref;

    LinearLayout sort_view;
    LinearLayout categoryView;
    ImageButton list, closeBtn, sortBtn, sortCloseBtn, reservelist;
    Button resist_btn;
    Button sort1_btn, sort2_btn, sort3_btn, sort4_btn;
    LoopHScrollView scrollView;

    FrameLayout categoryFrame;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_grid);
        // Fills the two lookup maps before any view is set up.
        setupMAP();
        // If the widget cannot be found or cast, a detached SwipeRefreshLayout is created so later
        // setRefreshing(false) calls from mRefreshDone still have an object to act on.
        try {
            mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
            mSwipeRefreshWidget.setOnRefreshListener(this);
        } catch (Exception e) {
            mSwipeRefreshWidget = new SwipeRefreshLayout(this);

        }
        // pref must be assigned here, before setLoopView and updateGridList below read "data" from
        // it.
        pref = getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The loader is given a 2 MB LRU memory cache (2 * 1024 * 1024 bytes) for the event
        // images.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);

        /*** サーチボックス ***/
        search = (SearchView) findViewById(R.id.searchView1);
        // The search field is shown expanded, with no submit button, and loses focus at start; its
        // text changes drive the grid filter in onQueryTextChange.
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(this);
        search.setSubmitButtonEnabled(false);
        search.setQueryHint("検索文字を入力して下さい。");
        search.clearFocus();


        categoryView = (LinearLayout) findViewById(R.id.category_list_view);
        categoryList = (ListView) findViewById(R.id.categoryList);
        // The category panel starts hidden; the menu and close buttons toggle it.
        categoryView.setVisibility(View.GONE);
        search.setVisibility(View.VISIBLE);
        closeBtn = (ImageButton) findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AMLog.d("CloseBtn onClick");
                // Showing the panel also brings it to the front so it is drawn above the grid;
                // hiding it makes sure the search field is visible again.
                if (!categoryView.isShown()) {
                    categoryView.setVisibility(View.VISIBLE);
                    categoryView.bringToFront();
                } else {
                    categoryView.setVisibility(View.GONE);
                    search.setVisibility(View.VISIBLE);

                }
            }
        });
        resist_btn = (Button)findViewById(R.id.resist_btn);
        resist_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserResist();
            }
        });
        scrollView = (LoopHScrollView) findViewById(R.id.loopHScrollView);
        setLoopView();


        // Callbacks are set before getCurrentLocation so the result reaches finishGetLocation.
        location = new GetLocation(this);
        location.setCallbacks(this);
        location.getCurrentLocation();

        list = (ImageButton) findViewById(R.id.menuBtn);
        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The category list is rebuilt each time the panel opens, so it reflects the
                // latest cached data.
                if (!categoryView.isShown()) {
                    setCategoryList();
                    categoryView.setVisibility(View.VISIBLE);
                } else {

                    categoryView.setVisibility(View.GONE);
                }
            }
        });

        /**予約リストボタン**/
        reservelist = (ImageButton) findViewById(R.id.reservedlist);
        reservelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Activity_Main.this, Activity_ReserveList.class);
                startActivity(myIntent);
            }
        });

        gv = (GridView) findViewById(R.id.image_grid);
        // Category 0 shows every event from the cached data until the fetch started above
        // refreshes it.
        updateGridList(0);

        // ソーティング
        sort_view = (LinearLayout) findViewById(R.id.sort_view);
        sortBtn = (ImageButton) findViewById(R.id.sortBtn);
        // Toggles the sort panel; sortCloseBtn below does the same toggle.
        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!sort_view.isShown()) {
                    sort_view.setVisibility(View.VISIBLE);
                } else {
                    sort_view.setVisibility(View.GONE);
                }
            }
        });

        sortCloseBtn = (ImageButton) findViewById(R.id.sortCloseBtn);
        sortCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!sort_view.isShown()) {
                    sort_view.setVisibility(View.VISIBLE);
                } else {
                    sort_view.setVisibility(View.GONE);
                }
            }
        });

        // The four sort buttons pass codes 100 to 103 to updateGridList, which keeps events under
        // 2, 5 and 10 km or all events, each time sorted by distance, and hide the sort panel
        // first.
        sort1_btn = (Button) findViewById(R.id.sort1_btn);
        sort1_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort_view.setVisibility(View.GONE);
                updateGridList(100);
            }
        });

        sort2_btn = (Button) findViewById(R.id.sort2_btn);
        sort2_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort_view.setVisibility(View.GONE);
                updateGridList(101);
            }
        });
        sort3_btn = (Button) findViewById(R.id.sort3_btn);
        sort3_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort_view.setVisibility(View.GONE);
                updateGridList(102);
            }
        });
        sort4_btn = (Button) findViewById(R.id.sort4_btn);
        sort4_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort_view.setVisibility(View.GONE);
                updateGridList(103);
            }
        });

        // Logs the stored reservation list; an empty string means nothing is reserved.
        AMLog.d("" + PreferenceManager.getDefaultSharedPreferences(this).getString("reserved", ""));
    }

    /**
     * Builds the looping horizontal strip of event slides from the cached "place" array and hands
     * the container to scrollView. Each slide is as wide as the screen and 127 dp tall. If "data"
     * is empty, or its JSON does not parse, the strip is given an empty container.
     */
    public void setLoopView() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);

        final float density = getResources().getDisplayMetrics().density;
        // Converts 127 dp to pixels with rounding; at density 2.0 this is 127 * 2.0 + 0.5 = 254.5,
        // cast to 254.
        int px = (int) (127 * density + 0.5f);
        ViewGroup child = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.loop_scroll_item, null, false);
        String data = pref.getString("data", "");
        if (data.length() > 0) {
            int data_count = data.length();
            // At most seven slides are built; the count starts from the length of the stored
            // string, then is capped at 7.
            if(data_count > 7) { data_count = 7;}

            try {
                JSONObject json = new JSONObject(data);
                JSONArray l_data = json.getJSONArray("place");
                // Slide a is built from place[a], so a slide's index is also its position in
                // "place", which Make_Slide's click handler relies on.
                for (int a = 0; a < data_count; a++) {
                    try {
                        Data_Row item1 = new Data_Row();
                        item1.setShop_id(l_data.getJSONObject(a).getString("shop_id"));
                        item1.setEvent_image_name(l_data.getJSONObject(a).getString("image"));
                        item1.setTitle(l_data.getJSONObject(a).getString("title"));
                        item1.setShop_name(l_data.getJSONObject(a).getString("name"));
                        item1.setCategory(l_data.getJSONObject(a).getString("category"));
                        item1.setCategory_num(l_data.getJSONObject(a).getString("category_num"));
                        item1.setDescription(l_data.getJSONObject(a).getString("description"));
                        item1.setLimitDate(l_data.getJSONObject(a).getString("event_end"));
                        // The event id is parsed to an int and stored as the slide's tag for the
                        // reservation check; a parse failure or missing key lands in the catch
                        // below and only that slide is skipped.
                        child.addView(Make_Slide(a, Integer.parseInt(l_data.getJSONObject(a).getString("event_id")), item1.getTitle(), item1.getShop_name(), item1.getShop_id(), item1.getEvent_image_name()), size.x, px);
                    } catch (Exception e) {

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Set even when no slides were added, replacing any earlier strip.
        scrollView.setChildViewGroup(child);
    }

    private View Make_AreaView() {
        View view = getLayoutInflater().inflate(
                R.layout.image_slide_rowdata, null);
        return view;
    }

    /**
     * Index into "place" of the last tapped slide, set from the tapped ImageButton's id.
     */
    int select_position = 0;

    /**
     * Inflates one strip slide showing the event title, shop name and an image fetched from the
     * event image server. The event id is kept as the button's tag and the slide position as its
     * view id. Tapping it opens Activity_Reserve if the id is in the stored reservation list, else
     * Activity_Detail, both with place[position] as "event_detail".
     */
    private View Make_Slide(int _position, final int id, String event_title, String event_shop_name, String shop_id, String img_name) {

        View view = getLayoutInflater().inflate(
                R.layout.image_slide_rowdata, null);


        TextView title = (TextView) view
                .findViewById(R.id.grid_eventtitle);
        // The title is prefixed with a line break before it is shown.
        title.setText("\n" + event_title);

        TextView shop_name = (TextView) view.findViewById(R.id.grid_shopname);
        shop_name.getTag(_position);
        shop_name.setText(event_shop_name);


        DisplayImageOptions options = null;

        AMLog.d("Make_Slide");
        final ImageButton imageView = (ImageButton) view.findViewById(R.id.grid_img);
        // The tag (a boxed Integer event id) and the view id (the slide index) are both read back
        // in the click handler.
        imageView.setTag(id);
        imageView.setId(_position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                select_position = imageView.getId();
                AMLog.d("Slide imageView click");
                boolean isReserved = false;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                Gson gson = new Gson();
                ArrayList<String> arrayList;
                // An empty "reserved" string is treated as an empty list rather than being handed
                // to Gson.
                if(sharedPreferences.getString("reserved","").length() == 0){
                    arrayList = new ArrayList<String>();
                }else{
                    arrayList = gson.fromJson(sharedPreferences.getString("reserved", ""), ArrayList.class);
                }

                for(int a = 0; a < arrayList.size(); a++){
                    String event_id = String.valueOf(arrayList.get(a));
                    AMLog.d(event_id + ":" + imageView.getTag());
                    // The stored id is parsed and boxed so it can equal the Integer tag; a
                    // non-numeric stored id throws out of the handler.
                    if(Integer.valueOf(Integer.parseInt(event_id)).equals(imageView.getTag())){
                        isReserved = true;
                        break;
                    }
                }


                try {
                    // "data" is parsed again at click time, so the slide index must still match
                    // the current "place" array; e.g. the third slide, id 2, opens place[2].
                    JSONArray l_data = new JSONObject(pref.getString("data", "")).getJSONArray("place");
                    if (!isReserved) {
                        AMLog.d("not Reserved");
                        Intent myIntent = new Intent(Activity_Main.this, Activity_Detail.class);
                        myIntent.putExtra("event_detail", l_data.get(select_position).toString());
                        startActivity(myIntent);
                    } else {
                        AMLog.d("Reserved");
                        Intent myIntent = new Intent(Activity_Main.this, Activity_Reserve.class);
                        myIntent.putExtra("event_detail", l_data.get(select_position).toString());
                        startActivity(myIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The image URL is the server's event file path followed by the shop id and image name,
        // e.g. shop "12" and "a.jpg" give .../event_files/12/a.jpg.
        String imageBaseUrl = "http://images.example/location_srv/event_files/" + shop_id + "/" + img_name;
        AMLog.d(imageBaseUrl);

        try {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
            // No display options are passed; the listener only logs progress except on completion.
            imageLoader.displayImage(imageBaseUrl, imageView, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    AMLog.d("onLoadingStarted");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    AMLog.d("onLoadingFailed");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    AMLog.d("onLoadingComplete");
                    // The loaded bitmap is also set directly on the captured button.
                    imageView.setImageBitmap(loadedImage);


                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    AMLog.d("onLoadingCancelled");
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view,
                                             int current, int total) {
                    AMLog.d("onProgressUpdate");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Fills the category panel with an "all" row (number "0") followed by one row per distinct
     * category name found in "place", and wires row taps to filter the grid. Any parse failure
     * leaves the adapter unchanged but the click listener is still set.
     */
    public void setCategoryList() {
        AMLog.d("setCategory");

        String data = pref.getString("data", "");

        try {
            JSONArray l_data = new JSONObject(data).getJSONArray("place");
            List<Data_Category> category_objects = new ArrayList<Data_Category>();
            HashMap<String, String> map = new HashMap<String, String>();

            Data_Category item = new Data_Category();
            item.setCategory("すべて表示する");
            item.setCategory_num("0");
            category_objects.add(item);

            for (int a = 0; a < l_data.length() - 1; a++) {
                AMLog.d("" + l_data.get(a));
                // The map deduplicates by category name, so the first event's category_num is the
                // one kept; e.g. two "food" events with numbers 3 and 3 give one row "food"/3.
                if (map.get(l_data.getJSONObject(a).getString("category")) == null) {
                    item = new Data_Category();
                    item.setCategory(l_data.getJSONObject(a).getString("category"));
                    item.setCategory_num(l_data.getJSONObject(a).getString("category_num"));
                    category_objects.add(item);

                    map.put(l_data.getJSONObject(a).getString("category"), l_data.getJSONObject(a).getString("category_num"));
                }
            }
            CategoryAdapter categoryAdapater = new CategoryAdapter(this, 0, category_objects);
            categoryList.setAdapter(categoryAdapater);

        } catch (Exception e) {

        }

        // The tapped row's tag is parsed as the category number for updateGridList; the "all"
        // row's 0 shows every event.
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AMLog.d("category list click : " + view.getTag());
                try {
                    updateGridList(Integer.parseInt(view.getTag().toString()));
                    categoryView.setVisibility(View.GONE);
                    // The panel is hidden after a choice and any pending spinner stop is replaced
                    // by an immediate one.
                    mHandler.removeCallbacks(mRefreshDone);
                    // The spinner stops on the next turn of the message loop.
                    mHandler.postDelayed(mRefreshDone, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showUserResist() {
        Intent myIntent = new Intent(this,Activity_UserResist.class);
        startActivity(myIntent);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh re-runs the data fetch through refresh.
        refresh();
    }

    /**
     * Fetches the events again for the saved position; finishGetLocationData then rebuilds the
     * screen and stops the spinner. The spinner also stops after 10 s (10 * 1000 ms). Removing the
     * pending runnable first keeps a single stop queued, so repeated pulls push the deadline back.
     */
    private void refresh() {

        mHandler.removeCallbacks(mRefreshDone);
        mHandler.postDelayed(mRefreshDone, 10 * 1000);
        finishGetLocation();

    }

    @Override
    public void onPause() {
        super.onPause();
        location.stopGetLocation();
    }

    /**
     * Sorts a JSONArray by copying its elements into a list, sorting it with the given comparator,
     * and copying the result into a new JSONArray, leaving the input untouched. An empty array
     * gives an empty array; the comparator must accept whatever element types the array holds.
     */
    public static JSONArray sort(JSONArray array, Comparator c) {
        // JSONArrayの長さを取得し、初期値をセットしたArrayListを作成
        List asList = new ArrayList(array.length());
        for (int i = 0; i < array.length(); i++)
            asList.add(array.opt(i));

        // Comparatorでソート
        Collections.sort(asList, c);

        // ソートしたArrayListを新たなJSONArrayにセットする
        JSONArray res = new JSONArray();
        for (Object o : asList)
            res.put(o);

        return res;
    }

    /**
     * Orders rows by the whole kilometres in their "Nkm" distance strings, ascending; e.g. "3km"
     * sorts before "12km" because 3 < 12 as ints. A distance not of that form throws
     * NumberFormatException from compare.
     */
    public class DistanceComparator implements Comparator<Data_Row> {

        @Override
        public int compare(Data_Row a, Data_Row b) {
            int no1 = Integer.parseInt(a.getDistance().replaceAll("km", ""));
            int no2 = Integer.parseInt(b.getDistance().replaceAll("km", ""));
            return (no1 > no2 ? 1 : (no1 == no2 ? 0 : -1));
        }
    }


    /**
     * Rebuilds the event grid from the cached "place" array using a category or sort code. 0 shows
     * all events in stored order; a positive number keeps events whose category_num equals it, and
     * 100, 101, 102 and 103 also keep events under 2, 5, 10 km or any distance. For positive codes
     * the kept rows are sorted by distance; a negative code leaves the grid empty.
     */
    private void updateGridList(int category_num) {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        // The screen width in pixels is stored on every row as a string for the adapter.
        String width = String.valueOf(size.x);

        List<Data_Row> objects = new ArrayList<>();
        String data = pref.getString("data", "");
        if (data.length() > 0) {

            try {
                JSONObject json = new JSONObject(data);
                JSONArray l_data = json.getJSONArray("place");
                JSONArray list_data = new JSONArray();
                AMLog.d( "" + l_data);
                for (int a = 0; a < l_data.length() - 1; a++) {
                    Data_Row item1 = new Data_Row();
                    item1.setWidth(width);
                    item1.setEvent_id(l_data.getJSONObject(a).getString("event_id"));
                    item1.setShop_id(l_data.getJSONObject(a).getString("shop_id"));
                    item1.setEvent_image_name(l_data.getJSONObject(a).getString("image"));
                    item1.setTitle(l_data.getJSONObject(a).getString("title"));
                    item1.setShop_name(l_data.getJSONObject(a).getString("name"));
                    item1.setCategory(l_data.getJSONObject(a).getString("category"));
                    item1.setCategory_num(l_data.getJSONObject(a).getString("category_num"));
                    int distance = Integer.parseInt(l_data.getJSONObject(a).getString("distance"));
                    // The server distance is in metres and is truncated to whole kilometres; e.g.
                    // 3500 gives 3 and the row shows "3km".
                    distance = distance / 1000;
                    item1.setDistance(String.valueOf(distance) + "km");

                    item1.setDescription(l_data.getJSONObject(a).getString("description"));
                    item1.setLimitDate(l_data.getJSONObject(a).getString("event_end"));


                    // With code 101, an event 3500 m away (3 km) is kept since 3 < 5, while with
                    // 100 it is dropped since 3 is not below 2.
                    if (category_num == 0) {
                        objects.add(item1);
                    } else if (category_num > 0) {
                        int cat_num = Integer.parseInt(l_data.getJSONObject(a).getString("category_num"));
                        // A category match is checked first, so a row whose category_num equals
                        // the code is kept whatever its distance.
                        if (cat_num == category_num) {
                            objects.add(item1);
                        } else if (category_num == 100) {
                            if (distance < 2) {
                                objects.add(item1);
                            }
                        } else if (category_num == 101) {
                            if (distance < 5) {
                                objects.add(item1);
                            }
                        } else if (category_num == 102) {
                            if (distance < 10) {
                                objects.add(item1);
                            }
                        } else if (category_num == 103) {
                            objects.add(item1);
                        }

                        // This keeps objects in ascending distance order. DistanceComparator depends
                        // on the "Nkm" strings written above.
                        if (objects.size() > 0) {
                            Collections.sort(objects, new DistanceComparator());
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The error text is hidden on every rebuild, including when no rows were kept.
        TextView errorText = (TextView) findViewById(R.id.errorText);
        errorText.setVisibility(View.GONE);
        // A new adapter replaces the old one, so any previous filter text on the grid no longer
        // applies to it.
        CustomGridAdapter adapter = new CustomGridAdapter(this, 0, objects);
        gv.setAdapter(adapter);
        // Opens the reserve or detail screen for the tapped cell. The cell's event id is matched
        // against "place" to find its index, the stored reservation list is searched for that id,
        // and the chosen screen gets place[index] as "event_detail".
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    AMLog.d("click");
                    String datas = pref.getString("data", "");

                    JSONArray l_datas = new JSONObject(datas).getJSONArray("place");
                    boolean isReserved = false;
                    // After a filter the cell's position is not its index in "place", so the tapped
                    // event is looked up there by its id.
                    String tapped_id = ((Data_Row) parent.getItemAtPosition(position)).getEvent_id();
                    for (int a = 0; a < l_datas.length() - 1; a++) {
                        if (tapped_id.equals(l_datas.getJSONObject(a).getString("event_id"))) {
                            // The loop does not break, so if an id appears more than once the last
                            // matching index wins.
                            position = a;
                        }
                    }

                    try {
                        AMLog.d("Data Compare" +
                                sharedPreferences.getString("reserved", "").length());

                        Gson gson = new Gson();
                        ArrayList<String> arrayList;
                        // An empty "reserved" string is treated as an empty list rather than
                        // parsed.
                        if(sharedPreferences.getString("reserved","").length() == 0){
                            arrayList = new ArrayList<String>();
                        }else{
                            arrayList = gson.fromJson(sharedPreferences.getString("reserved", ""), ArrayList.class);
                        }
                        Data_Shop select_data = new Data_Shop();
                        select_data.setupShopData(l_datas.get(position).toString());
                        AMLog.d(select_data.getEvent_id());
                        AMLog.d("A:" + arrayList.size());
                        for (int a = 0; a < arrayList.size(); a++) {
                            String event_id = String.valueOf(arrayList.get(a));
                            AMLog.d(event_id + ":" + select_data.getEvent_id());
                            // Here ids are compared as strings, so the stored value must print
                            // exactly as the event id does.
                            if (event_id.equals(select_data.getEvent_id())) {
                                isReserved = true;
                            }
                        }
                        mHandler.removeCallbacks(mRefreshDone);
                        // Any pending spinner stop is replaced by one a second later.
                        mHandler.postDelayed(mRefreshDone, 1000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {

                        // The screen is opened in finally, so it still opens with isReserved false
                        // if the reservation check throws a JSONException; any other failure is
                        // swallowed by the outer catch.
                        if (!isReserved) {
                            AMLog.d("not Reserved");
                            Intent myIntent = new Intent(Activity_Main.this, Activity_Detail.class);
                            myIntent.putExtra("event_detail", l_datas.get(position).toString());
                            startActivity(myIntent);
                        } else {
                            AMLog.d("Reserved");
                            Intent myIntent = new Intent(Activity_Main.this, Activity_Reserve.class);
                            myIntent.putExtra("event_detail", l_datas.get(position).toString());
                            startActivity(myIntent);
                        }
                    }

                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Builds one row per "place" entry for listView and opens the detail screen for
     * place[position] on tap; no filtering is applied here, so the row position is the "place"
     * index.
     */
    private void updateListView() {
        String data = pref.getString("data", "");
        if (data.length() > 0) {
            try {

                JSONObject json = new JSONObject(data);
                JSONArray l_data = json.getJSONArray("place");
                List<Data_Row> objects = new ArrayList<Data_Row>();
                for (int a = 0; a < l_data.length() - 1; a++) {
                    AMLog.d("" + l_data.get(a));
                    Data_Row item1 = new Data_Row();
                    item1.setShop_id(l_data.getJSONObject(a).getString("shop_id"));
                    item1.setEvent_image_name(l_data.getJSONObject(a).getString("image"));
                    item1.setTitle(l_data.getJSONObject(a).getString("title"));
                    item1.setShop_name(l_data.getJSONObject(a).getString("name"));
                    item1.setCategory(l_data.getJSONObject(a).getString("category"));
                    item1.setCategory_num(l_data.getJSONObject(a).getString("category_num"));
                    int distance = Integer.parseInt(l_data.getJSONObject(a).getString("distance"));
                    distance = distance / 1000;
                    item1.setDistance(String.valueOf(distance) + "km");

                    item1.setDescription(l_data.getJSONObject(a).getString("description"));
                    item1.setLimitDate(l_data.getJSONObject(a).getString("event_end"));
                    objects.add(item1);
                }
                CustomAdapter customAdapater = new CustomAdapter(this, 0, objects);
                listView.setAdapter(customAdapater);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AMLog.d("click");
                    String datas = pref.getString("data", "");
                    try {
                        JSONArray l_datas = new JSONObject(datas).getJSONArray("place");
                        Intent myIntent = new Intent(Activity_Main.this, Activity_Detail.class);
                        AMLog.d(l_datas.get(position).toString());
                        myIntent.putExtra("event_detail", l_datas.get(position).toString());
                        startActivity(myIntent);
                        mHandler.removeCallbacks(mRefreshDone);
                        mHandler.postDelayed(mRefreshDone, 1000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            listView.requestFocus();
        }
    }
    ListView listView;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finishGetLocationData() {
        updateGridList(0);
        setLoopView();
        mHandler.removeCallbacks(mRefreshDone);
        mHandler.postDelayed(mRefreshDone, 1000);
    }

    @Override
    public void finishGetLocation() {

        AMLog.d("finishGetLocation");
        GetLocationData post = new GetLocationData(this);
        post.setCallbacks(this);
        post.execute("a");
    }

    private void searchText() {

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        search.clearFocus();
        AMLog.d("onQueryTextSubmit");
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        AMLog.d("onQueryTextChange");
        if (TextUtils.isEmpty(s)) {
            gv.clearTextFilter();
        } else {
            gv.setFilterText(s);
        }
        return true;
    }

    /**
     * Two-digit prefecture codes "01" to "47" mapped to prefecture names, filled by setupMAP.
     */
    HashMap<String, String> prefectures = new HashMap<String, String>(); //都道府県
    /**
     * Keyed by a regional phrase, each mapping to the name of a prefecture, filled by setupMAP.
     */
    HashMap<String, String> dialects = new HashMap<String, String>();   //方言

    /**
     * Fills both maps; called once at the start of onCreate, and putting the same keys again would
     * only overwrite them.
     */
    private void setupMAP() {

        prefectures.put("01", "北海道");
        prefectures.put("02", "青森県");
        prefectures.put("03", "岩手県");
        prefectures.put("04", "宮城県");
        prefectures.put("05", "秋田県");
        prefectures.put("06", "山形県");
        prefectures.put("07", "福島県");
        prefectures.put("08", "茨城県");
        prefectures.put("09", "栃木県");
        prefectures.put("10", "群馬県");
        prefectures.put("11", "埼玉県");
        prefectures.put("12", "千葉県");
        prefectures.put("13", "東京都");
        prefectures.put("14", "神奈川県");
        prefectures.put("15", "新潟県");
        prefectures.put("16", "長野県");
        prefectures.put("17", "山梨県");
        prefectures.put("18", "富山県");
        prefectures.put("19", "石川県");
        prefectures.put("20", "福井県");
        prefectures.put("21", "岐阜県");
        prefectures.put("22", "静岡県");
        prefectures.put("23", "愛知県");
        prefectures.put("24", "三重県");
        prefectures.put("25", "滋賀県");
        prefectures.put("26", "京都府");
        prefectures.put("27", "大阪府");
        prefectures.put("28", "兵庫県");
        prefectures.put("29", "奈良県");
        prefectures.put("30", "和歌山県");
        prefectures.put("31", "鳥取県");
        prefectures.put("32", "島根県");
        prefectures.put("33", "岡山県");
        prefectures.put("34", "広島県");
        prefectures.put("35", "山口県");
        prefectures.put("36", "徳島県");
        prefectures.put("37", "香川県");
        prefectures.put("38", "愛媛県");
        prefectures.put("39", "高知県");
        prefectures.put("40", "福岡県");
        prefectures.put("41", "佐賀県");
        prefectures.put("42", "長崎県");
        prefectures.put("43", "熊本県");
        prefectures.put("44", "大分県");
        prefectures.put("45", "宮崎県");
        prefectures.put("46", "鹿児島県");
        prefectures.put("47", "沖縄県");

        //mapに方言をセットする
        dialects.put("なまらいいしょ！", "北海道");
        dialects.put("たんげんだっきゃね！", "青森県");
        dialects.put("らずもねえ〜よ！", "岩手県");
        dialects.put("いぎなりいんでね！", "宮城県");
        dialects.put("しったげいごと！", "秋田県");
        dialects.put("すこだまいいっだな！", "山形県");
        dialects.put("ばげーによかんべ！", "福島県");
        dialects.put("うんとよかっぺ！", "茨城県");
        dialects.put("まっさかいがんべ！", "栃木県");
        dialects.put("なっからいい！", "群馬県");
        dialects.put("いらよかんべえ！", "埼玉県");
        dialects.put("のーほどいいべ！", "千葉県");
        dialects.put("べらぼーいいね！", "東京都");
        dialects.put("すっげーいいじゃん！", "神奈川県");
        dialects.put("ごーぎそういんかね！", "新潟県");
        dialects.put("えれーいいこっつぉ！", "長野県");
        dialects.put("だたらいいっだね！", "山梨県");
        dialects.put("なんちゅういいっちゃ！", "富山県");
        dialects.put("まんでいいじ！", "石川県");
        dialects.put("ひっでいいのお！", "福井県");
        dialects.put("でーれーいいやん！", "岐阜県");
        dialects.put("がんこいいら！", "静岡県");
        dialects.put("でらええがや！", "愛知県");
        dialects.put("むっちゃええな！", "三重県");
        dialects.put("えらいええやん！", "滋賀県");
        dialects.put("えろーよろしおすなぁ", "京都府");
        dialects.put("めっちゃええね！", "大阪府");
        dialects.put("がっせーええやん！", "兵庫県");
        dialects.put("ごっつーいいなぁ！", "奈良県");
        dialects.put("やにこーええわいしょ！", "和歌山県");
        dialects.put("がいなええっちゃ！", "鳥取県");
        dialects.put("まげにいいがね！", "島根県");
        dialects.put("ぼっけえええがぁ！", "岡山県");
        dialects.put("ぶちええのう！", "広島県");
        dialects.put("ぶりよかっちゃ！", "山口県");
        dialects.put("ごっついええやん！", "徳島県");
        dialects.put("ものすごえぇね！", "香川県");
        dialects.put("ほーとーええのー！", "愛媛県");
        dialects.put("こじゃんとええがっちゃ！", "高知県");
        dialects.put("ばりよかね！", "福岡県");
        dialects.put("がばよかばい！", "佐賀県");
        dialects.put("いじよか！", "長崎県");
        dialects.put("たいぎゃよかたい！", "熊本県");
        dialects.put("しんけんいいっちゃ！", "大分県");
        dialects.put("てげいっちゃが！", "宮崎県");
        dialects.put("わっぜーよかね！", "鹿児島県");
        dialects.put("でーじむぅーるじょーとぉ！", "沖縄県");

    }

    private void hideKeyboard() {
        // Hides the soft keyboard using the window token of the view that currently has focus.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }
}
