/*
 * Shows one event's detail screen from a JSON string passed in the "event_detail" extra, which
 * Data_Shop parses into text fields, a category colour and a downloaded image. The map button
 * forwards the shop's address, coordinates and name to Activity_InfoMap. The reserve button asks
 * for confirmation, then runs GetRequestReserve with the event id. On a "reserve_ok" result,
 * finishGetRequestReserve appends that id to a JSON list stored under "reserved" in the default
 * shared preferences and opens Activity_Reserve with the same extra. The raw extra is kept in a
 * field, and each step parses it again with a fresh Data_Shop.
 */
package jp.gartelor.location.amlocation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GetRequestReserveCallbacks so a GetRequestReserve task can hand its result back
 * through finishGetRequestReserve.
 */
public class Activity_Detail extends Activity implements GetRequestReserve.GetRequestReserveCallbacks {
    private TextView category;
    private TextView title;
    private TextView description;
    private TextView event_term;
    private TimeLimitTextView event_end;
    private TextView limit_Reserve;

    private TextView shop_name;
    private TextView shop_kana;
    private TextView tel;
    private TextView fax;
    private TextView post_code;
    private TextView address;
    private TextView open_day;
    private TextView close_day;
    private TextView parking;
    private TextView webText;

    private ImageButton mapBtn;
    private ImageButton reserveBtn;

    private ImageView image;
    /**
     * Raw JSON from the "event_detail" extra, kept so the reservation request and its callback can
     * rebuild a Data_Shop after onCreate returns.
     */
    String extra;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

        category = (TextView)findViewById(R.id.category);
        title    = (TextView)findViewById(R.id.title);
        image    = (ImageView)findViewById(R.id.event_image);
        description = (TextView)findViewById(R.id.description);

        event_term = (TextView)findViewById(R.id.event_term);

        event_end = (TimeLimitTextView)findViewById(R.id.event_end);
        limit_Reserve = (TextView)findViewById(R.id.limit_reserve);

        shop_name = (TextView)findViewById(R.id.shop_name);
        shop_kana = (TextView)findViewById(R.id.shop_kana);

        post_code = (TextView)findViewById(R.id.post_code);
        address   = (TextView)findViewById(R.id.address);
        tel       = (TextView)findViewById(R.id.tel);
        fax       = (TextView)findViewById(R.id.fax);
        open_day  = (TextView)findViewById(R.id.open_day);
        close_day = (TextView)findViewById(R.id.close_day);
        parking   = (TextView)findViewById(R.id.parking);
        webText   = (TextView)findViewById(R.id.webText);

        Intent i = getIntent();

        // The launching Intent must carry extras holding "event_detail"; getExtras() returns null
        // when it has none, and this line then throws.
        extra = i.getExtras().getString("event_detail");

        // Declared final so the map button's listener can capture it; because it is local, later
        // steps parse extra again.
        final Data_Shop shop_data = new Data_Shop();

        shop_data.setupShopData(extra);

