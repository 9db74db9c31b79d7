/*
 * Wires the feedback screen's views into its fields: the text field, the recycler view and the
 * look-all button, each required to exist. The look-all and submit views both forward clicks to
 * the activity's onClick through a debouncing listener that drops rapid repeat clicks. Unbind
 * nulls the three fields.
 */
package com.velnetra.app.ui.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;

public class FanKuiActivity$$ViewBinder<T extends FanKuiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_edittext_context, "field 'mEditTextContent'");
    target.mEditTextContent = finder.castView(view, R.id.tv_edittext_context, "field 'mEditTextContent'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.btn_look_all, "field 'mBtnLookAll' and method 'onClick'");
    target.mBtnLookAll = finder.castView(view, R.id.btn_look_all, "field 'mBtnLookAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The submit view is not stored in a field; only its click is bound, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.tv_submit_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEditTextContent = null;
    target.mRecyclerView = null;
    target.mBtnLookAll = null;
  }
}
