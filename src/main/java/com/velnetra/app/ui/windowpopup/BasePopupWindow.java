package com.velnetra.app.ui.windowpopup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow over a content view: subclasses find their views (initViews), wire them (initEvents)
 * and fill them (init), in that order, while the window is built.
 */
public abstract class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(View contentView, int width, int height) {
        // Focusable, so the popup takes key input while open.
        super(contentView, width, height, true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform releases.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // These run from the constructor, before any field initializers of the subclass have run.
        initViews();
        initEvents();
        init();
    }

    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();
}
