/*
 * Wraps a location client in a process-wide singleton that takes one high-accuracy fix and reports
 * it to a single registered listener. getInstance builds the client from the first context passed.
 * startLocation either starts a fix or, without a network connection, replays the last known
 * location through the same success and failure callbacks. locationDestory releases the client and
 * drops the singleton, so the next getInstance call builds a fresh one.
 */
package com.velnetra.app.ui.engine;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.NetUtil;
import com.velnetra.app.ui.utils.ToastUtil;

/**
 * @Description 高精度定位
 */
public class Hight_Accuracy_Location implements AMapLocationListener {

    /**
     * Shared instance; once it exists, getInstance ignores its context argument.
     */
    private static Hight_Accuracy_Location mHightAccuracyLocation = null;
    private AMapLocationClient mLocationClient = null;
    private com.velnetra.app.ui.engine.Hight_Accuracy_Location.onLocationListener mOnLocationListener;
    private Context mContext;
    private AMapLocationClientOption mLocationOption = null;

    private Hight_Accuracy_Location(Context context) {
        mContext = context;
        initOption(context);
    }

    public void setmOnLocationListener(com.velnetra.app.ui.engine.Hight_Accuracy_Location.onLocationListener mOnLocationListener) {
        this.mOnLocationListener = mOnLocationListener;
    }

    public AMapLocationClient getLocationClient() {
        return mLocationClient;
    }

    /**
     * 单例
     *
     * @param context
     * @return
     */
    public static Hight_Accuracy_Location getInstance(Context context) {
        if (mHightAccuracyLocation == null) {
            synchronized (Hight_Accuracy_Location.class) {
                if (mHightAccuracyLocation == null) {
                    mHightAccuracyLocation = new Hight_Accuracy_Location(context);
                }
            }
        }
        return mHightAccuracyLocation;
    }

    /**
     * 设置定位模式
     */
    private void initOption(Context context) {
        mLocationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The instance itself receives every fix through onLocationChanged and forwards it to the
        // registered listener.
        mLocationClient.setLocationListener(this);
        // 单次定位
        mLocationOption.setOnceLocation(true);
        // 设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        // 不优先返回GPS定位结果
        mLocationOption.setGpsFirst(false);
        mLocationOption.setInterval(-1);
        mLocationClient.setLocationOption(mLocationOption);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix counts as a success only when its error code is 0; a null fix or any other code
        // reports failure. With no listener set, the result is dropped.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                if (mOnLocationListener != null) {
                    mOnLocationListener.onLocationSuccess(aMapLocation);
                }
            } else {
                if (mOnLocationListener != null) {
                    mOnLocationListener.onLocationFail();
                }
            }
        } else {
            if (mOnLocationListener != null) {
                mOnLocationListener.onLocationFail();
            }
        }
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // If the client was released, it is rebuilt from the stored context before use.
        if (mLocationClient == null) {
            initOption(mContext);
        }
        if (NetUtil.isNetConnect(mContext)) {
            mLocationClient.startLocation();
        } else {
            // With no network connection, the cached last fix is used instead of a new request.
            setLastLocation();
        }
    }

    /***
     * 停止定位
     */
    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /***
     * 网络异常时获取上次定位信息
     */
    private void setLastLocation() {
        // A usable cached fix still triggers the no-network toast before it is passed to
        // onLocationSuccess.
        AMapLocation aMapLocation = mLocationClient.getLastKnownLocation();
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                ToastUtil.showToast(mContext, R.string.network_not_connected);
                if (mOnLocationListener != null) {
                    mOnLocationListener.onLocationSuccess(aMapLocation);
                }
            } else {
                if (mOnLocationListener != null) {
                    mOnLocationListener.onLocationFail();
                }
            }
        } else {
            if (mOnLocationListener != null) {
                mOnLocationListener.onLocationFail();
            }
        }
    }

    /**
     * 资源销毁
     */
    public void locationDestory() {
        // Only acts if the client exists. Clearing the static instance means a listener set on
        // this object is not carried over to the next instance.
        if (mLocationClient != null) {
            Logger.init().i("locationDestory");
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
            mHightAccuracyLocation = null;
        }
    }

    public interface onLocationListener {
        public void onLocationSuccess(AMapLocation aMapLocation);

        public void onLocationFail();
    }
}
