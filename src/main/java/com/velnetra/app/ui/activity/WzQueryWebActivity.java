/*
 * Shows a web page whose address arrives in the launching intent under WEB_URL, and reports the
 * car number from CAR_NUM to the server in a separate request. onCreate reads the extras first, so
 * url and carNum are set before initData uses them. initView registers a JavaScript bridge named
 * jsObj, which the page calls to hide the loading view. Page-view tracking is opened in onResume
 * and closed in onPause.
 */
package com.velnetra.app.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.velnetra.app.ui.base.BaseWebActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;

/**
 * @Description 违章查询界面
 */
public class WzQueryWebActivity extends BaseWebActivity {

    /**
     * 网址
     */
    public static String WEB_URL = "web_url";
    /**
     * 车牌号码
     */
    public static String CAR_NUM = "car_num";

    /**
     * Both fields stay null when the intent carries no extras bundle at all; when the bundle
     * exists but lacks a key, they become "" instead.
     */
    private String url;
    private String carNum;


    /*
 * 获取传入的参数
 */
    private void getMessage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString(WEB_URL, "");
            carNum = bundle.getString(CAR_NUM, "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on mIsShowAnim in BaseActivity, so showLoadDialog and dismissLoadDialog take
        // effect for this screen.
        isShowAnim(true);
        getMessage();
        initView();
        initData();
    }

    private Object getHtmlObject() {
        Object insertObj = new Object() {
            @JavascriptInterface
            public String HtmlcallJava(String data) {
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

    @SuppressLint("JavascriptInterface")
    private void initView() {
        mTitleText.setText("违章查询");
        mBackLeftLayout.setVisibility(View.GONE);
        // Registered here, before initData schedules loadUrl, so the jsObj name already exists
        // when the page's scripts run.
        mWebView.addJavascriptInterface(getHtmlObject(), "jsObj");
    }

    private void initData() {
        // The page load is deferred 200 ms through mHandler, while the request below is queued at
        // once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(StringUtils.preUrl(url));
            }
        }, 200);
        Request<String> request = NoHttp.createStringRequest("http://service.example/v30/userCarV50");
        request.add("param", "removeRedDot");
        request.add("phone", appContext.getPhone());
        request.add("carNum", carNum);
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", 10);
        // The callback is null, so whatever the server replies is not handled on this screen.
        CallServer.getRequestInstance().add(context, 0, request, null,true, true, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(WzQueryWebActivity.class.getSimpleName());// 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WzQueryWebActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

}
