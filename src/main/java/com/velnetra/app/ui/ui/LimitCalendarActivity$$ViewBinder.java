/*
 * Binds the calendar screen's four views: it looks each one up by id, casts it and stores it in
 * the target's field, and unbind sets those fields back to null.
 */
package com.velnetra.app.ui.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;

public class LimitCalendarActivity$$ViewBinder<T extends com.velnetra.app.ui.ui.LimitCalendarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // given source, so every id here must exist in the screen's layout.
    view = finder.findRequiredView(source, R.id.picker_view, "field 'mPickerView'");
    target.mPickerView = finder.castView(view, R.id.picker_view, "field 'mPickerView'");
    view = finder.findRequiredView(source, R.id.tv_car_number, "field 'mCarNumTv'");
    target.mCarNumTv = finder.castView(view, R.id.tv_car_number, "field 'mCarNumTv'");
    view = finder.findRequiredView(source, R.id.tv_cur_date, "field 'mCurDateTv'");
    target.mCurDateTv = finder.castView(view, R.id.tv_cur_date, "field 'mCurDateTv'");
    view = finder.findRequiredView(source, R.id.tv_limit_shuoming, "field 'mLimitSmTv'");
    target.mLimitSmTv = finder.castView(view, R.id.tv_limit_shuoming, "field 'mLimitSmTv'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops the target's references to the views, so none are held after
    // unbind.
    target.mPickerView = null;
    target.mCarNumTv = null;
    target.mCurDateTv = null;
    target.mLimitSmTv = null;
  }
}
