package com.velnetra.app.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.velnetra.app.ui.AppManager;

/**
 * Screen navigation, toast, soft keyboard and app-level helpers.
 */
public class UIHelper {

    /**
     * 打开页面
     */
    public static void showActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    /**
     * 打开页面并等待返回结果
     */
    public static void showActivity(Activity activity, Class<?> cls, int requestCode) {
        startActivity(activity, cls, requestCode, null);
    }

    /**
     * 带参数打开页面
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an Activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 带参数打开页面并等待返回结果
     */
    public static void startActivity(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result arrives in this activity's onActivityResult with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity activity) {
        // Hiding needs the focused view's window token. With nothing focused, nothing is done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 为当前获得焦点的控件弹出软键盘
     */
    public static void showSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is a request; the system may decline to show the keyboard.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 当前版本名
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string, not null, when the package lookup fails.
            return "";
        }
    }

    /**
     * 文字加粗
     */
    public static void setFakeBoldText(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * 退出应用：关闭所有页面并结束进程
     */
    public static void Exit2(Context context) {
        // All activities are finished before the process is killed. Anything not saved by then is
        // lost when the process ends.
        AppManager.getAppManager().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
