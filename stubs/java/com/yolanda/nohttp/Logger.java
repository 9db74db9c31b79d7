// Stand-in for NoHttp's Logger: writes to android.util.Log under the tag "NoHttp".
package com.yolanda.nohttp;

import android.util.Log;

public final class Logger {
    private static final String TAG = "NoHttp";

    private Logger() {
    }

    public static void e(String msg) {
        // Logs every message, unlike NoHttp, which logs only after Logger.setDebug(true).
        Log.e(TAG, String.valueOf(msg));
    }
}
