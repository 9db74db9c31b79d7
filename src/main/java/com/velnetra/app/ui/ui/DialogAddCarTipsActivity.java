package com.velnetra.app.ui.ui;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetra.app.ui.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Help page of the add-car form: where the plate and engine numbers are found on the vehicle licence.
 * A tap anywhere closes it.
 */
public class DialogAddCarTipsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float d = getResources().getDisplayMetrics().density;
        // 16dp padding is used inside the card and above and below the text.
        int pad = (int) (16 * d);

        LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER);
        // Black at 0x99 alpha (about 60%) dims the screen behind the card.
        root.setBackgroundColor(0x99000000);
        // A tap on the backdrop closes the page.
        root.setOnClickListener(this);

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xffffffff);
        bg.setCornerRadius(8 * d);
        card.setBackgroundDrawable(bg);
        // The card also closes on a tap, so any touch anywhere finishes the page.
        card.setOnClickListener(this);

        TextView title = new TextView(this);
        title.setText("填写说明");
        title.setTextSize(18);
        title.setTextColor(0xff333333);
        title.setGravity(Gravity.CENTER);
        card.addView(title);

        TextView text = new TextView(this);
        text.setText("车牌号码和发动机号码请按机动车行驶证上的“号牌号码”和“发动机号码”填写，"
                + "用于查询该车的违章记录。品牌车型可不选。");
        text.setTextSize(15);
        text.setTextColor(0xff4f4f4f);
        text.setPadding(0, pad, 0, pad);
        card.addView(text);

        ImageView licence = new ImageView(this);
        licence.setImageResource(R.mipmap.bg_xingshizheng);
        // Keeps the licence picture's aspect ratio at full card width.
        licence.setAdjustViewBounds(true);
        card.addView(licence, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 30dp side margin keeps the backdrop visible around the card.
        lp.leftMargin = lp.rightMargin = (int) (30 * d);
        root.addView(card, lp);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported under the same class name so that the two calls pair up.
        MobclickAgent.onPageStart(DialogAddCarTipsActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(DialogAddCarTipsActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
