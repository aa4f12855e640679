/*
 * Shows a shop on a Google map using the name, address, latitude and longitude strings from the
 * intent extras. When both coordinates are non-empty and the fragment returns a map, it adds a
 * marker whose info window shows the name and address, opens that window, and centres the camera
 * on it at zoom 16.
 */
package jp.gartelor.location.amlocation;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class Activity_InfoMap extends Activity {

	private LinearLayout mapLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		mapLinearLayout = (LinearLayout) findViewById(R.id.mapLinearLayout);
		mapLinearLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AMLog.d("onTouch");
				// Returning false leaves the event unconsumed, so the layout's own touch handling
				// still runs.
				return false;
			}
		});

		Bundle extras = getIntent().getExtras();// IntentオブジェクトのgetExtras()を呼ぶ
		String shop_name = extras.getString("shop_name");
		String latitude = extras.getString("latitude");
		String longitude = extras.getString("longitude");
		String address = extras.getString("address");
		// Both coordinate extras must be present; an empty string for either skips the map setup.
		if (latitude.length() > 0
				&& longitude.length() > 0) {

			final LatLng latlng = new LatLng(Double.parseDouble(latitude),
					Double.parseDouble(longitude));
			final GoogleMap map = ((MapFragment) getFragmentManager()
					.findFragmentById(R.id.map)).getMap();

			if (map != null) {
				map.setMyLocationEnabled(true);
				MarkerOptions options = new MarkerOptions();
				options.position(latlng);
				options.title(shop_name);
				options.snippet(address);
				map.addMarker(options).showInfoWindow();
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
				map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						AMLog.d("onMarketClick");
						// Returning false keeps the map's default marker-click handling.
						return false;
					}
				});
			}
		}

	}
}
