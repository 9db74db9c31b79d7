package com.velnetra.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Page image of the guide pager.
 */
public class MyImageView extends ImageView {

    /**
     * Plain ImageView; the two constructors allow creation in code and by inflation.
     */
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
