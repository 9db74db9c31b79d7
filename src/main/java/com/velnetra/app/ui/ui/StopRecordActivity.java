/*
 * Parking-record screen built on BaseWebActivity. initVariable sets the header title, hides the
 * second left header button and the right header button, and after 200 ms loads a page whose query
 * carries type, the user's token and phone. Resume and pause report the page to MobclickAgent.
 */
package com.velnetra.app.ui.ui;

import android.os.Handler;
import android.view.View;

import com.velnetra.app.ui.common.base.BaseWebActivity;
import com.velnetra.app.ui.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 停车记录
 */
public class StopRecordActivity extends BaseWebActivity {
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(StopRecordActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(StopRecordActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initVariable() {
        isShowAnim(true);
        mHeaderHtvSubtitle.setText("停车记录");
        mHeaderLayoutLeftImagebuttonlayout2.setVisibility(View.GONE);
        mHeaderLayoutRightImagebuttonlayout.setVisibility(View.GONE);
        // new Handler() binds to the thread running initVariable, so the delayed load also runs on
        // that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The token is read when the load runs, not when initVariable runs.
                mBasewebWebview.loadUrl("http://api.example/AppV30/page/parkCarRecord.htm?type=16&token=" + TokenUtil.getIntance(context).getTokenId() + "&phone=" + appContext.getPhone());
            }
        },200);
    }
}
