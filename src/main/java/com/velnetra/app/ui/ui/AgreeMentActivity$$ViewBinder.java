/*
 * Binds the webview id in AgreeMentActivity's layout to its mWebView field, failing with the
 * quoted description if the view is missing, and clears the field again in unbind.
 */
package com.velnetra.app.ui.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.velnetra.app.ui.R;

public class AgreeMentActivity$$ViewBinder<T extends AgreeMentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
  }
}
