package com.velnetra.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView used for the texts of the title bar (HeaderLayout).
 */
public class HandyTextView extends TextView {

    /**
     * Adds nothing to TextView; the three constructors let it be built in code or inflated from
     * layouts.
     */
    public HandyTextView(Context context) {
        super(context);
    }

    public HandyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
