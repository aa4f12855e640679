/*
 * Renders each Data_Row as a rowdata_layout row showing an event image, a colored category label,
 * the title, shop name, distance, limit date and a reserved marker. The row's own bitmap is shown
 * first. Universal Image Loader then fetches an image from a URL built from the shop id and image
 * name, and the loaded bitmap replaces it. The category color uses the same 1 to 20 table as
 * CategoryAdapter.
 */
package jp.gartelor.location.amlocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<Data_Row> {
  private LayoutInflater layoutInflater_;
    /**
     * Set to the loader singleton in each getView call.
     */
    ImageLoader imageLoader;
    ListView listView;
    /**
     * Passed as null to displayImage, so the loader falls back to the default display options of
     * its configuration.
     */
    DisplayImageOptions options = null;

    public CustomAdapter(Context context, int textViewResourceId, List<Data_Row> objects) {
    super(context, textViewResourceId, objects);
    layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
    @Override
public View getView(int position, View convertView, ViewGroup parent) {
    Data_Row item = getItem(position);
    // A recycled convertView keeps the values of its last row, so each field below is set on every
    // call.
    if (convertView == null) {
      convertView = layoutInflater_.inflate(R.layout.rowdata_layout, null);
    }


      ImageView imageView = (ImageView)convertView.findViewById(R.id.event_image);
    // This bitmap stays visible until the network load completes, and stays for good if the load
    // fails.
    imageView.setImageBitmap(item.getEvent_image());
      // The URL is the fixed base path followed by the shop id and the image name, for example
      // shop 12 and "a.jpg" give ".../event_files/12/a.jpg".
      String imageBaseUrl ="http://images.example/location_srv/event_files/" + item.getShop_id() + "/" + item.getEvent_image_name();
      AMLog.d(imageBaseUrl);


      // Any exception from init or displayImage is only printed; the row still gets its text
      // fields below.
      try {
          imageLoader = ImageLoader.getInstance();
          imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
          ImageLoadingListener listener = new ImageLoadingListener() {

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
                  AMLog.d("onLoadingComplete");
                  // The captured imageView is the same view passed to displayImage, so the loaded
                  // bitmap lands in this row's image.
                  imageView.setImageBitmap(loadedImage);
              }

              @Override
              public void onLoadingCancelled(String imageUri, View view) {
                  AMLog.d("onLoadingCancelled");
              }
          };

          ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {

              @Override
              public void onProgressUpdate(String imageUri, View view, int current,
                                           int total) {
                  // Progress is only logged and changes nothing on screen.
                  AMLog.d("onProgressUpdate");
              }
          };

          imageLoader.displayImage(imageBaseUrl, imageView,options,listener,progressListener);
      } catch (Exception e) {
          e.printStackTrace();
      }


      TextView categoryText=(TextView)convertView.findViewById(R.id.category);
      categoryText.setText(item.getCategory());
      // parseInt throws for a category number that is not an integer. A number outside 1 to 20
      // sets no color, so a recycled row keeps its previous background.
      switch (Integer.parseInt(item.getCategory_num())) {
          case 1:
              categoryText.setBackgroundColor(Color.parseColor("#E54D42"));
              break;
          case 2:
              categoryText.setBackgroundColor(Color.parseColor("#FF7878"));
              break;
          case 3:
              categoryText.setBackgroundColor(Color.parseColor("#F2781B"));
              break;
          case 4:
              categoryText.setBackgroundColor(Color.parseColor("#F19B2B"));
              break;
          case 5:
              categoryText.setBackgroundColor(Color.parseColor("#F0C330"));
              break;
          case 6:
              categoryText.setBackgroundColor(Color.parseColor("#B9DA34"));
              break;
          case 7:
              categoryText.setBackgroundColor(Color.parseColor("#8DC63F"));
              break;
          case 8:
              categoryText.setBackgroundColor(Color.parseColor("#38CB74"));
              break;
          case 9:
              categoryText.setBackgroundColor(Color.parseColor("#29BB9C"));
              break;
          case 10:
              categoryText.setBackgroundColor(Color.parseColor("#43D2D7"));
              break;
          case 11:
              categoryText.setBackgroundColor(Color.parseColor("#7ECEF0"));
              break;
          case 12:
              categoryText.setBackgroundColor(Color.parseColor("#3A99D9"));
              break;
          case 13:
              categoryText.setBackgroundColor(Color.parseColor("#1677C4"));
              break;
          case 14:
              categoryText.setBackgroundColor(Color.parseColor("#425CC0"));
              break;
          case 15:
              categoryText.setBackgroundColor(Color.parseColor("#B083DB"));
              break;
          case 16:
              categoryText.setBackgroundColor(Color.parseColor("#9A5CB4"));
              break;
          case 17:
              categoryText.setBackgroundColor(Color.parseColor("#CD80B5"));
              break;
          case 18:
              categoryText.setBackgroundColor(Color.parseColor("#FF93BC"));
              break;
          case 19:
              categoryText.setBackgroundColor(Color.parseColor("#F35BA9"));
              break;
          case 20:
              categoryText.setBackgroundColor(Color.parseColor("#FD4C7B"));
              break;
      }

    // The title and shop name go into the title and description views; the distance and limit date
    // strings are shown as the row data gives them.
    TextView textView = (TextView) convertView.findViewById(R.id.title);
      textView.setText(item.getTitle());
    TextView descriptionTextView = (TextView) convertView.findViewById(R.id.description);
    descriptionTextView.setText(item.getShop_name());
    TextView distanceTextView = (TextView) convertView.findViewById(R.id.distance);
      distanceTextView.setText(item.getDistance());
    TextView limitTextView = (TextView) convertView.findViewById(R.id.limitDate);
      limitTextView.setText(item.getLimitDate());

      // The reserved marker is an icon and a label, both updated from the reserved value below.
      ImageView reserveImage = (ImageView) convertView.findViewById(R.id.imageView5);
      TextView reserveTextView = (TextView) convertView.findViewById(R.id.textView10);

      int reservFlg=item.getReserved();
      // Only the value 1 shows the text and icon; any other value clears what a recycled row set.
      if(reservFlg==1){
          reserveTextView.setText("利用する");
          reserveImage.setImageResource(R.drawable.status_icon_01);
      }else{
          reserveTextView.setText("");
          reserveImage.setImageDrawable(null);
      }

    return convertView;
  }
}
