/*
 * Shows messages through one shared CustomToast that is created on the first call and reused
 * afterward. A new message replaces the text of the existing toast instead of stacking another
 * one. The int overloads resolve the message as a string resource, and the times argument sets the
 * duration only when the toast is first created.
 */
package com.velnetra.app.ui.utils;

import android.content.Context;
import android.widget.Toast;

import com.velnetra.app.ui.ui.dialog.CustomToast;

public class ToastUtil {
    /**
     * Keeps the Context and duration from the first call, because later calls change only the
     * text.
     */
    private static CustomToast customToast;

    /**
     * 显示吐司
     *
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg) {

        if (customToast == null) {
            customToast = new CustomToast(context, msg, Toast.LENGTH_SHORT);
        } else {
            customToast.setTextMsg(msg);
        }
        customToast.show();
    }
    public static void showToast(Context context, String msg,int times) {

        if (customToast == null) {
            customToast = new CustomToast(context, msg, times);
        } else {
            customToast.setTextMsg(msg);
        }
        customToast.show();
    }
    /**
     * 显示吐司
     *
     * @param context
     * @param msg
     */
    public static void showToast(Context context, int msg) {

        if (customToast == null) {
            customToast = new CustomToast(context, context.getString(msg), Toast.LENGTH_SHORT);
        } else {
            customToast.setTextMsg(context.getString(msg));
        }
        customToast.show();
    }
    public static void showToast(Context context, int msg,int times) {

        if (customToast == null) {
            customToast = new CustomToast(context,  context.getString(msg), times);
        } else {
            customToast.setTextMsg(context.getString(msg));
        }
        customToast.show();
    }

}
