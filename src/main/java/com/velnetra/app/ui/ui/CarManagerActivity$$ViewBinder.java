/*
 * Looks up the car manager screen's views by id, stores them in the activity's fields, and sends
 * clicks on the add and delete buttons to the activity's single onClick. bind must run before any
 * of these fields are read. Any id missing from the layout makes the lookup fail, and the quoted
 * text names the field or method that needed it. unbind clears the five fields but leaves the
 * click listeners on the views.
 */
package com.velnetra.app.ui.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.velnetra.app.ui.R;
import com.flyco.roundview.RoundButton;

public class CarManagerActivity$$ViewBinder<T extends CarManagerActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd' and method 'onClick'");
        target.mBtnAdd = finder.castView(view, R.id.btn_add, "field 'mBtnAdd'");
        // The debouncing listener drops rapid repeated taps, so one burst of taps reaches onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ck_all, "field 'mCkAll'");
        target.mCkAll = finder.castView(view, R.id.ck_all, "field 'mCkAll'");
        view = finder.findRequiredView(source, R.id.rl_bottom_ck, "field 'mRlBottomCk'");
        target.mRlBottomCk = finder.castView(view, R.id.rl_bottom_ck, "field 'mRlBottomCk'");
        view = finder.findRequiredView(source, R.id.tv_num, "field 'mTvNum'");
        target.mTvNum = finder.castView(view, R.id.tv_num, "field 'mTvNum'");
        // The delete button has a listener but no field, which is why unbind has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.btn_delete, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        target.mListView = null;
        target.mBtnAdd = null;
        target.mCkAll = null;
        target.mRlBottomCk = null;
        target.mTvNum = null;
    }
}
