/*
 * Binds SplashActivity's pager and start button to their fields and forwards button clicks to
 * onClick through a debouncing listener. A single lookup serves both the button field and its
 * listener, and its description names both uses. unbind clears the two fields.
 */
package com.velnetra.app.ui.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpage, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpage, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.btn_go_app, "field 'mBtnGoApp' and method 'onClick'");
    target.mBtnGoApp = finder.castView(view, R.id.btn_go_app, "field 'mBtnGoApp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.mBtnGoApp = null;
  }
}
