/*
 * Connects a SearchViewHolder to its row view. It looks up the title and address text views by id
 * and stores them in the holder's fields. It also sends clicks and long clicks on the row
 * container to the holder's onClick and onLongClick.
 */
package com.velnetra.app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;

public class SearchViewAdapter$SearchViewHolder$$ViewBinder<T extends SearchViewAdapter.SearchViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.tv_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'addressTv'");
    target.addressTv = finder.castView(view, R.id.tv_address, "field 'addressTv'");
    view = finder.findRequiredView(source, R.id.recycler_view_item_view, "method 'onClick' and method 'onLongClick'");
    // The debouncing wrapper drops rapid repeat clicks before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new android.view.View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
  }

  /**
   * Only the two view fields are cleared; the listeners stay attached to the row container view.
   */
  @Override public void unbind(T target) {
    target.titleTv = null;
    target.addressTv = null;
  }
}
