/*
 * Shows the service agreement by loading a bundled HTML asset into a WebView. The view is bound in
 * findViews, and the page loads shortly after initVariable runs.
 */
package com.velnetra.app.ui.ui;

import android.os.Handler;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: AgreeMentActivity
 * @Description: 服务协议
 */

public class AgreeMentActivity extends BaseActivity {
    @Bind(R.id.webview)
    WebView mWebView;

    @Override
    protected int setContentView() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        initTitleBar("服务协议", R.mipmap.back);
    }

    @Override
    protected void setListensers() {

    }

    @Override
    protected void initVariable() {
        // The load is posted to a Handler on the thread running initVariable and runs 300 ms later
        // rather than at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("file:///android_asset/barchart/service.html");
            }
        }, 300);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Start and end are reported under the same simple name so that Umeng can pair them.
        MobclickAgent.onPageStart(AgreeMentActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AgreeMentActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
