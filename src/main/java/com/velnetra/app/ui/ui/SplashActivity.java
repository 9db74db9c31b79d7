/*
 * Guide screen that pages through three full-size images and shows a start button on the last
 * page. initVariable builds one image view for each entry in images, decodes each bitmap through
 * PhotoUtils, keeps it in mBitmaps and hands the views to a BasePagerAdapter. The activity itself
 * listens for page changes to show or hide the button. Tapping the button opens MainActivity and
 * finishes, and onDestroy recycles every kept bitmap.
 */
package com.velnetra.app.ui.ui;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.adapter.BasePagerAdapter;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.utils.PhotoUtils;
import com.velnetra.app.ui.utils.UIHelper;
import com.velnetra.app.ui.view.MyImageView;
import com.flyco.roundview.RoundButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户指导界面
 *
 */
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @Bind(R.id.viewpage)
    ViewPager viewPager;

    @Bind(R.id.btn_go_app)
    RoundButton mBtnGoApp;

    /**
     * The order here is the page order; the last entry is the page that reveals the start button.
     */
    private int[] images = {R.mipmap.splash_01,
            R.mipmap.splash_02,
            R.mipmap.splash_03};

    /**
     * Holds each decoded bitmap so recycleBitmap can release it; only init adds to this list.
     */
    private List<Bitmap> mBitmaps = new ArrayList<>();

    @Override
    protected int setContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void setListensers() {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initVariable() {
        init();
    }

    @OnClick({R.id.btn_go_app})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_app:  // 立即体验
                UIHelper.showActivity(context, MainActivity.class);
                defaultFinish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three images, position 2 shows the button, while positions 0 and 1 hide it,
        // including after a swipe back from the last page.
        if (position == images.length - 1) {
            mBtnGoApp.setVisibility(View.VISIBLE);
        } else {
            mBtnGoApp.setVisibility(View.GONE);
        }
    }

    /**
     * 加载ViewPager的三个ImageView
     */
    private void init() {
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            MyImageView imageView = new MyImageView(context);
            // FIT_XY stretches each image to fill the page whatever its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Bitmap bitmap = PhotoUtils.readBitMap(context,
                    images[i]);
            imageView.setImageBitmap(bitmap);
            views.add(imageView);
            mBitmaps.add(bitmap);
        }
        PagerAdapter pa = new BasePagerAdapter(views);
        viewPager.setAdapter(pa);
    }

    /**
     * 回收图片
     */
    public void recycleBitmap() {
        for (int i = 0; i < mBitmaps.size(); i++) {
            Bitmap bitmap = mBitmaps.get(i);
            // Null and already recycled bitmaps are skipped, so a second call recycles nothing
            // new.
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SplashActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SplashActivity.class.getSimpleName());
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bitmaps are recycled only after super.onDestroy has run.
        recycleBitmap();
    }
}
