/*
 * Runs one AMap network location session: initLocation registers this object for "lbs" updates on
 * the given LocationManagerProxy and posts itself to a Handler to run 12 seconds later. Each
 * non-null AMapLocation fix is stored and passed to the listener set through
 * setmOnLocationListener, so that listener should be set before initLocation. If no fix has
 * arrived when the delayed run fires, stopLocation unregisters and destroys the manager; after a
 * fix, updates go on until stopLocation is called.
 */
package com.velnetra.app.ui.engine;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.velnetra.app.ui.utils.AMapUtil;

public class LocationNetwork implements AMapLocationListener, Runnable {

	private Context context;
	/**
	 * Created with the instance, so it binds to the Looper of the constructing thread, which must
	 * have one.
	 */
	private Handler handler = new Handler();
	private LocationManagerProxy aMapLocManager ;
	private onLocationListener mOnLocationListener;
	private AMapLocation aMapLocation;
	
	public LocationNetwork(Context context, LocationManagerProxy aMapLocManager) {
		this.context = context;
		this.aMapLocManager = aMapLocManager;
	}
	
	public void initLocation(){
		aMapLocManager.requestLocationData("lbs", -1, 10, this);
        handler.postDelayed(this, 12000);
	}
	
	/**
	 * The plain Android Location callbacks are left empty; fixes are handled only in
	 * onLocationChanged(AMapLocation).
	 */
	@Override
	public void onLocationChanged(Location location) {
		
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

	@Override
	public void run() {
		// 超时仍未定位成功则停止定位
		if(aMapLocation == null) {
			stopLocation();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Null fixes are ignored, so they neither count as success for the timeout check nor reach
		// the listener.
		if(location !=null) {
			aMapLocation = location;
			if(mOnLocationListener != null) {
				mOnLocationListener.onLocationSuccess(location);
			}
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if(locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
					+ "\n精    度    :" + location.getAccuracy() + "米"
					+ "\n定位方式:" + location.getProvider() + "\n定位时间:" + AMapUtil.convertToTime(location.getTime())
					+ "\n城市编码:" + cityCode + "\n位置描述:" + desc
					+ "\n省:" + location.getProvince() + "\n市:" + location.getCity() + "\n区(县):" + location.getDistrict()
					+ "\n区域编码:" + location.getAdCode());
		}
	}
	
	public interface onLocationListener {
		
		public void onLocationSuccess(AMapLocation aMapLocation);
		
	}

	/**
	 * 销毁定位
	 */
	public void stopLocation(){
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(LocationNetwork.this);
			aMapLocManager.destory();
		}
		// Nulling the manager makes any later call, such as the timeout firing after an earlier
		// stop, skip the unregister and destroy steps.
		aMapLocManager = null;
	}

	public void setmOnLocationListener(onLocationListener mOnLocationListener) {
		this.mOnLocationListener = mOnLocationListener;
	}
	
}
