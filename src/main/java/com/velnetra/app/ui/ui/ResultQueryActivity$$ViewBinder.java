/*
 * Wires a ResultQueryActivity's ten views to its fields and its repeat-query button to its click
 * handler. bind looks up each id in the source through the finder, which throws if the view is
 * missing, then casts it into the matching field. unbind nulls the same ten fields so the activity
 * no longer holds the views. bind must run before any bound field is read. The description string
 * passed with each lookup only names the field or method in the error that a failed lookup raises.
 */
package com.velnetra.app.ui.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;

public class ResultQueryActivity$$ViewBinder<T extends ResultQueryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.tv_name, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'mCodeText'");
    target.mCodeText = finder.castView(view, R.id.tv_code, "field 'mCodeText'");
    view = finder.findRequiredView(source, R.id.tv_call_number, "field 'mCallNumText'");
    target.mCallNumText = finder.castView(view, R.id.tv_call_number, "field 'mCallNumText'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'mAreaText'");
    target.mAreaText = finder.castView(view, R.id.tv_area, "field 'mAreaText'");
    view = finder.findRequiredView(source, R.id.tv_qyjc, "field 'mQyjcText'");
    target.mQyjcText = finder.castView(view, R.id.tv_qyjc, "field 'mQyjcText'");
    view = finder.findRequiredView(source, R.id.tv_jdbm, "field 'mJdbmText'");
    target.mJdbmText = finder.castView(view, R.id.tv_jdbm, "field 'mJdbmText'");
    view = finder.findRequiredView(source, R.id.tv_fzjg, "field 'mFzjgText'");
    target.mFzjgText = finder.castView(view, R.id.tv_fzjg, "field 'mFzjgText'");
    view = finder.findRequiredView(source, R.id.tv_error, "field 'mErrorText'");
    target.mErrorText = finder.castView(view, R.id.tv_error, "field 'mErrorText'");
    view = finder.findRequiredView(source, R.id.ll_result_empity, "field 'mResultEmpityLayout'");
    target.mResultEmpityLayout = finder.castView(view, R.id.ll_result_empity, "field 'mResultEmpityLayout'");
    view = finder.findRequiredView(source, R.id.ll_result_success, "field 'mResultSuccessLayout'");
    target.mResultSuccessLayout = finder.castView(view, R.id.ll_result_success, "field 'mResultSuccessLayout'");
    // The button is looked up only to attach a listener, so no field holds it and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_repeat_query, "method 'onClick'");
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so one tap
    // reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mNameText = null;
    target.mCodeText = null;
    target.mCallNumText = null;
    target.mAreaText = null;
    target.mQyjcText = null;
    target.mJdbmText = null;
    target.mFzjgText = null;
    target.mErrorText = null;
    target.mResultEmpityLayout = null;
    target.mResultSuccessLayout = null;
  }
}
