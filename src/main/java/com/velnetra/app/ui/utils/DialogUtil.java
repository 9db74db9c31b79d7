package com.velnetra.app.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.ui.LoginActivity;

/**
 * Loading dialog and the expired-session path.
 */
public class DialogUtil {

    /**
     * 加载对话框：旋转图标和提示文字
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // With a null root, the layout params of the inflated root element are ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog2, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_loading_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.loading_imageview);
        textView.setText(msg);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.roate_bone);
        anim.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(anim);
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        // The back key closes it; this does not cancel whatever the dialog was shown for.
        dialog.setCancelable(true);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 登录失效（服务器返回status -1）：清除本地用户，提示后进入登录页
     */
    public static void goLoginActivity(Context context) {
        goLoginActivity(context, AppContext.getInstance());
    }

    public static void goLoginActivity(Context context, AppContext appContext) {
        // On status -1 the local user is cleared, a toast is shown, then login opens with the
        // phone-login style.
        AppConfig.exitAcount(context);
        appContext.setHasSession(true);
        ToastUtil.showToast(context, R.string.login_orther_aready);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(Constants.LOGIN_STYLE_CODE, Constants.loginphone_style);
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
