/*
 * Connects AddCarActivity's layout to its fields and click handler. bind looks up each view by id
 * in source and stores six of them in the target's fields. It attaches a debouncing listener to
 * five views, and every one of those listeners forwards to the single target.onClick. unbind
 * clears only the six stored fields. The three click-only views are never kept, so nothing is
 * cleared for them and their listeners stay attached.
 */
package com.velnetra.app.ui.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;

public class AddCarActivity$$ViewBinder<T extends AddCarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the source
    // layout, so every id bound here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.tv_car_number_city, "field 'mTvCarNumberCity' and method 'onClick'");
    target.mTvCarNumberCity = finder.castView(view, R.id.tv_car_number_city, "field 'mTvCarNumberCity'");
    // All five listeners call the same onClick, which tells the views apart by id. The debouncing
    // wrapper drops further clicks that arrive before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_bottom_arrow, "field 'mIbBottomArrow' and method 'onClick'");
    target.mIbBottomArrow = finder.castView(view, R.id.ib_bottom_arrow, "field 'mIbBottomArrow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_car_number, "field 'mTvCarNumber'");
    target.mTvCarNumber = finder.castView(view, R.id.tv_car_number, "field 'mTvCarNumber'");
    view = finder.findRequiredView(source, R.id.tv_motornum_number, "field 'mTvMotornumNumber'");
    target.mTvMotornumNumber = finder.castView(view, R.id.tv_motornum_number, "field 'mTvMotornumNumber'");
    view = finder.findRequiredView(source, R.id.iv_car_icon, "field 'mIvCarIcon'");
    target.mIvCarIcon = finder.castView(view, R.id.iv_car_icon, "field 'mIvCarIcon'");
    view = finder.findRequiredView(source, R.id.tv_text_car, "field 'mTvTextCar'");
    target.mTvTextCar = finder.castView(view, R.id.tv_text_car, "field 'mTvTextCar'");
    // The help icon, the car-type row and the save button get only a listener; no field holds
    // them.
    view = finder.findRequiredView(source, R.id.iv_wenhao_icon, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_select_car_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_btn_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * After unbind these six fields are null, so the activity must not use them again.
   */
  @Override public void unbind(T target) {
    target.mTvCarNumberCity = null;
    target.mIbBottomArrow = null;
    target.mTvCarNumber = null;
    target.mTvMotornumNumber = null;
    target.mIvCarIcon = null;
    target.mTvTextCar = null;
  }
}
