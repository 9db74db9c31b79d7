/*
 * Binds the map activity's four text views and its button from a layout source to the activity's
 * fields, and clears those fields again. bind looks up each id as a required view, casts it and
 * stores it on the target. The button also gets a debounced click listener that forwards to the
 * target's onClick. unbind sets every bound field back to null.
 */
package com.velnetra.app.ui.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;

public class WzMapActivity$$ViewBinder<T extends com.velnetra.app.ui.ui.WzMapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when a required view
    // is absent from the source.
    view = finder.findRequiredView(source, R.id.tv_wz_time, "field 'mWzTimeTv'");
    target.mWzTimeTv = finder.castView(view, R.id.tv_wz_time, "field 'mWzTimeTv'");
    view = finder.findRequiredView(source, R.id.tv_wz_why, "field 'mWzWhyTv'");
    target.mWzWhyTv = finder.castView(view, R.id.tv_wz_why, "field 'mWzWhyTv'");
    view = finder.findRequiredView(source, R.id.tv_wz_address, "field 'mWzAddressTv'");
    target.mWzAddressTv = finder.castView(view, R.id.tv_wz_address, "field 'mWzAddressTv'");
    view = finder.findRequiredView(source, R.id.tv_wz_chufa, "field 'mWzChufaTv'");
    target.mWzChufaTv = finder.castView(view, R.id.tv_wz_chufa, "field 'mWzChufaTv'");
    view = finder.findRequiredView(source, R.id.btn_wzdb, "field 'mWzdbBtn' and method 'onClick'");
    target.mWzdbBtn = finder.castView(view, R.id.btn_wzdb, "field 'mWzdbBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mWzTimeTv = null;
    target.mWzWhyTv = null;
    target.mWzAddressTv = null;
    target.mWzChufaTv = null;
    target.mWzdbBtn = null;
  }
}
