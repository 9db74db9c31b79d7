/*
 * Binds SearchFragment's mRecyclerView to the recyclerview_search view when ButterKnife binds the
 * fragment, failing if that view is missing, and clears the field again on unbind.
 */
package com.velnetra.app.ui.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview_search, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview_search, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
