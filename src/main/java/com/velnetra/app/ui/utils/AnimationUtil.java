/*
 * Static helpers that slide a view vertically with a 600 ms TranslateAnimation that keeps its end
 * position when finished. The two-argument variants move by absolute pixels; TopAnimaIn2 and the
 * one-argument TopAnimaOut measure offsets as fractions of the view's own height.
 */
package com.velnetra.app.ui.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 动画类
 */
public class AnimationUtil {

	/**
	 * 控制控件进入 动画
	 * 
	 * @param view
	 * @param fromYDelta
	 *            动画初始Y轴位置
	 */
	public static void TopAnimaIn(final View view, float fromYDelta) {
		// Made visible before the slide so the view can be seen while it moves from fromYDelta
		// pixels back to its laid-out position.
		view.setVisibility(View.VISIBLE);
		TranslateAnimation anim = new TranslateAnimation(0, 0, fromYDelta, 0);
		anim.setDuration(600);
		anim.setFillAfter(true);
		view.setAnimation(anim);
		anim.startNow();
	}

	/**
	 * 控制控件退出 动画
	 * 
	 * @param view
	 * @param toYDelta
	 *            动画结束后,停止位置y轴距离
	 */
	public static void TopAnimaOut(final View view, float toYDelta) {
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, toYDelta);
		anim.setDuration(600);
		anim.setFillAfter(true);
		view.setAnimation(anim);
		anim.startNow();
		// The listener is attached after startNow, and onAnimationEnd casts the view to
		// LinearLayout to clear its children, so callers must pass a LinearLayout.
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((LinearLayout) view).removeAllViews();
			}
		});
	}

	/**
	 * 控制控件进入 动画
	 * 
	 * @param mView
	 * @param fromYDelta
	 *            动画初始Y轴位置
	 */
	public static void TopAnimaIn2(final View mView, float fromYDelta) {
		// fromYDelta is a multiple of the view's own height: 1.0f starts one full height below,
		// -0.5f starts half a height above. Unlike TopAnimaIn, this does not change visibility.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromYDelta,
				Animation.RELATIVE_TO_SELF, 0f);
		anim.setDuration(600);
		anim.setFillAfter(true);
		mView.setAnimation(anim);
		anim.startNow();
	}

	/**
	 * 控制控件退出 动画
	 * 
	 * @param mView
	 */
	public static void TopAnimaOut(final View mView) {
		// Ends at -1.0 of its own height, exactly one view height above its laid-out place.
		// setFillAfter holds it there, but the view stays VISIBLE and keeps its children.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		anim.setDuration(600);
		anim.setFillAfter(true);
		mView.setAnimation(anim);
		anim.startNow();
	}

}
