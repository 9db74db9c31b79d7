/*
 * Connects a WzDetailActivity to its views: bind looks up each required view by resource id,
 * stores four of them in the target's fields, and forwards clicks on two of them to the target's
 * onClick; unbind later clears the stored fields.
 */
package com.velnetra.app.ui.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.xlistview.XListView;

public class WzDetailActivity$$ViewBinder<T extends com.velnetra.app.ui.ui.WzDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both a field and a method because this one view fills mTvStopHere and
    // also gets a click listener.
    view = finder.findRequiredView(source, R.id.tv_stop_here, "field 'mTvStopHere' and method 'onClick'");
    target.mTvStopHere = finder.castView(view, R.id.tv_stop_here, "field 'mTvStopHere'");
    // The debouncing listener ignores rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_bottom_comment, "field 'mCommentRl'");
    target.mCommentRl = finder.castView(view, R.id.rl_bottom_comment, "field 'mCommentRl'");
    view = finder.findRequiredView(source, R.id.edittext_content, "field 'mEditTextContent'");
    target.mEditTextContent = finder.castView(view, R.id.edittext_content, "field 'mEditTextContent'");
    view = finder.findRequiredView(source, R.id.xlistview, "field 'xListView'");
    target.xListView = finder.castView(view, R.id.xlistview, "field 'xListView'");
    // btn_send is looked up only to attach its listener, so no field holds it and unbind leaves it
    // alone.
    view = finder.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the listeners set in bind stay on the views.
    target.mTvStopHere = null;
    target.mCommentRl = null;
    target.mEditTextContent = null;
    target.xListView = null;
  }
}
