/*
 * Gets a device position once, stores it in shared preferences and then tells a registered
 * callback. getCurrentLocation picks the best enabled provider for fine accuracy and low power and
 * asks for every update. onLocationChanged counts the updates. On the fifth, it saves latitude and
 * longitude, looks up an address through Geocoder, stops the updates and calls finishGetLocation.
 * setCallbacks must be called before the fifth update arrives.
 */
package jp.gartelor.location.amlocation;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetLocation implements LocationListener 
{

	private GetLocationCallbacks _myClassCallbacks;
    LocationManager mLocationManager;
    
    Context context;
	SharedPreferences pref;

    /**
     * Counts updates over the object's life and is never reset, so only the fifth update ever
     * triggers the save.
     */
    int getCount = 0;
    
    // コンストラクタ
    public GetLocation(Context context){
    	
    	// activityのコンテキスト
    	this.context = context;
    }
    
    public void setCallbacks(GetLocationCallbacks myClassCallbacks){
        this._myClassCallbacks = myClassCallbacks;
    }
 
    public interface GetLocationCallbacks {
 
        public void finishGetLocation();
 
    } // end interface
    
    // 位置情報取得の準備スタート
    public void getCurrentLocation(){
    	
    	// LocationManagerを取得
    	mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    	
    	// Criteriaオブジェクトを生成
    	Criteria criteria = new Criteria();
    	
    	// Accuracyを指定
    	criteria.setAccuracy(Criteria.ACCURACY_FINE);
    	
    	// PowerRequirementを指定
    	criteria.setPowerRequirement(Criteria.POWER_LOW);
    	
    	// 高度
    	criteria.setAltitudeRequired(false);	// 不要
    	
    	// 方位
    	criteria.setBearingRequired(false);		// 不要
    	
    	// 速度
    	criteria.setSpeedRequired(false);		// 不要

    	// With enabledOnly set to true, only enabled providers are considered. A null result means
    	// no provider fits, so nothing is registered and finishGetLocation is never called.
    	final String provider = mLocationManager.getBestProvider(criteria, true);

    	AMLog.d("provider = " + provider);
    	
    	if(provider != null){
    		// A minimum time and distance of 0 ask for every update. pref is set only here, before
    		// any update can arrive.
    		mLocationManager.requestLocationUpdates(provider, 0, 0, this);
    		pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
    	}
    	
    }
    
    public void stopGetLocation(){
    	// Throws if getCurrentLocation has not run, since mLocationManager is still null.
    	mLocationManager.removeUpdates(this);
    }
    
	// 位置情報の取得　5回目の更新で保存して終了する
	@Override
	public void onLocationChanged(Location location) {
		
		getCount = getCount + 1;
		if(getCount == 5){
	    	SharedPreferences.Editor editor = pref.edit();
	    	
			// SharedPreferenceにLocationを格納
	    	editor.putString("latitude",String.valueOf(location.getLatitude()));
	    	editor.putString("longitude",String.valueOf(location.getLongitude()));
	    	editor.commit();
	    	
			AMLog.d("SAVED LOCATION -> " + pref.getString("latitude","") + ":" + pref.getString("longitude",""));
			
			// ジオコーダ
			Geocoder geocoder = new Geocoder(context, Locale.JAPAN);
			try {
				
				// Up to two addresses are requested. area and local_area are written only when a
				// second address comes back, taken from its admin area and locality. An
				// IOException from the lookup skips these writes but not the stop and the callback
				// below.
				List<Address> list_address = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 2);

				if(list_address != null && list_address.size() > 1){
					// 地域
					editor.putString("area", list_address.get(1).getAdminArea());
					
					// 市町村（地域　局地的）
					editor.putString("local_area", list_address.get(1).getLocality());
					editor.commit();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
				
			// アップデート終了
			stopGetLocation();
			
	        _myClassCallbacks.finishGetLocation();
		}
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

}
