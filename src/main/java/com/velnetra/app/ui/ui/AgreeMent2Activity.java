/*
 * Shows the service-use agreement screen. The layout comes from activity_agreement2 and findViews
 * sets the title bar. onResume and onPause report page start and end to Umeng under the class's
 * simple name.
 */
package com.velnetra.app.ui.ui;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: AgreeMent2Activity
 * @Description: 服务使用协议
 */
public class AgreeMent2Activity extends BaseActivity {
    @Override
    protected int setContentView() {
        return R.layout.activity_agreement2;
    }

    @Override
    protected void findViews() {
        initTitleBar("服务使用协议", R.mipmap.back);
    }

    @Override
    protected void setListensers() {
    }

    @Override
    protected void initVariable() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(AgreeMent2Activity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AgreeMent2Activity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
