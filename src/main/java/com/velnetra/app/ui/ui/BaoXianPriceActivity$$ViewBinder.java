/*
 * Binds the five view fields of BaoXianPriceActivity from its layout and releases them again. bind
 * looks up each view by id, casts it to its field's type and stores it on the target. It also
 * routes clicks on the query-price button to the activity's onClick.
 */
package com.velnetra.app.ui.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;
import com.flyco.roundview.RoundButton;
import com.flyco.tablayout.CommonTabLayout;

public class BaoXianPriceActivity$$ViewBinder<T extends com.velnetra.app.ui.ui.BaoXianPriceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout, so every one of these views must exist.
    view = finder.findRequiredView(source, R.id.tab, "field 'mTab'");
    target.mTab = finder.castView(view, R.id.tab, "field 'mTab'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'mBottomLayout'");
    target.mBottomLayout = finder.castView(view, R.id.ll_bottom, "field 'mBottomLayout'");
    view = finder.findRequiredView(source, R.id.btn_query_price, "field 'mQueryPriceBtn' and method 'onClick'");
    target.mQueryPriceBtn = finder.castView(view, R.id.btn_query_price, "field 'mQueryPriceBtn'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so one tap sends at most one price request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTotalPriceText'");
    target.mTotalPriceText = finder.castView(view, R.id.tv_total_price, "field 'mTotalPriceText'");
  }

  /**
   * Nulls the same fields bind set so the target no longer holds view references; the button's
   * click listener is left attached.
   */
  @Override public void unbind(T target) {
    target.mTab = null;
    target.mViewPager = null;
    target.mBottomLayout = null;
    target.mQueryPriceBtn = null;
    target.mTotalPriceText = null;
  }
}
