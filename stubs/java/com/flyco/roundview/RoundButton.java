// Stand-in for Flyco RoundView's RoundButton: a TextView drawn as a button on a rounded solid background.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class RoundButton extends TextView {

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
        Drawable bg = getBackground();
        int color;
        if (bg instanceof ColorDrawable) {
            color = ((ColorDrawable) bg).getColor();
        } else if (bg == null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
            color = a.getColor(0, 0xFF3CA3FF);
            a.recycle();
        } else {
            return;
        }
        round(this, color);
    }

    /** Replaces the view's background with a solid colour whose corners are rounded by 4dp. */
    static void round(View v, int color) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(color);
        // The radius is always 4dp here; Flyco's RoundButton takes it from the rv_cornerRadius
        // attribute.
        g.setCornerRadius(4 * v.getResources().getDisplayMetrics().density);
        v.setBackground(g);
    }
}
