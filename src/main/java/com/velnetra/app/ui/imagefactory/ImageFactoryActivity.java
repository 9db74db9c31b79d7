/*
 * Runs an image crop screen. The caller passes an image path as the "path" extra, and it is handed
 * to ImageFactoryCrop together with the screen size. Confirming crops the image and saves it under
 * a fresh file name, then returns that file's path as the "path" extra with RESULT_OK. The left
 * button, the header's back button and the system back key all return RESULT_CANCELED. init uses
 * mVfFlipper and both buttons, so findViews must already have run when onCreate calls init.
 */
package com.velnetra.app.ui.imagefactory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.utils.PhotoUtils;
import com.velnetra.app.ui.view.HeaderLayout;
import com.flyco.roundview.RoundButton;

import java.util.UUID;

/**
 * 图片裁切
 */
public class ImageFactoryActivity extends BaseActivity {
    public static final String CROP = "crop";
    public static final String TYPE = "type";

    private ViewFlipper mVfFlipper;
    private RoundButton mBtnLeft, mBtnRight;

    private String mPath;
    private String mType;
    private String mNewPath;
    private ImageFactoryCrop mImageFactoryCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_imagefactory_two;
    }

    @Override
    protected void findViews() {
        mVfFlipper = (ViewFlipper) findViewById(R.id.imagefactory_vf_viewflipper);
        mBtnLeft = (RoundButton) findViewById(R.id.imagefactory_btn_left);
        mBtnRight = (RoundButton) findViewById(R.id.imagefactory_btn_right);

        // 关闭
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没裁切，直接关闭
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // 确定裁切
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A random UUID name gives each confirm a new file, so the source image at mPath
                // is never overwritten.
                String fileName = UUID.randomUUID().toString() + ".jpg";
                // The path returned by savePhotoToSDCard is what the caller receives, not the
                // original mPath.
                mNewPath = PhotoUtils.savePhotoToSDCard(mImageFactoryCrop.cropAndSave(), fileName);
                Intent intent = new Intent();
                intent.putExtra("path", mNewPath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    protected void setListensers() {

    }

    private void init() {
        mPath = getIntent().getStringExtra("path");
        mType = getIntent().getStringExtra(TYPE);
        // The caller must supply the "path" extra, because new String(null) throws a
        // NullPointerException here.
        mNewPath = new String(mPath);

        initImageFactory();

    }

    private void initImageFactory() {

        // The crop helper is created only once and is bound to the flipper's first child, so a
        // second call reuses it.
        if (mImageFactoryCrop == null) {
            mImageFactoryCrop = new ImageFactoryCrop(this, mVfFlipper.getChildAt(0));
        }

        // mScreenWidth and mScreenHeight come from BaseActivity and are passed so the crop view
        // can fit the screen.
        mImageFactoryCrop.init(mPath, mScreenWidth, mScreenHeight);

        initTitleBar("\u88c1\u5207\u56fe\u7247", R.mipmap.back);
        mBtnLeft.setText("\u53d6    \u6d88");
        mBtnRight.setText("\u786e    \u8ba4");


    }


    /**
     * 初始化标题栏，点击左侧按钮取消并关闭
     */
    @Override
    public void initTitleBar(String title, int drawableid) {
        // Overrides the base header setup so that the header's left image button cancels the crop,
        // finishes the activity and slides out to the right.
        mHeaderLayout = (HeaderLayout) findViewById(R.id.tv_header);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_LEFT_IMAGEBUTTON);
        mHeaderLayout.setTitleLeftImageButton(title, drawableid,
                new HeaderLayout.onLeftImageButtonClickListener() {
                    @Override
                    public void onClick() {
                        setResult(RESULT_CANCELED);
                        defaultFinish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                });
    }

    /**
     * Back reports RESULT_CANCELED, so the caller can tell it apart from a confirmed crop, which
     * carries RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
