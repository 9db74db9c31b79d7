/*
 * Fills the two fields that WeatherActivity marks with @Bind. bind looks up each required view by
 * id in source, casts it to the field's type and assigns it to target. unbind sets both fields
 * back to null so the activity no longer holds the views.
 */
package com.velnetra.app.ui.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.kevin.wraprecyclerview.WrapRecyclerView;

public class WeatherActivity$$ViewBinder<T extends WeatherActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is passed along with the id so that a lookup or cast failure can name
    // the field that could not be bound.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_container, "field 'mSwipeLayout'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mWrapRecyclerView'");
    target.mWrapRecyclerView = (WrapRecyclerView) finder.castView(view, R.id.recyclerview, "field 'mWrapRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mSwipeLayout = null;
    target.mWrapRecyclerView = null;
  }
}
