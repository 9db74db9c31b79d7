package com.velnetra.app.ui.ui;

import android.widget.TextView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 版本信息
 */
public class AboutActivity extends BaseActivity {
    private TextView mTvVersion;

    @Override
    protected int setContentView() {
        return R.layout.activity_about;
    }

    @Override
    protected void findViews() {
        initTitleBar("版本信息", R.mipmap.back);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    protected void setListensers() {
    }

    @Override
    protected void initVariable() {
        // Shows the app name followed by the version text from UIHelper.
        mTvVersion.setText(getString(R.string.app_name) + " " + UIHelper.getVersion(context));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported under the same class name so that the two calls pair up.
        MobclickAgent.onPageStart(AboutActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror onResume, or the page visit is never closed.
        MobclickAgent.onPageEnd(AboutActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
