/*
 * Shows the parking record page in the inherited web view with the close and refresh controls
 * hidden, and reports page start and end to MobclickAgent on resume and pause.
 */
package com.velnetra.app.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.velnetra.app.ui.base.BaseWebActivity;
import com.velnetra.app.ui.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 停车记录页
 */
public class StopRecordActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowAnim(true);
		mTitleText.setText("停车记录");
		mCloseLeftLayout.setVisibility(View.GONE);
		mRightRefreshLayout.setVisibility(View.GONE);

		// The page is loaded on the main looper 200 ms after onCreate returns, and the token and
		// phone in its query string are read at that moment.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("http://service.example/AppV30/page/parkCarRecord.htm?type=10" + "&token="
						+ TokenUtil.getIntance(context).getTokenId() + "&phone=" + appContext.getPhone());
			}
		}, 200);
	}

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
}
