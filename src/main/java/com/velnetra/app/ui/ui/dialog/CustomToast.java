package com.velnetra.app.ui.ui.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast with a rounded dark background; its text can be replaced while it is reused.
 */
public class CustomToast extends Toast {

    private final TextView mTextView;

    public CustomToast(Context context, String text, int duration) {
        // Uses the application context so a toast that outlives its screen holds no activity.
        super(context.getApplicationContext());
        Context app = context.getApplicationContext();
        float density = app.getResources().getDisplayMetrics().density;
        mTextView = new TextView(app);
        // Toast.setText looks up the view with this id. Without it, the inherited setText fails on
        // a custom view.
        mTextView.setId(android.R.id.message);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        bg.setCornerRadius(6 * density);
        mTextView.setBackgroundDrawable(bg);
        mTextView.setTextColor(0xffffffff);
        // With no unit given, 15 is in sp.
        mTextView.setTextSize(15);
        mTextView.setGravity(Gravity.CENTER);
        int h = (int) (16 * density);
        int v = (int) (10 * density);
        mTextView.setPadding(h, v, h, v);
        mTextView.setText(text);
        setView(mTextView);
        setDuration(duration);
    }

    /**
     * Changes the text of this instance, so a toast already shown can be reused instead of
     * stacking new ones.
     */
    public void setTextMsg(String text) {
        mTextView.setText(text);
    }
}
