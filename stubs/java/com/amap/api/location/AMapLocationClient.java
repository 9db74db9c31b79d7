// Stand-in for the AMap SDK class AMapLocationClient. There is no positioning device, so the fix is read from system
// properties when a location is taken:
//   amap.location=LAT,LNG  (required; unset or malformed: the listener gets an error, errorCode 13)
//   amap.citycode=010  amap.city=北京市  amap.province=北京市  amap.district=东城区  amap.adcode=110101  amap.address=...
// Fixes are delivered on the main thread, the first one FIRST_FIX_MS after startLocation() (a device takes a moment to
// get a fix): once, or every interval until stopLocation().
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final long FIRST_FIX_MS = 1000;
    private static volatile AMapLocation lastKnown;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locateNow(option.needAddress);
            if (location.getErrorCode() == 0) {
                lastKnown = location;
            }
            if (option.onceLocation) {
                started = false;
            } else {
                main.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    /**
     * The context goes unused here; the SDK client needs it to reach the device's location
     * services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        main.removeCallbacks(locate);
        started = true;
        main.postDelayed(locate, FIRST_FIX_MS);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(locate);
    }

    /** The last successful fix of this process, or null. */
    public AMapLocation getLastKnownLocation() {
        return lastKnown;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    static AMapLocation locateNow(boolean needAddress) {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String[] latLng = System.getProperty("amap.location", "").split(",");
        try {
            if (latLng.length != 2) {
                throw new NumberFormatException();
            }
            location.setLatitude(Double.parseDouble(latLng[0].trim()));
            location.setLongitude(Double.parseDouble(latLng[1].trim()));
        } catch (NumberFormatException e) {
            location.setErrorCode(13);
            location.setErrorInfo("no position: system property amap.location=LAT,LNG is not set");
            return location;
        }
        if (needAddress) {
            location.setCityCode(System.getProperty("amap.citycode"));
            location.setCity(System.getProperty("amap.city"));
            location.setProvince(System.getProperty("amap.province"));
            location.setDistrict(System.getProperty("amap.district"));
            location.setAdCode(System.getProperty("amap.adcode"));
            location.setAddress(System.getProperty("amap.address"));
            Bundle extras = new Bundle();
            extras.putString("citycode", location.getCityCode());
            extras.putString("desc", location.getAddress());
            location.setExtras(extras);
        }
        return location;
    }
}
