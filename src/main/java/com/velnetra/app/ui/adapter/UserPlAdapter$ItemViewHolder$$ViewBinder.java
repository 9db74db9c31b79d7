/*
 * Fills the six view fields of UserPlAdapter.ItemViewHolder from a comment-row layout and clears
 * them on unbind. Each field is found by its resource id under source, cast to its declared type
 * and assigned. unbind nulls the same six fields in the same order.
 */
package com.velnetra.app.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;

public class UserPlAdapter$ItemViewHolder$$ViewBinder<T extends UserPlAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Because the lookup is required, a missing id fails here and names the field. llpl is
    // therefore never left null for the click wiring in getView.
    view = finder.findRequiredView(source, R.id.ll_pl, "field 'llpl'");
    target.llpl = finder.castView(view, R.id.ll_pl, "field 'llpl'");
    view = finder.findRequiredView(source, R.id.iv_header, "field 'ivHeader'");
    target.ivHeader = finder.castView(view, R.id.iv_header, "field 'ivHeader'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_child, "field 'tvChild'");
    target.tvChild = finder.castView(view, R.id.tv_child, "field 'tvChild'");
  }

  @Override
  public void unbind(T target) {
    // After these assignments the holder no longer references its row views; no other cleanup
    // happens here.
    target.llpl = null;
    target.ivHeader = null;
    target.tvDate = null;
    target.tvContent = null;
    target.tvName = null;
    target.tvChild = null;
  }
}
