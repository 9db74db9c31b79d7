/*
 * Common base for screens. onCreate tints the system bars, installs the shared
 * activity_base_layout and registers the activity with AppManager. initParent then fills the
 * shared fields and inflates the subclass's layout into base_sub_activty_layout, and only after
 * that are findViews and setListensers called. Shared helpers cover a replaceable loading Dialog,
 * a LoadDialog gated by mIsShowAnim, a ProgressDialog, a load-failure view and a header bar.
 * onDestroy unregisters from AppManager and hands the activity to CallServer.cancelBySign.
 */
package com.velnetra.app.ui.base;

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

import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.AppManager;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.LoadDialog;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.view.HeaderLayout;
import com.litesuits.orm.LiteOrm;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * @Description 顶级activity
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context context;
    protected SystemBarTintManager mTintManager;
    /**
     * 框架内部application
     */
    protected AppContext appContext;
    /**
     * 数据库
     */
    protected LiteOrm mLiteOrm;
    /**
     * 配置文件
     */
    protected AppConfig appConfig;

    /**
     * 进度条
     */
    protected ProgressDialog progDialog = null;

    /**
     * 是否显示进度条
     */
    private boolean mIsShowAnim = false;
    /**
     * 加载布局
     */
    protected View loadingView;
    /**
     * 加载失败装在布局
     */
    protected LinearLayout loadfailView;
    /**
     * 加载失败图片
     */
    protected ImageView loadfailImageView;
    /**
     * 加载失败文字
     */
    protected TextView loadfailText;
    /**
     * 加载失败点击按钮
     */
    protected Button loadShowBtn;
    /**
     * 动画
     */
    protected AnimationDrawable anim;

    /**
     * 自定义标题栏
     */
    protected HeaderLayout mHeaderLayout;

    /**
     * Holds at most one loading dialog at a time, because showDialog dismisses the previous one
     * before replacing it.
     */
    private Dialog dialog;
    protected int mScreenHeight;
    protected int mScreenWidth;
    /**
     * Screen size and density are read once, in initParent, from the default display.
     */
    protected float mDensity;

    //当前系统版本号
    protected final int CURRENT_VERSION = android.os.Build.VERSION.SDK_INT;
    //是否支持状态栏透明
    protected final int VERSION_KITKAT = Build.VERSION_CODES.KITKAT;
    //是否支持Material Design风格 包含全屏级状态栏透明
    protected final int VERSION_LOLLIPOP = Build.VERSION_CODES.LOLLIPOP;

    /**
     * view的初始化
     */
    protected abstract void findViews();

    /**
     * 布局的设置
     */
    protected abstract int setContentView();

    /**
     * 设置各种监听
     */
    protected abstract void setListensers();


    /**
     * The order matters. The subclass layout must be inflated by initParent before findViews can
     * look up its views. All of this runs before a subclass's own onCreate body continues after
     * super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTint();
        setContentView(R.layout.activity_base_layout);
        AppManager.getAppManager().addActivity(this);
        initParent();    //框架基本初始化
        findViews();
        setListensers();
    }

    /**
     * 状态栏、底部导航栏染色
     */
    private void setBarTint() {
        // The tint is applied only on API 19 and 20, because isNavBarTransparent is false below
        // KitKat and from Lollipop on.
        mTintManager = new SystemBarTintManager(this);
        if (isNavBarTransparent()) {
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setTintColor(Color.parseColor("#008ce9"));
            // 如果有底部沉浸式导航栏则染色底部
            if (isHasNavigationBar()) {
                mTintManager.setNavigationBarTintColor(Color.parseColor("#000000"));
                mTintManager.setNavigationBarTintEnabled(true);
            } else {// 反之 则不染色底部导航栏
                mTintManager.setNavigationBarTintEnabled(false);
            }
        }
    }


    /**
     * 父类的初始化
     */
    private void initParent() {
        context = this;
        // The cast requires the application class to be AppContext, or it throws a
        // ClassCastException.
        appContext = (AppContext) context.getApplicationContext();
        appConfig = AppConfig.getInstance();
        progDialog = new ProgressDialog(context);
        // loadDialog is created here, so it is null before onCreate; showLoadDialog and
        // dismissLoadDialog check for that.
        loadDialog = new LoadDialog(context);
        loadDialog.setCancelable(true);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        mScreenHeight = metric.heightPixels;  // 屏幕高度（像素）
        mDensity = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
        initUtils();
        //子界面区域
        LinearLayout subCententView = (LinearLayout) findViewById(R.id.base_sub_activty_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // setContentView() is the subclass's abstract no-argument method, separate from the
        // platform's setContentView(int), and it supplies the layout id. The view is inflated
        // without a parent, so MATCH_PARENT sizing is given explicitly when it is added.
        View centerView = View.inflate(context, setContentView(), null);
        subCententView.addView(centerView, layoutParams);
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
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.init().i("退出app");
        AppManager.getAppManager().finishActivity(this);
        CallServer.getRequestInstance().cancelBySign(this);
    }

    /**
     * 初始化工具类
     */
    private void initUtils() {
        mLiteOrm = LiteOrmUtil.getInstance(context).getLiteOrm();
    }

    /**
     * 打开dialog进度条
     *
     * @param message
     */
    protected void showDialog(String message) {
        // Dismissing first keeps the old dialog from staying on screen once its reference is
        // overwritten.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = DialogUtil.createLoadingDialog(this, message);
        dialog.show();
    }

    protected void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 是否显示进度条
     *
     * @param isShowAnim
     */
    protected void isShowAnim(boolean isShowAnim) {
        // A plain setter. The default is false, so the load dialog never appears unless a subclass
        // calls isShowAnim(true).
        mIsShowAnim = isShowAnim;
    }


    //动画dialog
    protected LoadDialog loadDialog;

    protected void showLoadDialog() {
        // The isShowing check stops a second show call while the dialog is already visible, and
        // the dismiss method mirrors it.
        if (mIsShowAnim && loadDialog != null && !loadDialog.isShowing()) {
            Logger.init().i("show");
            loadDialog.showDialog();
        }
    }

    protected void dismissLoadDialog() {
        if (mIsShowAnim && loadDialog != null && loadDialog.isShowing()) {
            Logger.init().i("hide");
            loadDialog.hideDialog();
        }
    }

    /**
     * 显示进度条
     */
    protected void showProgressDialog(String message) {
        // The ProgressDialog is reconfigured on every call. It can be cancelled with back, but not
        // by touching outside it.
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.setMessage(message);
        progDialog.show();
    }

    /**
     * 取消进度条
     */
    protected void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Empty by default. loadingView and loadShowBtn register this listener, so a subclass
     * overrides onClick to react to them.
     */
    @Override
    public void onClick(View arg0) {

    }

    protected void defaultFinish() {
        // super.finish() is called non-virtually, so any finish() override in a subclass is
        // skipped.
        super.finish();
    }

    /**
     * 初始化LoadingView
     */
    protected void initLoadingView() {
        // Call this only after the layout is inflated. Each view is optional, which is why later
        // uses are null-checked.
        loadingView = findViewById(R.id.loading_view);
        loadfailImageView = (ImageView) findViewById(R.id.load_fail_imageview);
        loadfailView = (LinearLayout) findViewById(R.id.ll_load_fail);
        if (loadingView != null) {
            loadingView.setOnClickListener(this);
        }
        loadfailText = (TextView) findViewById(R.id.load_fail_text);
        loadShowBtn = (Button) findViewById(R.id.load_show_btn);
        if (loadShowBtn != null) {
            // The retry button starts hidden, even after a failure view is shown.
            loadShowBtn.setVisibility(View.GONE);
            loadShowBtn.setOnClickListener(this);
        }
    }

    /**
     * 隐藏加载布局
     */
    public void dismissLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载出错的布局
     */
    public void showLoadFailView(int message, int imid) {
        // Shows the loading container again so the failure panel inside it becomes visible. This
        // overload takes a string resource id; the next one takes literal text.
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
            loadfailText.setText(getResources().getString(message));
        }
    }

    public void showLoadFailView(String message, int imid) {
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
            loadfailText.setText(message);
        }
    }

    /***
     * 初始化标题栏
     *
     * @param title
     */
    public void initTitleBar(String title, int drawableid) {
        // tv_header must exist in the layout, since mHeaderLayout is used without a null check.
        mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
        mHeaderLayout.setTitleLeftImageButton(title, drawableid, new HeaderLayout.onLeftImageButtonClickListener() {
            @Override
            public void onClick() {
                // The left button closes the screen with the push_right slide animation.
                defaultFinish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
    }

    /**
     * @return 是否支持透明底部导航栏
     */
    protected boolean isNavBarTransparent() {
        // Example: API 19 gives true, while API 18 and API 21 give false.
        return (CURRENT_VERSION >= VERSION_KITKAT) && (VERSION_LOLLIPOP > CURRENT_VERSION);
    }

    /**
     * @return 判断是否存在NavigationBar
     */
    protected boolean isHasNavigationBar() {

        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();

        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // Returns true when either physical key is missing. Example: a device with a back key but
        // no permanent menu key is reported as having a navigation bar.
        if (!hasBackKey || !hasMenuKey) {
            return true;
        }
        return false;
    }


}
