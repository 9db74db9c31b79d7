/*
 * Binds and unbinds the six TextView fields of an OpinionAdapter.OpinionViewHolder. bind looks up
 * each view by id in the item view and casts it into the matching field, and unbind clears them
 * all.
 */
package com.velnetra.app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;

public class OpinionAdapter$OpinionViewHolder$$ViewBinder<T extends OpinionAdapter.OpinionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when an id is absent, so all six ids must
    // exist in the row layout.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_title2, "field 'tvTitle2'");
    target.tvTitle2 = finder.castView(view, R.id.tv_title2, "field 'tvTitle2'");
    view = finder.findRequiredView(source, R.id.tv_content2, "field 'tvContent2'");
    target.tvContent2 = finder.castView(view, R.id.tv_content2, "field 'tvContent2'");
    view = finder.findRequiredView(source, R.id.tv_date2, "field 'tvDate2'");
    target.tvDate2 = finder.castView(view, R.id.tv_date2, "field 'tvDate2'");
  }

  /**
   * Nulls every field set in bind, so the holder no longer references the row's views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvContent = null;
    target.tvDate = null;
    target.tvTitle2 = null;
    target.tvContent2 = null;
    target.tvDate2 = null;
  }
}
