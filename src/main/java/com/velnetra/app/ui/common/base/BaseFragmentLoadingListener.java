/*
 * Click handler for a fragment's loading view: it turns on the fragment's mIsShowAnim flag, then
 * calls onClickBaseLoading.
 */
package com.velnetra.app.ui.common.base;

import android.view.View;

class BaseFragmentLoadingListener implements View.OnClickListener{
    final BaseFragment fragment;

    BaseFragmentLoadingListener(BaseFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        fragment.mIsShowAnim = true;
        fragment.onClickBaseLoading();
    }
}
