/*
 * Shows a news page whose address is fetched from the server rather than passed in. initData shows
 * the loading view and sends the request. The callback hands any non-empty body to parse, which
 * picks one of three outcomes from status. On success, sendWebUrl loads redirectUrl after a short
 * delay. The page then calls jsObj.HtmlcallJava to hide the loading view again.
 */
package com.velnetra.app.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.base.BaseWebActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

/**
 * 资讯 Classname
 */
public class ZixunActivity extends BaseWebActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        mTitleText.setText("资讯");
        // Replaces the whole user agent string with this literal, so the page no longer sees the
        // WebView's default value.
        mWebView.getSettings().setUserAgentString("ParkDog");
        mWebView.addJavascriptInterface(getHtmlObject(), "jsObj");
        // Keeps mIsShowAnim false, so BaseActivity's load dialog stays off here and mLoadingView
        // is the only progress indicator.
        isShowAnim(false);
    }

    /**
     * HtmlcallJava takes no arguments and is invoked off the UI thread. That is why the visibility
     * change is posted with runOnUiThread.
     */
    private Object getHtmlObject() {
        Object insertObj = new Object() {
            @JavascriptInterface
            public String HtmlcallJava() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingView.setVisibility(View.GONE);
                    }
                });
                return "Html call Java";
            }
        };
        return insertObj;
    }

    private void initData() {
        mLoadingView.setVisibility(View.VISIBLE);
        Request<String> request = NoHttp.createStringRequest("http://service.example/v30/carMiV50");
        request.add("param", "getUrl");
        request.add("phone", appContext.getPhone());
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", 10);
        CallServer.getRequestInstance().add(context, 0, request, callback,true, false, true);
    }

    /**
     * A field initializer runs when the activity is constructed, before onCreate. So callback is
     * already non-null when initData passes it to CallServer.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            // An empty body is ignored silently, and mLoadingView stays visible.
            if (!TextUtils.isEmpty(result)) {
                parse(result);
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // On failure only a toast is shown, and the loading view is left as it is.
            ToastUtil.showToast(context, R.string.network_not_connected);
        }
    };

    /**
     * Example: {"status":0,"redirectUrl":"u"} loads u, {"status":-1} opens login, and
     * {"status":2,"text":"t"} toasts t. getIntValue yields 0 when status is absent, so a body
     * without status takes the success branch. Malformed JSON throws, and the exception is caught
     * and printed with nothing shown to the user.
     */
    private void parse(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String mText = jsonObject.getString("text");
                if (status == 0) {
                    String redirectUrl = jsonObject.getString("redirectUrl");
                    sendWebUrl(redirectUrl);
                } else if (status == -1) {
                    DialogUtil.goLoginActivity(context);
                } else {
                    ToastUtil.showToast(context, mText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendWebUrl(final String url) {
        // A null or empty redirectUrl loads nothing.
        if (!TextUtils.isEmpty(url)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(StringUtils.preUrl(url));
                }
            }, 200);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ZixunActivity.class.getSimpleName());// 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ZixunActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

}
