/*
 * Connects SetActivity's two badge image views to their fields. Clicks on the feedback, about and
 * update rows go to the activity's single onClick, which tells them apart by view id. Each lookup
 * throws through the finder if its id is absent from the layout. unbind clears only the two badge
 * fields, because the rows are held by their listeners rather than by fields.
 */
package com.velnetra.app.ui.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;

public class SetActivity$$ViewBinder<T extends SetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_feedback_badge, "field 'mIvFeedBackBadge'");
    target.mIvFeedBackBadge = finder.castView(view, R.id.iv_feedback_badge, "field 'mIvFeedBackBadge'");
    view = finder.findRequiredView(source, R.id.iv_about_badge, "field 'mIvAboutBadge'");
    target.mIvAboutBadge = finder.castView(view, R.id.iv_about_badge, "field 'mIvAboutBadge'");
    // Each of the three rows gets its own debouncing listener, and all three call the same
    // onClick.
    view = finder.findRequiredView(source, R.id.tv_layout_fankui, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_layout_about, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_layout_updateapp, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mIvFeedBackBadge = null;
    target.mIvAboutBadge = null;
  }
}
