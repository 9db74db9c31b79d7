/*
 * Connects the order screen's layout to OrderActivity: bind looks up the five count and fee text
 * views by id, failing with the given field description if any is missing, and stores them in the
 * activity's fields. It also routes clicks on the confirm button to the activity's onClick through
 * ButterKnife's debouncing listener. unbind sets the five view fields back to null.
 */
package com.velnetra.app.ui.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;

public class OrderActivity$$ViewBinder<T extends OrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_wz_num, "field 'mWzNumTv'");
    target.mWzNumTv = finder.castView(view, R.id.tv_wz_num, "field 'mWzNumTv'");
    view = finder.findRequiredView(source, R.id.tv_fakuan_fee_total, "field 'mWzFaKuanFeeTotalTv'");
    target.mWzFaKuanFeeTotalTv = finder.castView(view, R.id.tv_fakuan_fee_total, "field 'mWzFaKuanFeeTotalTv'");
    view = finder.findRequiredView(source, R.id.tv_shouwu_fee_total, "field 'mWzShouXuFeeTotalTv'");
    target.mWzShouXuFeeTotalTv = finder.castView(view, R.id.tv_shouwu_fee_total, "field 'mWzShouXuFeeTotalTv'");
    view = finder.findRequiredView(source, R.id.tv_yinggai_fee_total, "field 'mWzYingGaiFeeTotalTv'");
    target.mWzYingGaiFeeTotalTv = finder.castView(view, R.id.tv_yinggai_fee_total, "field 'mWzYingGaiFeeTotalTv'");
    view = finder.findRequiredView(source, R.id.tv_order_fee_total, "field 'mOrderFeeTotalTv'");
    target.mOrderFeeTotalTv = finder.castView(view, R.id.tv_order_fee_total, "field 'mOrderFeeTotalTv'");
    // The confirm button is looked up only to attach its listener and is kept in no field, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_order_sure, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mWzNumTv = null;
    target.mWzFaKuanFeeTotalTv = null;
    target.mWzShouXuFeeTotalTv = null;
    target.mWzYingGaiFeeTotalTv = null;
    target.mOrderFeeTotalTv = null;
  }
}
