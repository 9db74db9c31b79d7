/*
 * Binds the tab strip and pager views to mTab and mViewPager, failing when either id is absent
 * from the layout. unbind nulls both fields so that they no longer point at the views.
 */
package com.velnetra.app.ui.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.flyco.tablayout.CommonTabLayout;

public class CarMovedActivity$$ViewBinder<T extends CarMovedActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tab, "field 'mTab'");
        target.mTab = finder.castView(view, R.id.tab, "field 'mTab'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    }

    @Override public void unbind(T target) {
        target.mTab = null;
        target.mViewPager = null;
    }
}
