/*
 * Binds the bar row's five views into an ItemViewHolder by resource id and clears them again on
 * unbind. It is the binder that ButterKnife.bind in ItemViewHolder's constructor runs.
 */
package com.velnetra.app.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;

public class BarAdapter$ItemViewHolder$$ViewBinder<T extends BarAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is required, so a layout without one of these ids fails here. Only the three
     * typed fields go through castView; itemBarRoot and childView stay plain View references.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_bar_root, "field 'itemBarRoot'");
        target.itemBarRoot = view;
        view = finder.findRequiredView(source, R.id.item_view, "field 'childView'");
        target.childView = view;
        view = finder.findRequiredView(source, R.id.view_parent, "field 'parentView'");
        target.parentView = finder.castView(view, R.id.view_parent, "field 'parentView'");
        view = finder.findRequiredView(source, R.id.tv_top, "field 'topText'");
        target.topText = finder.castView(view, R.id.tv_top, "field 'topText'");
        view = finder.findRequiredView(source, R.id.tv_bottom, "field 'bottomText'");
        target.bottomText = finder.castView(view, R.id.tv_bottom, "field 'bottomText'");
    }

    /**
     * Sets every bound field to null so the holder no longer refers to the row's views.
     */
    @Override
    public void unbind(T target) {
        target.itemBarRoot = null;
        target.childView = null;
        target.parentView = null;
        target.topText = null;
        target.bottomText = null;
    }
}
