// Stand-in for Flyco RoundView's RoundLinearLayout: a LinearLayout whose solid background colour gets rounded corners.
package com.flyco.roundview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() instanceof ColorDrawable) {
            // Always 4dp corners, ignoring rv_cornerRadius.
            RoundButton.round(this, ((ColorDrawable) getBackground()).getColor());
        }
    }
}
