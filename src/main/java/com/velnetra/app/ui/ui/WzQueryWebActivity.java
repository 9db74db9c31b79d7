/*
 * Shows a web page whose address arrives in the launching Intent, under a fixed header title, and
 * at the same time sends the server a request naming the car passed in the Intent. initVariable
 * reads the extras, turns on the loading animation, sets up the header and a JavaScript bridge
 * named jsObj, then schedules the page load and fires the request. The loaded page hides the
 * loading view by calling HtmlcallJava through the bridge. onResume and onPause report the page
 * start and end to the analytics agent.
 */
package com.velnetra.app.ui.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.velnetra.app.ui.common.base.BaseWebActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;

/**
 * 违章查询申明页面
 */
public class WzQueryWebActivity extends BaseWebActivity {
    /**
     * 网页的链接url
     */
    private String url;
    /**
     * 标识web_url的key
     */
    public static String WEB_URL = "web_url";
    /**
     * 标识car_num的key
     */
    public static String CAR_NUM = "car_num";
    private String carNum;

    /**
     * The order matters: getMessage must run first because initData reads url and carNum for both
     * the page load and the request.
     */
    @Override
    protected void initVariable() {
        // 获取传递过来的参数
        getMessage();
        //显示加载动画
        isShowAnim(true);

        initView();
        initData();
    }

    /**
     * @Title:getMessage
     * @Description: 得到从上一个Activity一起传递过来的参数
     */
    private void getMessage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key yields an empty string, but with no extras at all url and carNum stay
            // null.
            url = bundle.getString(WEB_URL, "");
            carNum = bundle.getString(CAR_NUM, "");
        }
    }

    /**
     * 供网页调用，隐藏加载视图
     *
     * @return 向webview插入的object对象
     */
    private Object getHtmlObject() {
        Object insertObj = new Object() {
            @JavascriptInterface
            public String HtmlcallJava(String data) {
                // WebView calls bridge methods off the main thread, so the view change is posted
                // to the UI thread.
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

    /**
     * @Title: initView
     * @Description: 初始化UI界面
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void initView() {
        mHeaderHtvSubtitle.setText("违章查询");
        mHeaderLayoutLeftImagebuttonlayout.setVisibility(View.GONE);
        // Page script reaches HtmlcallJava through the name jsObj; the data argument is ignored.
        mBasewebWebview.addJavascriptInterface(getHtmlObject(), "jsObj");
    }

    /**
     * 请求服务器，更新
     */
    private void initData() {
        // The page load runs 200 ms later on mHandler, after the bridge is already registered.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBasewebWebview.loadUrl(StringUtils.preUrl(url));
            }
        }, 200);
        Request<String> request = NoHttp.createStringRequest("http://backend.example/v30/userCarV50");
        request.add("param", "removeRedDot");
        request.add("phone", appContext.getPhone());
        request.add("carNum", carNum);
        request.add("token", TokenUtil.getIntance(context).getTokenId());
        request.add("type", "16");
        // No callback is passed, so the server's reply is never read here.
        CallServer.getRequestInstance().add(context, 0, request, null, true, true, true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(WzQueryWebActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WzQueryWebActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
