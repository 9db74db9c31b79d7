/*
 * Binds MyCenterActivity to its layout. bind looks up the slide-up panel and the recycler view and
 * stores them in the activity's fields. It then gives the take-photo, pick-photo and cancel
 * buttons listeners that all forward to the activity's single onClick, which tells them apart by
 * view id. unbind clears only the two fields; the button listeners stay attached to their views.
 */
package com.velnetra.app.ui.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.view.SlideBottomPanel;
import com.kevin.wraprecyclerview.WrapRecyclerView;

public class MyCenterActivity$$ViewBinder<T extends MyCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the inflated
    // layout, so every id here must exist in activity_mycenter.
    view = finder.findRequiredView(source, R.id.sbv, "field 'mSbv'");
    target.mSbv = (SlideBottomPanel) finder.castView(view, R.id.sbv, "field 'mSbv'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mWrapRecyclerView'");
    target.mWrapRecyclerView = (WrapRecyclerView) finder.castView(view, R.id.recyclerview, "field 'mWrapRecyclerView'");
    view = finder.findRequiredView(source, R.id.btn_take_photo, "method 'onClick'");
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap does not start
    // the camera or gallery twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_pick_photo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_take_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mSbv = null;
    target.mWrapRecyclerView = null;
  }
}
