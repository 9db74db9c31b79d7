/*
 * Connects an inflated WzInfoActivity layout to that activity. bind looks up each required view by
 * resource id, casts it into the matching activity field, and gives four clickable views debounced
 * listeners that all forward to the activity's one onClick. unbind clears the eight view fields
 * again. bind has to run before the activity reads any of those fields, which is why
 * WzInfoActivity.findViews calls ButterKnife.bind(this) before anything else.
 */
package com.velnetra.app.ui.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;

public class WzInfoActivity$$ViewBinder<T extends WzInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, using the quoted description, when source has no view with the given
   * id, so every id listed here must exist in the activity's layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListview'");
    // castView casts the found view to the target field's declared type, so the layout element
    // must really be a ListView, LinearLayout, TextView, CheckBox or ImageView as each field
    // expects.
    target.mListview = finder.castView(view, R.id.listView, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.layout_bottom1, "field 'mBottom1Layout'");
    target.mBottom1Layout = finder.castView(view, R.id.layout_bottom1, "field 'mBottom1Layout'");
    view = finder.findRequiredView(source, R.id.layout_bottom2, "field 'mBottom2Layout'");
    target.mBottom2Layout = finder.castView(view, R.id.layout_bottom2, "field 'mBottom2Layout'");
    view = finder.findRequiredView(source, R.id.tv_fee_total, "field 'mFeeTotalTv'");
    target.mFeeTotalTv = finder.castView(view, R.id.tv_fee_total, "field 'mFeeTotalTv'");
    view = finder.findRequiredView(source, R.id.tv_fee_service, "field 'mFeeServiceTv'");
    target.mFeeServiceTv = finder.castView(view, R.id.tv_fee_service, "field 'mFeeServiceTv'");
    view = finder.findRequiredView(source, R.id.checkbox_read, "field 'mReadCheckBox'");
    target.mReadCheckBox = finder.castView(view, R.id.checkbox_read, "field 'mReadCheckBox'");
    view = finder.findRequiredView(source, R.id.im_car, "field 'mCarIm'");
    target.mCarIm = finder.castView(view, R.id.im_car, "field 'mCarIm'");
    view = finder.findRequiredView(source, R.id.tv_carNum, "field 'mCarNumTv'");
    target.mCarNumTv = finder.castView(view, R.id.tv_carNum, "field 'mCarNumTv'");
    // The submit, update-car, delete-car and agreement views share target.onClick, which tells
    // them apart by view id. DebouncingOnClickListener ignores a second click that arrives before
    // the first has been handled.
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_update_car, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete_car, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_agreement, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Only the view fields are nulled. The click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mListview = null;
    target.mBottom1Layout = null;
    target.mBottom2Layout = null;
    target.mFeeTotalTv = null;
    target.mFeeServiceTv = null;
    target.mReadCheckBox = null;
    target.mCarIm = null;
    target.mCarNumTv = null;
  }
}
