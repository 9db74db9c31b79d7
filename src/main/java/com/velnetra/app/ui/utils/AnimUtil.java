/*
 * Plays a slide-in and a slide-out animation on any view, and tells one registered listener when
 * to show or hide the child view. The two animations are loaded from resources once. Callers set a
 * listener with setOnChildViewListener and then call animin or animout. The show callback fires
 * when the in-animation starts, and the hide callback fires only when the out-animation ends, so
 * the view stays visible for the whole slide-out.
 */
package com.velnetra.app.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velnetra.app.ui.R;

public class AnimUtil {
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static AnimUtil animUtil;
    private Animation animationIn;
    private Animation animationOut;
    /**
     * Only one listener is held, so setting a new one replaces the old one. While it is null, both
     * animations still run but no callback is made.
     */
    private OnChildViewListener onChildViewListener;

    public AnimUtil(Context context) {
        this.animationIn = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        this.animationOut = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
        // The listeners are attached once, and each callback reads the listener field when it
        // runs, so it reaches whatever listener is current at that moment.
        this.animationIn.setAnimationListener(listener_in);
        this.animationOut.setAnimationListener(listener_out);
    }

    /**
     * Later calls ignore their Context and return the instance built from the first one.
     */
    public static AnimUtil getInstance(Context context) {
        if (animUtil == null) {
            animUtil = new AnimUtil(context);
        }
        return animUtil;
    }

    // Shows the child view as soon as the slide-in animation starts
    private Animation.AnimationListener listener_in = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            Logger.init().i("listener_in onChildViewListener:" + onChildViewListener);
            if (onChildViewListener != null) {
                onChildViewListener.showChildView();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }
    };

    // Hides the child view once the slide-out animation has finished
    private Animation.AnimationListener listener_out = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Logger.init().i("listener_out onChildViewListener:" + onChildViewListener);
            if (onChildViewListener != null) {
                onChildViewListener.hideChildView();
            }
        }
    };

    public void animin(View view) {
        view.startAnimation(animationIn);
        Logger.init().i("animin");
    }

    public void animout(View view) {
        view.startAnimation(animationOut);
        Logger.init().i("animout");
    }

    public void setOnChildViewListener(OnChildViewListener onChildViewListener) {
        this.onChildViewListener = onChildViewListener;
    }

    public interface OnChildViewListener {
        void showChildView();

        void hideChildView();
    }

}
