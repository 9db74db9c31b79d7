package com.velnetra.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Bottom sheet: hidden until show(), which slides its children up from the bottom edge; hide() slides
 * them back down. A tap on the panel outside its children also hides it.
 */
public class SlideBottomPanel extends FrameLayout {

    private static final int DURATION = 300;
    private boolean mShowing;

    public SlideBottomPanel(Context context) {
        super(context);
    }

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideBottomPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The panel always starts hidden after inflation, whatever the layout says. This matches
        // mShowing being false.
        setVisibility(View.GONE);
    }

    public boolean isPanelShowing() {
        return mShowing;
    }

    public void show() {
        if (mShowing) {
            return;
        }
        mShowing = true;
        setVisibility(View.VISIBLE);
        // RELATIVE_TO_PARENT fractions: 1 means one full parent height below, 0 means in place.
        slide(1f, 0f);
    }

    public void hide() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        slide(0f, 1f);
        // The panel turns GONE only when the slide-out ends. mGone re-checks mShowing, so a show()
        // within DURATION keeps it visible.
        postDelayed(mGone, DURATION);
    }

    private final Runnable mGone = new Runnable() {
        @Override
        public void run() {
            if (!mShowing) {
                setVisibility(View.GONE);
            }
        }
    };

    private void slide(float fromY, float toY) {
        for (int i = 0; i < getChildCount(); i++) {
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
            anim.setDuration(DURATION);
            // Fill-after holds each child at the end of its slide. Only the drawing moves; layout
            // positions never change.
            anim.setFillAfter(true);
            getChildAt(i).startAnimation(anim);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A hidden panel lets touches pass. While shown, it consumes every touch reaching it and
        // hides on the lift.
        if (!mShowing) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }
}
