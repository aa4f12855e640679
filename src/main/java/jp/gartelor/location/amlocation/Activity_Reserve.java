/*
 * Shows the detail screen for one reserved event, built from the JSON text that arrives in the
 * "event_detail" extra. onCreate binds the views and reads that text twice: once through Data_Shop
 * and once directly as a JSONObject. It then fills the fields, colours the category label and
 * starts an image download that is rescaled to the screen width. The commit button asks for a
 * coupon code and sends it, with event_id, through GetCouponCommit. finishGetCouponCommitCallbacks
 * either confirms the code or asks again, looping back through checkCommitCode. The map button
 * hands the shop's address, coordinates and name to Activity_InfoMap.
 */
package jp.gartelor.location.amlocation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the GetCouponCommit callback target, so each coupon check ends in
 * finishGetCouponCommitCallbacks on this activity.
 */
public class Activity_Reserve extends Activity implements GetCouponCommit.GetCouponCommitCallbacks{

    private TextView category, title, description, event_term, limit_Reserve, shop_name, shop_kana, post_code, address, tel, fax, open_day, close_day, parking, webText;
    private ImageView image;
    private TimeLimitTextView event_end;

    /**
     * Set only when the JSON block in onCreate reaches the "event_id" read; if parsing fails
     * before that, it stays null and checkCommitCode sends null as the event id.
     */
    private String event_id;
    private ImageButton commitBtn, mapBtn;

    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve);

        category = (TextView) findViewById(R.id.category);
        title = (TextView) findViewById(R.id.title);
        image = (ImageView) findViewById(R.id.event_image);
        description = (TextView) findViewById(R.id.description);
        event_term = (TextView) findViewById(R.id.event_term);
        event_end = (TimeLimitTextView) findViewById(R.id.event_end);
        limit_Reserve = (TextView) findViewById(R.id.limit_reserve);
        shop_name = (TextView) findViewById(R.id.shop_name);
        shop_kana = (TextView) findViewById(R.id.shop_kana);
        post_code = (TextView) findViewById(R.id.post_code);
        address = (TextView) findViewById(R.id.address);
        tel = (TextView) findViewById(R.id.tel);
        fax = (TextView) findViewById(R.id.fax);
        open_day = (TextView) findViewById(R.id.open_day);
        close_day = (TextView) findViewById(R.id.close_day);
        parking = (TextView) findViewById(R.id.parking);
        webText = (TextView) findViewById(R.id.webText);

        // Activity_ReserveList puts one row's raw JSON text under this key, and this single string
        // feeds both Data_Shop and the JSONObject below.
        String extra = getIntent().getExtras().getString("event_detail");

        // Declared final so the map button listener can read the parsed shop values when it is
        // clicked, long after onCreate returns.
        final Data_Shop shop_data = new Data_Shop();
        shop_data.setupShopData(extra);

        commitBtn = (ImageButton) findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new EditText is built on each click because every dialog needs its own input
                // view; its text is read only when OK is pressed.
                final EditText editView = new EditText(Activity_Reserve.this);

                new AlertDialog.Builder(Activity_Reserve.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle("クーポンコードを入力してください。")
                        .setView(editView)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // OK sends whatever was typed, including an empty string; Cancel
                                // just closes the dialog.
                                checkCommitCode(editView.getText().toString());
                            }
                        })
                        .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .show();
            }
        });

        mapBtn = (ImageButton) findViewById(R.id.mapBtn);
        mapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop values are read at click time from the Data_Shop parsed in onCreate,
                // not from the JSONObject.
                Intent myIntent = new Intent(Activity_Reserve.this, Activity_InfoMap.class);
                myIntent.putExtra("address", shop_data.getAddress());
                myIntent.putExtra("latitude", shop_data.getLatitude());
                myIntent.putExtra("longitude", shop_data.getLongitude());
                myIntent.putExtra("shop_name", shop_data.getShop_name());
                startActivity(myIntent);
            }
        });


        try {
            // Parsed again here because the title, event_id, image and shop_detail fields are read
            // straight from the JSON rather than through Data_Shop.
            JSONObject json = new JSONObject(extra);

            category.setText(shop_data.getCategory());
            // Numbers 1 to 20 each pick a fixed background colour; any other number leaves the
            // layout's background unchanged.
            switch(Integer.parseInt(shop_data.getCategoryNum())){
                case 1:category.setBackgroundColor(Color.parseColor("#E54D42"));break;
                case 2:category.setBackgroundColor(Color.parseColor("#FF7878"));break;
                case 3:category.setBackgroundColor(Color.parseColor("#F2781B"));break;
                case 4:category.setBackgroundColor(Color.parseColor("#F19B2B"));break;
                case 5:category.setBackgroundColor(Color.parseColor("#F0C330"));break;
                case 6:category.setBackgroundColor(Color.parseColor("#B9DA34"));break;
                case 7:category.setBackgroundColor(Color.parseColor("#8DC63F"));break;
                case 8:category.setBackgroundColor(Color.parseColor("#38CB74"));break;
                case 9:category.setBackgroundColor(Color.parseColor("#29BB9C"));break;
                case 10:category.setBackgroundColor(Color.parseColor("#43D2D7"));break;
                case 11:category.setBackgroundColor(Color.parseColor("#7ECEF0"));break;
                case 12:category.setBackgroundColor(Color.parseColor("#3A99D9"));break;
                case 13:category.setBackgroundColor(Color.parseColor("#1677C4"));break;
                case 14:category.setBackgroundColor(Color.parseColor("#425CC0"));break;
                case 15:category.setBackgroundColor(Color.parseColor("#B083DB"));break;
                case 16:category.setBackgroundColor(Color.parseColor("#9A5CB4"));break;
                case 17:category.setBackgroundColor(Color.parseColor("#CD80B5"));break;
                case 18:category.setBackgroundColor(Color.parseColor("#FF93BC"));break;
                case 19:category.setBackgroundColor(Color.parseColor("#F35BA9"));break;
                case 20:category.setBackgroundColor(Color.parseColor("#FD4C7B"));break;
            }

            // This is the only place event_id is set, so the coupon check depends on this line
            // running.
            event_id = json.getString("event_id");
            title.setText(json.getString("title"));

            // Every '#' becomes its own newline: "a###b" becomes "a\n\n\nb". "<NNN>" below is
            // replaced as a whole token.
            String desc = shop_data.getDescription().replaceAll("#" ,"\n");
            description.setText(desc.replaceAll("<NNN>" ,"\n"));

            title.setText(json.getString("title"));
            event_end.setText(json.getString("event_end"));

            // The text is set from the JSON first, and then setLimit passes the end value and the
            // reserve limit from Data_Shop.
            event_end.setLimit(shop_data.getEvent_end(), shop_data.getReserve_limit());

            // Joins start and end with "〜", e.g. a start of A and an end of B give "A〜B".
            event_term.setText(shop_data.getEvent_start() + "〜" + shop_data.getEvent_end());
            // The reserve limit is shown with the "組" counter appended, e.g. "3" becomes "3組".
            limit_Reserve.setText(shop_data.getReserve_limit() +"組");

            shop_name.setText(json.getString("name"));
            shop_kana.setText(json.getJSONObject("shop_detail").getString("kana"));
            post_code.setText(json.getJSONObject("shop_detail").getString("post_code"));
            address.setText(json.getJSONObject("shop_detail").getString("address"));
            tel.setText(json.getJSONObject("shop_detail").getString("tel"));
            fax.setText(json.getJSONObject("shop_detail").getString("fax"));

            open_day.setText(shop_data.getStart1() +"-"+ shop_data.getEnd1());
            close_day.setText(shop_data.getClose_day());
            // Parking is shown only for a count above zero, e.g. "5" becomes "5台"; for "0" the
            // layout's own text stays.
            if(Integer.parseInt(shop_data.getParking()) > 0){
                parking.setText(shop_data.getParking()+"台");
            }
            webText.setText(shop_data.getWeb());

            AMLog.d(json.getString("name"));
            AMLog.d(json.getJSONObject("shop_detail").getString("kana"));
            AMLog.d(json.getJSONObject("shop_detail").getString("post_code"));
            AMLog.d(json.getJSONObject("shop_detail").getString("address"));
            AMLog.d(json.getJSONObject("shop_detail").getString("tel"));
            AMLog.d(json.getJSONObject("shop_detail").getString("fax"));

            // Loaded last, so a JSONException on any earlier field means no image request is made.
            setEventImage(json.getString("shop_id"), json.getString("image"));

        } catch (JSONException e) {
            // Fields already set keep their values; every field after the failing read keeps its
            // layout default.
            e.printStackTrace();
        }

    }

    /**
     * Each submission creates a new GetCouponCommit with the application context, registers this
     * activity for its result and executes it with two parameters: event id first, then the code.
     */
    private void checkCommitCode(String code){
        GetCouponCommit post = new GetCouponCommit(getApplicationContext());
        post.setCallbacks(Activity_Reserve.this);
        post.execute(event_id, code);
    }

    @Override
    public void finishGetCouponCommitCallbacks(String result) {
        Log.d("dev", "" + result);

        // Only the exact string "correct" counts as success; null or any other text falls through
        // to the retry dialog.
        if("correct".equals(result)){
            new AlertDialog.Builder(Activity_Reserve.this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("正しいコードが入力されました。この画面をお店スタッフに提示してください。")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();
        } else {
            // The error dialog offers a fresh input, and its OK calls checkCommitCode again, so
            // the user can keep retrying until they press Cancel.
            final EditText editView = new EditText(Activity_Reserve.this);

            new AlertDialog.Builder(Activity_Reserve.this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("入力エラー。\n再度入力してください。")
                    .setView(editView)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            checkCommitCode(editView.getText().toString());
                        }
                    })
                    .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Builds the image URL from the shop id and image name, e.g. shop "12" and image "a.jpg" give
     * ".../event_files/12/a.jpg". The loader then shows the image in the ImageView.
     */
    private void setEventImage(String shop_id, String image_id){

        // Images are cached on disk and fade in over 3 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(3))
                .build();

        String imageBaseUrl = "http://eventserver.example/location_srv/event_files/" + shop_id + "/" + image_id;

        try {
            // The singleton loader is initialised here with the default configuration before each
            // display call.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            // The listener only logs the start, failure, cancel and progress events; only
            // completion changes what is shown.
            imageLoader.displayImage(imageBaseUrl, image, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    AMLog.d("onLoadingStarted");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    AMLog.d("onLoadingFailed");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // 縮小用のbitmapインスタンス生成
                    // 画面サイズ取得
                    AMLog.d("onLoadingComplete");

                    final WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    final Display disp = wm.getDefaultDisplay();

                    Point size = new Point();
                    disp.getSize(size);
                    int width = size.x; // Disp_width

                    // 縮小率算出
                    int bmp_width = loadedImage.getWidth();   // bitmapオリジナルの幅
                    int bmp_height = loadedImage.getHeight(); // bitmapオリジナルの高さ

                    // Scales to the full screen width and keeps the aspect ratio, multiplying
                    // before dividing to limit integer truncation. For example, a 1080 px screen
                    // and a 600×400 bitmap give 1080×720.
                    Bitmap loadedImage2 = Bitmap.createScaledBitmap(loadedImage, width, width*bmp_height/bmp_width, false);
                    // Replaces the bitmap the loader displayed with the scaled copy.
                    image.setImageBitmap(loadedImage2);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    AMLog.d("onLoadingCancelled");
                }
            }, new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    AMLog.d("onProgressUpdate");
                }
            });
        }catch (Exception e){
            // Any failure in loader setup or the display call is only printed, and the image view
            // stays as the layout left it.
            e.printStackTrace();
        }
    }

}
