/*
 * Binds UpdateCarActivity's four view fields by resource id, and sends clicks on the car-series
 * row and the save button to the activity's onClick. bind fills the fields and attaches the
 * listeners, and unbind clears the fields again, so the fields are usable only between the two
 * calls.
 */
package com.velnetra.app.ui.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;

public class UpdateCarActivity$$ViewBinder<T extends com.velnetra.app.ui.ui.UpdateCarActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required view is found in source and cast into its target field. The description strings
   * label the binding in ButterKnife's error if a view with that id is missing from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_text_car, "field 'mTvCarName'");
    target.mTvCarName = finder.castView(view, R.id.tv_text_car, "field 'mTvCarName'");
    view = finder.findRequiredView(source, R.id.tv_car_number, "field 'mTvCarNumber'");
    target.mTvCarNumber = finder.castView(view, R.id.tv_car_number, "field 'mTvCarNumber'");
    view = finder.findRequiredView(source, R.id.tv_motornum_number, "field 'mTvMotorNum'");
    target.mTvMotorNum = finder.castView(view, R.id.tv_motornum_number, "field 'mTvMotorNum'");
    view = finder.findRequiredView(source, R.id.iv_car_icon, "field 'mImageCar'");
    target.mImageCar = finder.castView(view, R.id.iv_car_icon, "field 'mImageCar'");
    view = finder.findRequiredView(source, R.id.tv_select_car_layout, "method 'onClick'");
    // DebouncingOnClickListener ignores a further click that arrives before the previous click has
    // been handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_btn_save, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the four view fields are nulled; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.mTvCarName = null;
    target.mTvCarNumber = null;
    target.mTvMotorNum = null;
    target.mImageCar = null;
  }
}
