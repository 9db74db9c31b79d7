package com.velnetra.app.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports the kind of network the device is connected through.
 */
public class NetWorkUtils {

    public enum NetWorkState {
        WIFI, MOBILE, NONE
    }

    private final ConnectivityManager mConnectivityManager;

    public NetWorkUtils(Context context) {
        // The application context keeps this object from holding an Activity.
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 当前连接状态
     */
    public NetWorkState getConnectState() {
        NetworkInfo info = mConnectivityManager == null ? null : mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkState.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetWorkState.WIFI;
        }
        // Any connected network that is not Wi-Fi, such as Ethernet, is reported as MOBILE.
        return NetWorkState.MOBILE;
    }
}
