// Stand-in for the JPush push service: this device is never registered, so it has no registration id
// (""), and no notification is ever posted; the screen calls have nothing to do.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void clearAllNotifications(Context context) {
    }
}
