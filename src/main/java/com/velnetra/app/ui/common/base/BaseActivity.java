/*
 * Base screen for the app's activities. onCreate tints the status and navigation bars on API 19
 * and 20, applies a shared outer layout and registers the activity with AppManager. It then
 * inflates the subclass's own layout into that frame. The subclass supplies the layout id, its
 * view lookup and its listener setup through abstract hooks, which run in a fixed order after
 * inflation. Shared helpers manage a loading dialog, a progress dialog, an in-layout loading and
 * failure view, and a title bar whose back button closes the screen. When the screen stops or is
 * destroyed, its network requests are cancelled through CallServer.
 */
package com.velnetra.app.ui.common.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.AppManager;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.LoadDialog;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.view.HeaderLayout;
import com.litesuits.orm.LiteOrm;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Each subclass is also the click listener for the loading view and the show button wired in
 * initLoadingView; onClick is empty here, so those clicks do nothing unless a subclass overrides
 * it.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * These fields are null until initParent runs inside onCreate.
     */
    protected Context context;
    protected AppContext appContext;
    protected AppConfig appConfig;
    /**
     * 数据库
     */
    protected LiteOrm mLiteOrm;
    /**
     * 标题
     */
    protected HeaderLayout mHeaderLayout;
    /**
     * Created in initParent with back-key cancel allowed; it is shown and hidden only through
     * showLoadDialog and dismissLoadDialog, and only while the animation flag is on.
     */
    protected LoadDialog loadDialog;
    /**
     * 加载页
     */
    protected View loadingView;
    /**
     * The failure-view widgets stay null until initLoadingView runs, and also when the layout
     * lacks them; every helper that uses them checks for null first.
     */
    protected ImageView loadfailImageView;
    protected LinearLayout loadfailView;
    protected TextView loadfailText;
    protected Button loadShowBtn;///展示注册或登录信息
    /**
     * Holds the dialog from showDialog; each call dismisses the dialog held here, then replaces
     * this reference.
     */
    private Dialog dialog;
    /**
     * Created once in initParent and reused by every showProgressDialog call.
     */
    protected ProgressDialog progDialog = null;

    protected AnimationDrawable anim;///加载动画
    /**
     * Off by default, which makes showLoadDialog and dismissLoadDialog do nothing until
     * isShowAnim(true) is called.
     */
    private boolean mIsShowAnim = false;
    /**
     * Filled from the default display's metrics in initParent; the width and height are in pixels.
     */
    protected float mDensity;
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * The running API level, compared against the two bounds below in isNavBarTransparent.
     */
    protected final int CURRENT_VERSION=Build.VERSION.SDK_INT;
    protected final int VERSION_KITKAT=19;
    protected final int VERSION_LOLLIPOP=21;
    protected SystemBarTintManager mTintManager;///沉浸式状体栏
    /**
     * Order matters: bar tinting is set up before the base layout is applied, and the activity is
     * registered with AppManager before initParent inflates the subclass layout and runs its
     * hooks.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTint();
        // This is the framework setContentView taking a layout id, not the abstract int-returning
        // hook of the same name declared below.
        setContentView(R.layout.activity_base_layout);
        AppManager.getAppManager().addActivity(this);
        initParent();
    }

    private void initParent(){
        context = this;
        appContext = (AppContext) context.getApplicationContext();
        appConfig = AppConfig.getInstance();
        progDialog = new ProgressDialog(context);
        loadDialog = new LoadDialog(context);
        loadDialog.setCancelable(true);///设置进度条是否可以按退回键取消
        {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
            mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
            mDensity = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        }
        initUtils();
        // The layout id from the subclass's setContentView() is inflated with no parent and added
        // to the base container so it fills its width and height; if the container is missing, the
        // inflated view is dropped.
        LinearLayout subCententView = (LinearLayout) findViewById(R.id.base_sub_activty_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                                                      LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                      LinearLayout.LayoutParams.MATCH_PARENT);
        View centerView = View.inflate(context,setContentView(), null);
        if(subCententView != null) subCententView.addView(centerView, layoutParams);
        // The hooks run only after the subclass view is attached, so findViewById in findViews can
        // reach it; listeners are set next and variables last.
        findViews();
        setListensers();
        initVariable();
    }

    /**
     * Nothing is tinted outside API 19 to 20. Within that range the status bar gets the blue tint,
     * and a navigation bar, when isHasNavigationBar reports one, gets a black tint.
     */
    private void setBarTint(){
        mTintManager =new SystemBarTintManager(this);
        if(isNavBarTransparent()){
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setTintColor(Color.parseColor("#008ce9"));
            if(isHasNavigationBar()){
                mTintManager.setNavigationBarTintColor(Color.parseColor("#000000"));
                mTintManager.setNavigationBarTintEnabled(true);
            }else{
                mTintManager.setNavigationBarTintEnabled(false);
            }
        }

    }

    /**
     * @Title: setContentView
     * @Description: TODO(加载内容布局)
     * @return: 内容布局的资源id
     */
    protected abstract int setContentView();

    /**
     * @Title: findViews
     * @Description: TODO(加载子页面控件)
     * @return: void
     */
    protected abstract void findViews();

    /**
     * @Title: setListensers
     * @Description: TODO(设置监听器)
     * @return: void
     */
    protected abstract void setListensers();

    /**
     * @Title: initVariable
     * @Description: TODO(初始化变量)
     * @return: void
     */
    protected void initVariable() {}

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The pending requests that this screen started are cancelled when it stops.
        super.onStop();
        CallServer.getRequestInstance().cancelBySign(this);
    }

    @Override
    protected void onDestroy() {
        // The screen is removed from AppManager and its requests are cancelled again, covering
        // a destroy that happens without a prior stop.
        super.onDestroy();
        // Logged on every activity destroy, not only when the whole app exits.
        Logger.init().i("退出app");
        AppManager.getAppManager().finishActivity(this);
        CallServer.getRequestInstance().cancelBySign(this);
    }

    private void initUtils() {
        mLiteOrm = LiteOrmUtil.getInstance(context).getLiteOrm();
    }

    /**
     * Any dialog still showing is dismissed before a new one is built with the message, so at most
     * one dialog from this helper is visible at a time.
     */
    protected void showDialog(String msg){
        if(dialog !=null){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }
        dialog = DialogUtil.createLoadingDialog(this,msg);
        dialog.show();
    }

    protected void closeDialog(){
        if(dialog !=null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    protected void isShowAnim(boolean isShowAnim) {
        mIsShowAnim = isShowAnim;
    }

    /**
     * 显示加载框
     */
    protected void showLoadDialog() {
        // Skipped when the flag is off, and also when the dialog is already showing, so repeated
        // calls do not stack.
        if (mIsShowAnim) {
            if (loadDialog != null && !loadDialog.isShowing()) {
                Logger.init().i("show");
                loadDialog.showDialog();
            }
        }
    }

    /**
     * 取消加载框
     */
    protected void dismissLoadDialog() {
        if (mIsShowAnim) {
            if (loadDialog != null && loadDialog.isShowing()) {
                Logger.init().i("hide");
                loadDialog.hideDialog();
            }
        }
    }

    /**
     * Uses progDialog from initParent, so it must be called after onCreate; the dialog can be
     * cancelled with back but not by touching outside it.
     */
    protected void showProgressDialog(String msg){
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.setMessage(msg);
        progDialog.show();
    }

    protected void dissmissProgressDialog(){
        if(progDialog != null ){
            progDialog.dismiss();
        }
    }

    /**
     * 默认UI关闭页面
     */
    protected void defaultFinish() {
        // Calls the framework finish directly; initTitleBar's back button uses it before applying
        // its slide transition.
        super.finish();
    }

    /**
     * 初始化加载View
     */
    protected void initLoadingView() {
        // Call this after the layout holding these ids is in place; until then dismissLoadingView
        // and showLoadFailView see null fields and change nothing.
        loadingView = findViewById(R.id.loading_view);
        loadfailImageView = (ImageView) findViewById(R.id.load_fail_imageview);
        loadfailView = (LinearLayout) findViewById(R.id.ll_load_fail);
        if (loadingView != null) {
            loadingView.setOnClickListener(this);
        }
        loadfailText = (TextView) findViewById(R.id.load_fail_text);
        loadShowBtn = (Button)findViewById(R.id.load_show_btn);
        if(loadShowBtn != null){
            // The show button starts hidden and, like the loading view, sends its clicks to this
            // activity's onClick.
            loadShowBtn.setVisibility(View.GONE);
            loadShowBtn.setOnClickListener(this);
        }
    }

    /**
     * 加载成功影藏加载View
     */
    public void dismissLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载失败显示加载失败View
     */
    public void showLoadFailView(int msg,int imid) {
        // Here msg is a string resource id resolved through getResources, while the String
        // overload below sets the text directly; both make the loading view, the failure block and
        // the text visible and set the image from imid.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (loadfailView != null) {
            loadfailView.setVisibility(View.VISIBLE);
        }
        if (loadfailImageView != null) {
            loadfailImageView.setImageResource(imid);
        }
        if (loadfailText != null) {
            loadfailText.setVisibility(View.VISIBLE);
            loadfailText.setText(getResources().getString(msg));
        }
    }


    /**
     *  加载失败显示加载失败View
     * @param msg     加载失败提示文案
     * @param imid    加载失败显示的图片
     */
    public void showLoadFailView(String msg,int imid) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (loadfailView != null) {
            loadfailView.setVisibility(View.VISIBLE);
        }
        if (loadfailImageView != null) {
            loadfailImageView.setImageResource(imid);
        }
        if (loadfailText != null) {
            loadfailText.setVisibility(View.VISIBLE);
            loadfailText.setText(msg);
        }
    }



    /***
     * 初始化标题
     */
    public void initTitleBar(String title, int drawableid) {
        // Does nothing if the layout has no header with this id; otherwise the left image button
        // closes the screen with the push-right transition.
        mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
        if (mHeaderLayout != null) {
            mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
            mHeaderLayout.setTitleLeftImageButton(title, drawableid,
                    new HeaderLayout.onLeftImageButtonClickListener() {
                        @Override
                        public void onClick() {
                            defaultFinish();
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    });
        }
    }

    /***
     * 是否启用透明状态栏
     * 4.4及以上、5.0以下为true，其他为false
     * @return
     */
    protected boolean isNavBarTransparent(){
        // True only for API 19 and 20: for example 19 gives true, while 21 fails the upper bound
        // and 18 the lower.
        return CURRENT_VERSION >= VERSION_KITKAT && VERSION_LOLLIPOP > CURRENT_VERSION;
    }

    /****
     * 判断底部是否含有底部状态栏
     * @return
     */
    protected  boolean isHasNavigationBar(){
        // Reports a navigation bar unless the device has both a permanent menu key and a back key;
        // missing either one gives true.
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        final boolean shouldShowBottom = !hasBackKey || !hasMenuKey;
        return  shouldShowBottom;
    }



}
