package com.velnetra.app.ui.utils;

import android.content.Context;

/**
 * dp / px conversion.
 */
public class DensityUtil {

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 5 dp at density 1.5 gives 7.5 + 0.5, which is 8 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
