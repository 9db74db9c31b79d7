/*
 * Shows a two-step tip dialog with no title bar: the first panel starts visible, the first image
 * button swaps it for the second panel, and the second button finishes the activity. The activity
 * also registers itself with AppManager and reports resume and pause to MobclickAgent.
 */
package com.velnetra.app.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppManager;
import com.velnetra.app.ui.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 错误按钮点击说明
 * 
 */
public class DialogMaskTipsActivity extends Activity implements View.OnClickListener {

	private LinearLayout mFirstLayout;
	private LinearLayout mSecondLayout;

	private ImageView mNextIv;
	private ImageView mEndIv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.my_jobs_details_dialog);

		mFirstLayout = (LinearLayout) this.findViewById(R.id.relay_first);
		mFirstLayout.setVisibility(View.VISIBLE);
		mSecondLayout = (LinearLayout) this.findViewById(R.id.relay_second);
		mSecondLayout.setVisibility(View.GONE);

		mNextIv = (ImageView) this.findViewById(R.id.iv_iknow_first);
		mNextIv.setOnClickListener(this);
		mEndIv = (ImageView) this.findViewById(R.id.iv_iknow_second);
		mEndIv.setOnClickListener(this);

		// The flag is written in onCreate, so it is false as soon as the dialog opens, even if the
		// user never reaches the second panel; commit writes it synchronously.
		SharedPreferences sp = AppConfig.getSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("data_ismask", false);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_iknow_first:
			mFirstLayout.setVisibility(View.GONE);
			mSecondLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_iknow_second:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so the only way to close the dialog is the
			// second panel's button.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
