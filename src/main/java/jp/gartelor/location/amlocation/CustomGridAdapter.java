/*
 * Fills a grid with one cell per Data_Row. getView inflates a cell layout and sizes it from the
 * row's width string. It then starts an asynchronous download of the event image through Universal
 * Image Loader and sets the shop name and event title text. The image address is built from the
 * row's shop id and image name, and the listener puts the loaded bitmap into the cell's ImageView
 * when the download completes. Cell views are reused as the grid scrolls, so only the first
 * inflation of a view sets its size.
 */
package jp.gartelor.location.amlocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

public class CustomGridAdapter extends ArrayAdapter<Data_Row>{
	private LayoutInflater mInflater;
	
	// UIL関連
	DisplayImageOptions options;
	ImageLoader imageLoader;
	
	CustomGridAdapter(Context context, int textViewResourceId, List<Data_Row> objects) {
		  super(context, textViewResourceId, objects);
		  //LayoutInflaterの取得
		  mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  // With null options, displayImage uses the loader's default display options.
		  options = null;
		  // objects must be non-null here, or size() throws.
		  AMLog.d(""+objects.size());
		}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//convertertviewは使いまわしされている可能性があるのでnullの時だけ新しく作る
		//受け取ったpositionから表示するイベントを作る
		AMLog.d("Grid getView");
		Data_Row item = getItem(position);
		
		if(null == convertView){
			//レイアウトファイルから作成
			convertView = mInflater.inflate(R.layout.image_grid_rowdata,null);
			
			// width must parse as an int, or NumberFormatException leaves getView. Each side is
			// half the width less 10, so a width of "720" gives a 350 by 350 cell. A recycled view
			// keeps the size it was given when first inflated.
			int row_width = Integer.parseInt(item.getWidth());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(row_width / 2 -10, row_width / 2 -10);
			convertView.setLayoutParams(params);
		}
		
		// イベント画像
		ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_img);
		
		// A null shop id or image name becomes the text "null" in the path.
		String imageBaseUrl = "http://appserver.example/location_srv/event_files/" + item.getShop_id() + "/" + item.getEvent_image_name();
		AMLog.d(imageBaseUrl);
		
		try {
			// The singleton is fetched and initialised with the default configuration on every
			// call. Any exception from setup or display is caught below, and the text fields are
			// still filled.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
			imageLoader.displayImage(imageBaseUrl, imageView, options,
					new ImageLoadingListener() {
						//ダウンロード開始
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							AMLog.d("onLoadingStarted");
						}
						//ダウンロード失敗
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							AMLog.d("onLoadingFailed");
							
						}
						//ダウンロード完了
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							AMLog.d("onLoadingComplete");
							// Runs on completion and puts the bitmap into the ImageView captured
							// from this call of getView.
							imageView.setImageBitmap(loadedImage);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							AMLog.d("onLoadingCancelled");
							
						}
					},
					new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
							AMLog.d("onProgressUpdate");
						}
					}
			);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		// ショップ名
		TextView grid_shopname = (TextView) convertView.findViewById(R.id.grid_shopname);
		grid_shopname.setText(item.getShop_name());
				
		// イベントタイトル
		TextView grid_eventtitle = (TextView) convertView.findViewById(R.id.grid_eventtitle);
		grid_eventtitle.setText(item.getTitle());
		
		AMLog.d(convertView.toString());
		
		//表示するViewを設定して戻す
		return convertView;
	}
}
