/*
 * Settings screen with three rows: feedback, about and app update. On each resume it reports the
 * page to MobclickAgent and, when AppContext reports a positive setup count, asks the server for
 * the user's center data. The reply goes through callback to parseMyCenter, which shows or hides
 * the red dot on the feedback and about icons and stores the version number in AppContext. A click
 * first logs an analytics event, then opens a screen or starts an update check whose outcome comes
 * back through update. When the about screen returns result code 1, this screen reports RESULT_OK
 * to its caller and finishes.
 */
package com.velnetra.app.ui.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.engine.UpdateManager;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements UpdateManager.UpdateApkListener {

    /**
     * Request code for the about screen; onActivityResult also compares the result code against
     * this same value.
     */
    private static final int INTENT_SECOND_REQUEST_CODE = 1;
    @Bind(R.id.iv_feedback_badge)
    BGABadgeImageView mIvFeedBackBadge;             //意见反馈小红点

    @Bind(R.id.iv_about_badge)
    BGABadgeImageView mIvAboutBadge;                //关于小红点

    private UpdateManager mUpdateManager;

    /**
     * Failures do nothing, so the badges keep whatever state they already had.
     */
    private HttpCallBack<String> callback = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            // Empty bodies are skipped, so parseMyCenter only ever receives non-empty text.
            if (!TextUtils.isEmpty(result)) {
                parseMyCenter(result);
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {

        }
    };

    @Override
    protected int setContentView() {
        return R.layout.activity_set;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        initTitleBar("设置", R.mipmap.back);
    }

    @Override
    protected void setListensers() {
        // Registers this activity as the listener, so update can react to the outcome of
        // checkUpdate.
        mUpdateManager = new UpdateManager();
        mUpdateManager.setUpdateApkListener(this);
    }

    @Override
    protected void initVariable() {

    }

    @OnClick({R.id.tv_layout_fankui, R.id.tv_layout_about, R.id.tv_layout_updateapp})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_layout_fankui:  // 意见反馈
                //1.统计意见反馈次数
                Utils.MobBuriedPoint(context, "16");
                UIHelper.showActivity(context, FanKuiActivity.class);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.tv_layout_about: // 关于
                //2.统计关于次数
                Utils.MobBuriedPoint(context, "17");
                // Started for a result, unlike the feedback screen, so that onActivityResult can
                // close settings when the about screen asks.
                UIHelper.showActivity(this, VersionActivity.class, INTENT_SECOND_REQUEST_CODE);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.tv_layout_updateapp: // 更新
                //3.统计更新次数
                Utils.MobBuriedPoint(context, "18");
                mUpdateManager.checkUpdate();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INTENT_SECOND_REQUEST_CODE:
                // Only result code 1 from the about screen is passed on, as RESULT_OK to whoever
                // started settings.
                if (resultCode == INTENT_SECOND_REQUEST_CODE) {
                    setResult(RESULT_OK);
                    defaultFinish();
                }
                break;
        }
    }


    /**
     * 设置信息小红点
     */
    private void setBgad() {
        // When the count is zero or below, no request is made and the badges stay as they are.
        if (AppContext.getInstance().getSetupNum() > 0) {
            Request<String> request = NoHttp.createStringRequest("http://api.example/AppV30/userV50");
            request.add("param", "selfCenter");
            request.add("phone", appContext.getPhone());
            request.add("token", TokenUtil.getIntance(context).getTokenId());
            request.add("type", "16");
            CallServer.getRequestInstance().add(context, 0, request, callback, true, true, true);
        }
    }

    private void parseMyCenter(String result) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (!jsonObject.isEmpty()) {
                // Only status 0 updates anything; any other status leaves the badges and the
                // stored version untouched.
                int status = jsonObject.getIntValue("status");
                if (status == 0) {
                    JSONObject redObj = jsonObject.getJSONObject("redObj");
                    // If redObj is absent, getJSONObject returns null; the exception that follows
                    // is caught below and only printed.
                    if (!redObj.isEmpty()) {
                        // getIntValue yields 0 for an absent key, so a missing count hides that
                        // badge.
                        int feedback = redObj.getIntValue("feedback");
                        int about = redObj.getIntValue("about");
                        int vesionNum = redObj.getIntValue("vesion");
                        // The version number is stored before the badges change, whether or not
                        // either badge is shown.
                        AppContext.getInstance().setVesionNum(vesionNum);
                        if (feedback > 0) {
                            mIvFeedBackBadge.showCirclePointBadge();
                        } else {
                            mIvFeedBackBadge.hiddenBadge();
                        }

                        if (about > 0) {
                            mIvAboutBadge.showCirclePointBadge();
                        } else {
                            mIvAboutBadge.hiddenBadge();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SetActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
        // Refreshing on every resume lets the badges update after the user returns from feedback
        // or about.
        setBgad();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SetActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void update(int code) {
        // Only code 1 shows the up-to-date toast; every other code, 4 included, does nothing here.
        if (code != 4 && code == 1) {
            ToastUtil.showToast(context, "已经是最新版本");
        }
    }
}
