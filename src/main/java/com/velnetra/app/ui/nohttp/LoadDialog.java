package com.velnetra.app.ui.nohttp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnetra.app.ui.R;

public class LoadDialog extends Dialog {

    private ImageView loadview;
    private Animation operatingAnim;
    private Context context;


    public LoadDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {

        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog2, null);
        setContentView(view);
        TextView textview = (TextView) view.findViewById(R.id.tv_loading_text);//提示内容
        loadview = (ImageView) view.findViewById(R.id.loading_imageview);//内容区域
        textview.setText("正在加载中...");
        initAnima();
    }

    public void initAnima() {
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.roate_bone);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    public void showDialog() {
        try {
            if (!isShowing()) {
                show();
            }
            if (operatingAnim != null) {
                if (loadview != null) {
                    loadview.setVisibility(View.VISIBLE);
                    loadview.startAnimation(operatingAnim);
                }
            }
        } catch (Exception e) {

        }
    }

    public void showDialog2(Activity activity) {
        if (!activity.isFinishing() && !isShowing()) {
            show();
        }
    }

    public void hideDialog() {
        try {
            if (isShowing()) {
                dismiss();
            }
            if (loadview != null) {
                loadview.clearAnimation();
                loadview.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

}
