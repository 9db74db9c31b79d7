/*
 * Forwards a view click to the fragment, setting its animation flag before calling its
 * base-loading handler.
 */
package com.velnetra.app.ui.base;

import android.view.View;

class LoadingClickListener implements View.OnClickListener {

    final BaseFragment fragment;

    LoadingClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Set first, so onClickBaseLoading already sees the flag as true.
        fragment.mIsShowAnim = true;
        fragment.onClickBaseLoading();
    }

}
