/*
 * Connects the view fields of UserPlAdapter.HeaderViewHolder to the views of an inflated header
 * layout, and releases them again. bind finds each of the nine views by resource id inside source,
 * casts it to the field's declared type and assigns it. unbind sets the same nine fields back to
 * null. ButterKnife.bind on the holder reaches this class by its name.
 */
package com.velnetra.app.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;

public class UserPlAdapter$HeaderViewHolder$$ViewBinder<T extends UserPlAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id rather than returning null, and the quoted text names
    // the field in that failure. So a layout without one of these ids cannot leave a field
    // silently null.
    view = finder.findRequiredView(source, R.id.layout_zan, "field 'layoutZan'");
    target.layoutZan = finder.castView(view, R.id.layout_zan, "field 'layoutZan'");
    view = finder.findRequiredView(source, R.id.layout_cai, "field 'layoutCai'");
    target.layoutCai = finder.castView(view, R.id.layout_cai, "field 'layoutCai'");
    view = finder.findRequiredView(source, R.id.layout_pl, "field 'layoutPl'");
    target.layoutPl = finder.castView(view, R.id.layout_pl, "field 'layoutPl'");
    view = finder.findRequiredView(source, R.id.iv_park_zan, "field 'ivZan'");
    target.ivZan = finder.castView(view, R.id.iv_park_zan, "field 'ivZan'");
    view = finder.findRequiredView(source, R.id.iv_park_cai, "field 'ivCai'");
    target.ivCai = finder.castView(view, R.id.iv_park_cai, "field 'ivCai'");
    view = finder.findRequiredView(source, R.id.iv_park_pl, "field 'ivPl'");
    target.ivPl = finder.castView(view, R.id.iv_park_pl, "field 'ivPl'");
    view = finder.findRequiredView(source, R.id.tv_park_zan, "field 'tvZan'");
    target.tvZan = finder.castView(view, R.id.tv_park_zan, "field 'tvZan'");
    view = finder.findRequiredView(source, R.id.tv_park_cai, "field 'tvCai'");
    target.tvCai = finder.castView(view, R.id.tv_park_cai, "field 'tvCai'");
    view = finder.findRequiredView(source, R.id.tv_park_pl, "field 'tvPl'");
    target.tvPl = finder.castView(view, R.id.tv_park_pl, "field 'tvPl'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind set, so the holder no longer keeps the header's view tree
    // reachable. The holder's views must not be used again until bind runs.
    target.layoutZan = null;
    target.layoutCai = null;
    target.layoutPl = null;
    target.ivZan = null;
    target.ivCai = null;
    target.ivPl = null;
    target.tvZan = null;
    target.tvCai = null;
    target.tvPl = null;
  }
}
