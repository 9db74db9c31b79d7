/*
 * Binds the list view with id listView into the activity's mListView field on bind, failing if the
 * layout lacks it, and clears that field again on unbind.
 */
package com.velnetra.app.ui.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;

public class CarTypeActivity$$ViewBinder<T extends CarTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
