/*
 * Binds the move-car row's phone text, car-number text and slide switch into MyViewHolder. It also
 * wires the update button's click to the holder's onClick method.
 */
package com.velnetra.app.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;

public class MoveCarAdapter$MyViewHolder$$ViewBinder<T extends MoveCarAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * The click goes through a DebouncingOnClickListener, which ignores a repeat click that
     * arrives before the previous one has been handled. A layout missing any of these ids fails
     * here.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
        target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
        view = finder.findRequiredView(source, R.id.tv_carnum, "field 'tvCarNum'");
        target.tvCarNum = finder.castView(view, R.id.tv_carnum, "field 'tvCarNum'");
        view = finder.findRequiredView(source, R.id.slideswitch, "field 'mSwitch'");
        target.mSwitch = finder.castView(view, R.id.slideswitch, "field 'mSwitch'");
        view = finder.findRequiredView(source, R.id.tv_update, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the three fields are cleared. The click listener on tv_update stays attached to that
     * view.
     */
    @Override
    public void unbind(T target) {
        target.tvPhone = null;
        target.tvCarNum = null;
        target.mSwitch = null;
    }
}