        reserveBtn = (ImageButton)findViewById(R.id.reserveBtn);
        // Tapping reserve only opens the confirmation dialog; nothing is sent until the user
        // accepts it.
        reserveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RequestResavation();
            }
        });
        mapBtn = (ImageButton)findViewById(R.id.mapBtn);
        mapBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Activity_Detail.this, Activity_InfoMap.class);
                myIntent.putExtra("address", shop_data.getAddress());
                myIntent.putExtra("latitude", shop_data.getLatitude());
                myIntent.putExtra("longitude", shop_data.getLongitude());
                myIntent.putExtra("shop_name", shop_data.getShop_name());
                startActivity(myIntent);
            }
        });
        // JSONObjectの生成

        try{
            // Builds a JSONObject only to check that extra parses; on JSONException every step
            // below is skipped and the views keep their layout contents.
            new JSONObject(extra);

            category.setText(shop_data.getCategory());

            // The category number must be an integer string; 1 through 20 each pick a background
            // colour, and any other number leaves the layout's background.
            switch(Integer.parseInt(shop_data.getCategoryNum())){
                case 1:

                    category.setBackgroundColor(Color.parseColor("#E54D42"));
                    break;
                case 2:

                    category.setBackgroundColor(Color.parseColor("#FF7878"));
                    break;
                case 3:

                    category.setBackgroundColor(Color.parseColor("#F2781B"));
                    break;
                case 4:

                    category.setBackgroundColor(Color.parseColor("#F19B2B"));
                    break;
                case 5:

                    category.setBackgroundColor(Color.parseColor("#F0C330"));
                    break;
                case 6:

                    category.setBackgroundColor(Color.parseColor("#B9DA34"));
                    break;
                case 7:

                    category.setBackgroundColor(Color.parseColor("#8DC63F"));
                    break;
                case 8:

                    category.setBackgroundColor(Color.parseColor("#38CB74"));
                    break;
                case 9:

                    category.setBackgroundColor(Color.parseColor("#29BB9C"));
                    break;
                case 10:

                    category.setBackgroundColor(Color.parseColor("#43D2D7"));
                    break;
                case 11:

                    category.setBackgroundColor(Color.parseColor("#7ECEF0"));
                    break;
                case 12:

                    category.setBackgroundColor(Color.parseColor("#3A99D9"));
                    break;
                case 13:

                    category.setBackgroundColor(Color.parseColor("#1677C4"));
                    break;
                case 14:

                    category.setBackgroundColor(Color.parseColor("#425CC0"));
                    break;
                case 15:

                    category.setBackgroundColor(Color.parseColor("#B083DB"));
                    break;
                case 16:

                    category.setBackgroundColor(Color.parseColor("#9A5CB4"));
                    break;
                case 17:

                    category.setBackgroundColor(Color.parseColor("#CD80B5"));
                    break;
                case 18:

                    category.setBackgroundColor(Color.parseColor("#FF93BC"));
                    break;
                case 19:

                    category.setBackgroundColor(Color.parseColor("#F35BA9"));
                    break;
                case 20:

                    category.setBackgroundColor(Color.parseColor("#FD4C7B"));
                    break;

            }
            title.setText(shop_data.getTitle());

            //'#' と <NNN> を改行に置換
            // Each '#' becomes its own line break, so "##" gives two.
            String desc = shop_data.getDescription().replaceAll("#","\n");
            // For example "a#b<NNN>c" becomes three lines: a, b and c.
            desc = desc.replaceAll("<NNN>","\n");
            description.setText(desc);

            event_end.setText(shop_data.getEvent_end()+" "+shop_data.getReserve_limit());
            event_end.setLimit(shop_data.getEvent_end(), shop_data.getReserve_limit());
            // Shows the term as the start, a wave-dash separator, then the end, with no spaces.
            event_term.setText(shop_data.getEvent_start()+"\u301c"+shop_data.getEvent_end());
            limit_Reserve.setText(shop_data.getReserve_limit()+"組");
            shop_name.setText(shop_data.getShop_name());
            shop_kana.setText(shop_data.getKana());
            post_code.setText(shop_data.getPost_code());
            address.setText(shop_data.getAddress());
            tel.setText(shop_data.getTel());
            fax.setText(shop_data.getFax());
            open_day.setText(shop_data.getStart1()+"-"+shop_data.getEnd1());
            close_day.setText(shop_data.getClose_day());
            // Parking must be an integer string; a count of zero or below leaves the view with its
            // layout text, while 3 shows "3台".
            if(Integer.parseInt(shop_data.getParking()) > 0) {
                parking.setText(shop_data.getParking() + "台");
            }
            webText.setText(shop_data.getWeb());

            // Started last, so the text fields are already filled while the image is still
            // downloading.
            setEventImage(shop_data.getShop_id(), shop_data.getEvent_image_name());

        } catch (JSONException e) {
            e.printStackTrace();
        }

	}

    /**
     * Only the positive button starts the request; the negative button's listener is empty, so
     * that choice just closes the dialog.
     */
    public void RequestResavation(){
        AMLog.d("RequestResavation");

        new AlertDialog.Builder(this)
                .setTitle("予約確認")
                .setMessage("このクーポンを予約します。よろしいですか？")

                // Positive を押したときの動作
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        reqestReservationtoWeb();
                    }
                })
                // Negative を押したときの動作
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    /**
     * The application context is passed, not the activity. Callbacks are set before execute so
     * this activity receives finishGetRequestReserve. The event id is GetRequestReserve's first
     * parameter.
     */
    public  void reqestReservationtoWeb(){
        GetRequestReserve post= new GetRequestReserve(getApplicationContext());
        post.setCallbacks(this);
        // The Data_Shop from onCreate is local to it, so the stored extra is parsed again here to
        // get the event id.
        Data_Shop shop_data = new Data_Shop();
        shop_data.setupShopData(extra);
        post.execute(shop_data.getEvent_id());

    }
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper, and
     * runnables posted to it run there.
     */
    Handler mHandler = new Handler();
    ImageLoader imageLoader;
    /**
     * Scaled copy of the downloaded bitmap, written in the loading listener and read by the
     * runnable it posts.
     */
    Bitmap loadedImage2;

    private void setEventImage(String shop_id, String image_id) {
        // Caches the file on disk and fades it in over 3 milliseconds.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(3))
                .build();
        // Shop id 12 and image name a.jpg give a URL ending in event_files/12/a.jpg.
        String imageBaseUrl = "http://server.example/location_srv/event_files/" + shop_id + "/" + image_id;

        // Any exception from initialising the loader or starting the load is printed and
        // swallowed, so the screen stays up without an image.
        try {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            imageLoader.displayImage(imageBaseUrl, image, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    AMLog.d("onLoadingStarted");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    // A failed load only calls AMLog.d; the image view is left as the layout set
                    // it.
                    AMLog.d("onLoadingFailed");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,final Bitmap loadedImage) {
                    AMLog.d("onLoadingComplete");

                    //画面サイズ取得
                    final WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    final Display disp = wm.getDefaultDisplay();
                    Point size = new Point();
                    disp.getSize(size);
                    // Only the screen width is used; the height follows from the bitmap's aspect
                    // ratio.
                    int x = size.x;

                    int bmp_width = loadedImage.getWidth();
                    int bmp_height = loadedImage.getHeight();


                    // Scales to the screen width and keeps the aspect ratio. On a 1080-pixel-wide
                    // screen a 600x400 bitmap becomes 1080 x (1080*400/600) = 1080x720.
                    // Multiplying before dividing keeps integer precision, and false selects
                    // unfiltered scaling.
                    loadedImage2 = Bitmap.createScaledBitmap(loadedImage, x, x * bmp_height / bmp_width, false);
                    // The view is updated through mHandler, so the change runs on the handler's
                    // thread whichever thread calls this listener.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AMLog.d("loaded."+loadedImage2.getHeight());
                            image.setImageBitmap(loadedImage2);
                            // The image is shown only once a scaled bitmap exists; a failed or
                            // cancelled load never reaches this.
                            image.setVisibility(View.VISIBLE);
                        }
                    });


                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    AMLog.d("onLoadingCancelled");
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current,
                                             int total) {
                    AMLog.d("onProgressUpdate");
                }
            });
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    @Override
    public void finishGetRequestReserve(String result) {
        AMLog.d("finishGetRequestReserve()");
        // Only the exact string "reserve_ok" is acted on; any other result is ignored and the user
        // stays on this screen.
        if(result.equals("reserve_ok")){
            ArrayList<String> arrayList;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // A missing or empty "reserved" value starts a new list; otherwise the stored JSON
            // array is read back with Gson.
            if(sharedPreferences.getString("reserved","").length()==0){
                arrayList = new ArrayList<String>();
            }else {
                Gson gson = new Gson();
                arrayList = gson.fromJson(sharedPreferences.getString("reserved", ""), ArrayList.class);
            }
            //予約画面へ遷移するためのIntent
            Intent myIntent = new Intent(Activity_Detail.this, Activity_Reserve.class);

            final Data_Shop shop_data = new Data_Shop();

            shop_data.setupShopData(extra);

            // No duplicate check is made: with ["5"] stored, reserving event 7 stores ["5","7"],
            // and reserving 5 again gives ["5","5"].
            arrayList.add(shop_data.getEvent_id());
            AMLog.d(arrayList.toString());
            Gson gson = new Gson();
            // commit() writes the list to storage synchronously, before Activity_Reserve is
            // started.
            sharedPreferences.edit().putString("reserved", gson.toJson(arrayList)).commit();
            AMLog.d(sharedPreferences.getString("reserved",""));
            // Activity_Reserve receives the same JSON string this screen was opened with.
            myIntent.putExtra("event_detail",extra);
            startActivity(myIntent);
        }
    }


}
