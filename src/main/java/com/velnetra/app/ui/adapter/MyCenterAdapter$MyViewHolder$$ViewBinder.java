/*
 * Binds the personal-centre row's title text and badge image into MyViewHolder. It also routes
 * clicks on the row root to the holder's onClick method.
 */
package com.velnetra.app.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;

public class MyCenterAdapter$MyViewHolder$$ViewBinder<T extends MyCenterAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'titleText'");
        target.titleText = finder.castView(view, R.id.tv_title, "field 'titleText'");
        view = finder.findRequiredView(source, R.id.iv_img, "field 'img'");
        target.img = finder.castView(view, R.id.iv_img, "field 'img'");
        // The row root's clicks pass through a debouncing listener, which drops a repeat click
        // that comes before the previous one has been handled.
        view = finder.findRequiredView(source, R.id.home_item_root, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears only the two fields. The root's click listener stays attached.
     */
    @Override
    public void unbind(T target) {
        target.titleText = null;
        target.img = null;
    }
}
