package com.velnetra.app.ui.common.base;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velnetra.app.ui.R;

/**
 * Shared web page screen: title bar with back, close and refresh, a WebView and a loading view.
 * Subclasses set the title, add their JavaScript objects and load the url in initVariable.
 */
public abstract class BaseWebActivity extends BaseActivity {
    protected WebView mBasewebWebview;
    protected TextView mHeaderHtvSubtitle;
    /**
     * 返回
     */
    protected View mHeaderLayoutLeftImagebuttonlayout;
    /**
     * 关闭
     */
    protected View mHeaderLayoutLeftImagebuttonlayout2;
    /**
     * 刷新
     */
    protected View mHeaderLayoutRightImagebuttonlayout;
    protected View mLoadingView;
    protected Handler mHandler = new Handler();

    @Override
    protected int setContentView() {
        return R.layout.activity_baseweb;
    }

    @Override
    protected void findViews() {
        mBasewebWebview = (WebView) findViewById(R.id.baseweb_webview);
        mHeaderHtvSubtitle = (TextView) findViewById(R.id.header_htv_subtitle);
        mHeaderLayoutLeftImagebuttonlayout = findViewById(R.id.header_layout_left_imagebuttonlayout);
        mHeaderLayoutLeftImagebuttonlayout2 = findViewById(R.id.header_layout_left_imagebuttonlayout2);
        mHeaderLayoutRightImagebuttonlayout = findViewById(R.id.header_layout_right_imagebuttonlayout);
        mLoadingView = findViewById(R.id.loading_view);

        WebSettings settings = mBasewebWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        // localStorage and sessionStorage need DOM storage; without it, pages that rely on them
        // break.
        settings.setDomStorageEnabled(true);
        mBasewebWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this WebView instead of handing it to another app; returning
                // true tells WebView the load is taken care of.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // These callbacks can fire more than once per load, so showLoadDialog and
                // dismissLoadDialog must cope with repeated calls.
                showLoadDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadDialog();
            }
        });
    }

    @Override
    protected void setListensers() {
        mHeaderLayoutLeftImagebuttonlayout.setOnClickListener(this);
        mHeaderLayoutLeftImagebuttonlayout2.setOnClickListener(this);
        mHeaderLayoutRightImagebuttonlayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_layout_left_imagebuttonlayout:
                // Back steps through the page history; close, below, finishes the screen at once.
                onBackPressed();
                break;
            case R.id.header_layout_left_imagebuttonlayout2:
                defaultFinish();
                break;
            case R.id.header_layout_right_imagebuttonlayout:
                mBasewebWebview.reload();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Walks the WebView history before leaving the screen.
        if (mBasewebWebview != null && mBasewebWebview.canGoBack()) {
            mBasewebWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops runnables posted to mHandler so none runs against a destroyed screen, and closes
        // the dialog before the window goes.
        mHandler.removeCallbacksAndMessages(null);
        dismissLoadDialog();
        super.onDestroy();
    }
}
