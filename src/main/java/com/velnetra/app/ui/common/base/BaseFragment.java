package com.velnetra.app.ui.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnetra.app.ui.R;

/**
 * Base for fragments: inflates the layout from setContentView(), then runs findViews,
 * setListensers and initVariable, in that order, from onCreateView.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    /**
     * 是否显示加载动画
     */
    boolean mIsShowAnim = false;
    protected int mScreenWidth;
    protected int mScreenHeight;

    /**
     * 初始化变量
     */
    protected abstract void initVariable();

    /**
     * 内容布局的资源id
     */
    protected abstract int setContentView();

    /**
     * 加载页面控件
     */
    protected abstract void findViews(View rootView);

    /**
     * 设置监听器
     */
    protected abstract void setListensers();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Screen size in pixels, read once per attach; it is not refreshed on rotation while the
        // fragment stays attached.
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(setContentView(), container, false);
        View loadingView = rootView.findViewById(R.id.loading_view);
        // Layouts without a loading_view are allowed; the listener is set only when one exists.
        if (loadingView != null) {
            loadingView.setOnClickListener(new BaseFragmentLoadingListener(this));
        }
        // findViews runs first so setListensers and initVariable can use the views it looked up.
        findViews(rootView);
        setListensers();
        initVariable();
        return rootView;
    }

    /**
     * 是否显示加载动画
     */
    protected void isShowAnim(boolean isShowAnim) {
        mIsShowAnim = isShowAnim;
    }

    /**
     * 点击加载页重新加载，子类按需覆盖
     */
    protected void onClickBaseLoading() {
    }
}
