/*
 * Screen with a version row and, for logged-in users, a logout row. Logout goes through a
 * confirmation dialog and then a loginQuit request with what code 0. parseData handles the reply:
 * it clears local login state and finishes with result 1. On every onResume, when the app's stored
 * version count is above zero, the screen asks the server for badge data with what code 1.
 * parseMyCenter then shows or hides a dot badge on the version row.
 */
package com.velnetra.app.ui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.ui.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

/**
 * Description：版本
 */
public class VersionActivity extends BaseActivity {

    /**退出账户**/
    private LinearLayout mExitAcountLayout;
    /**版本**/
    private LinearLayout mVersionLayout;

    /**版本角标**/
    private BGABadgeImageView mIvVesionBadge;

    /**
     * 服务器状态码
     */
    private static final int SERVER_ZERO_CODE = 0;
    private static final int SERVER_ONE_CODE = 1;

    /**
     * Shared by the logout and badge requests. Either kind of failure only shows a network toast.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            if (!TextUtils.isEmpty(result)) {
                switch (what) {
                    case SERVER_ZERO_CODE://退出登录
                        parseData(result);
                        break;
                    case SERVER_ONE_CODE://查询角标是否显示
                        parseMyCenter(result);
                        break;
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            ToastUtil.showToast(context, R.string.network_not_connected);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_version;
    }

    @Override
    protected void findViews() {
        initTitleBar("关于停车狗", R.mipmap.back);
        mExitAcountLayout = (LinearLayout) findViewById(R.id.layout_exit_acount);
        mVersionLayout = (LinearLayout) findViewById(R.id.layout_version);
        mIvVesionBadge =(BGABadgeImageView)findViewById(R.id.iv_vesion_badge);
    }

    @Override
    protected void setListensers() {
        mExitAcountLayout.setOnClickListener(this);
        mVersionLayout.setOnClickListener(this);
    }

    private void init() {
        // Visibility is set once at creation and is not re-checked on resume.
        if (AppConfig.isLogin(context)){//是否登录
            mExitAcountLayout.setVisibility(View.VISIBLE);
        }else {
            mExitAcountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_version://版本
                UIHelper.showActivity(context, AboutActivity.class);
                // The slide animation is applied right after starting AboutActivity, so it affects
                // that transition.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.layout_exit_acount://退出登录
                final ConfirmDialog confirmDialog = new ConfirmDialog(context,"提示","您确定要退出登录吗？",
                        "退出","取消");
                confirmDialog.show();
                // Set after show, so a back press or outside tap cannot close the dialog; only the
                // two buttons can.
                confirmDialog.setCancelable(false);
                confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        // The dialog closes before the request is sent. A second tap cannot reach
                        // doConfirm again.
                        confirmDialog.dismiss();
                        Request<String> request = NoHttp.createStringRequest("http://api.example/v30/userV50");
                        request.add("param", "loginQuit");
                        request.add("phone",appContext.getPhone());
                        request.add("token", TokenUtil.getIntance(context).getTokenId());
                        request.add("type",10);
                        CallServer.getRequestInstance().add(context, SERVER_ZERO_CODE, request, callback, true, true, true);
                    }

                    @Override
                    public void doCancel() {
                        confirmDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 解析退出登录
     * @param result
     */
    private void parseData(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()) {
                int status = jsonObject.getIntValue("status");
                String mText = jsonObject.getString("text");
                // Local logout happens only after the server confirms. If exitAcount returns
                // false, the page stays open with no message.
                if (status == 0) {
                    if (AppConfig.exitAcount(context)){
                        // Result code 1 lets the opener tell that the user logged out.
                        setResult(1);
                        defaultFinish();
                    }
                } else if(status == -1){
                    DialogUtil.goLoginActivity(context);
                } else {
                    ToastUtil.showToast(context, mText);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  解析我的
     * @param result
     */
    private void parseMyCenter(String result){
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (!jsonObject.isEmpty()){
                int status = jsonObject.getIntValue("status");
                if (status == 0){
                    JSONObject redObj = jsonObject.getJSONObject("redObj");
                    // The badge shows a dot only when the server's "vesion" count is above zero,
                    // and is hidden otherwise.
                    if (!redObj.isEmpty()){
                        int vesion = redObj.getIntValue("vesion");
                        if (vesion>0){
                            mIvVesionBadge.showCirclePointBadge();
                        }else {
                            mIvVesionBadge.hiddenBadge();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断角标是否显示
     */
    private void setBgad(){if (AppContext.getInstance().getVesionNum()>0){
            // With a stored version count of zero or less, no request is made and the badge keeps
            // its layout state.
            Request<String> request = NoHttp.createStringRequest("http://api.example/v30/userV50");
            request.add("param", "selfCenter");
            request.add("phone",appContext.getPhone());
            request.add("token", TokenUtil.getIntance(context).getTokenId());
            request.add("type",10);
            // What code 1 routes the reply to parseMyCenter.
            CallServer.getRequestInstance().add(context, SERVER_ONE_CODE, request, callback, true, false, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(VersionActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
        // Runs on every resume, so the badge is refreshed after returning from AboutActivity.
        setBgad();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(VersionActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
