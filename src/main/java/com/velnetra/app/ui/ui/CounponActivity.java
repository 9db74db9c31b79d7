/*
 * Shows the coupon screen: it inflates activity_coupon and sets the title bar to its heading with
 * a back icon, with no listeners or data loading.
 */
package com.velnetra.app.ui.ui;

import android.os.Bundle;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.common.base.BaseActivity;

public class CounponActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void findViews() {
        initTitleBar("优惠卡券", R.mipmap.back);
    }

    @Override
    protected void setListensers() {

    }

    @Override
    protected void initVariable() {

    }
}
