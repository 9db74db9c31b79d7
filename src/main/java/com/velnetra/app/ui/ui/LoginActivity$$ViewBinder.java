/*
 * Connects LoginActivity's layout views to the activity: bind finds each required view by id under
 * source, casts it into the matching target field, and attaches listeners that forward to
 * target.onClick or target.onTouch. unbind later clears the six fields that bind set.
 */
package com.velnetra.app.ui.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velnetra.app.ui.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
	@Override 
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.layout_tips, "field 'mLayoutTips'");
		target.mLayoutTips = finder.castView(view, R.id.layout_tips, "field 'mLayoutTips'");
		view = finder.findRequiredView(source, R.id.editText_phone, "field 'mEditTextPhone'");
		target.mEditTextPhone = finder.castView(view, R.id.editText_phone, "field 'mEditTextPhone'");
		view = finder.findRequiredView(source, R.id.editText_code, "field 'mEditTextCode'");
		target.mEditTextCode = finder.castView(view, R.id.editText_code, "field 'mEditTextCode'");
		view = finder.findRequiredView(source, R.id.text_selectcar, "field 'mTextSelectcar' and method 'onClick'");
		target.mTextSelectcar = finder.castView(view, R.id.text_selectcar, "field 'mTextSelectcar'");
		// The debouncing listener drops a second click that arrives before the first has been
		// handled. The three click views all call the same onClick, which must tell them apart by
		// the view it receives.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				android.view.View p0
			) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.checkbox_agreement, "field 'mCheckboxAgreement'");
		target.mCheckboxAgreement = finder.castView(view, R.id.checkbox_agreement, "field 'mCheckboxAgreement'");
		view = finder.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'onClick'");
		target.mBtnRegister = finder.castView(view, R.id.btn_register, "field 'mBtnRegister'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				android.view.View p0
			) {
				target.onClick(p0);
			}
		});
		// This view only gets a listener, so no field is set and unbind has nothing to clear for
		// it.
		view = finder.findRequiredView(source, R.id.text_lookxiyi, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				android.view.View p0
			) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.layout_root, "method 'onTouch'");
		view.setOnTouchListener(
			new android.view.View.OnTouchListener() {
				@Override public boolean onTouch(
					android.view.View p0,
					android.view.MotionEvent p1
				) {
					// onTouch's result is returned as is, so true consumes the touch on the root
					// layout.
					return target.onTouch(p0, p1);
				}
			});
	}

	@Override public void unbind(T target) {
		target.mLayoutTips = null;
		target.mEditTextPhone = null;
		target.mEditTextCode = null;
		target.mTextSelectcar = null;
		target.mCheckboxAgreement = null;
		target.mBtnRegister = null;
	}
}
