/*
 * Fills the activity's mWrapRecyclerView field from the view with id wrap_recyclerview when
 * binding, and sets it back to null on unbind.
 */
package com.velnetra.app.ui.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.kevin.wraprecyclerview.WrapRecyclerView;

public class BxPriceInputActivity$$ViewBinder<T extends BxPriceInputActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, using the given field description, if the id is absent.
    view = finder.findRequiredView(source, R.id.wrap_recyclerview, "field 'mWrapRecyclerView'");
    target.mWrapRecyclerView = finder.castView(view, R.id.wrap_recyclerview, "field 'mWrapRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mWrapRecyclerView = null;
  }
}
