package com.velnetra.app.ui.engine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.utils.PhotoUtils;
import com.velnetra.app.ui.utils.ToastUtil;

import java.io.File;

/**
 * Shares the picture of a finished parking (saved under PhotoUtils.IMAGE_PATH as filename) with
 * one platform through its own client, which must be installed.
 */
public class UmenShareImage {

    /** map snapshot taken when the parking ends */
    public static final String temp_filename = "roadpark_map.png";
    /** picture of the parking-end screen that is shared */
    public static final String filename = "roadpark_end.png";

    private final Activity mActivity;
    private Uri mImage;

    public UmenShareImage(Activity activity) {
        mActivity = activity;
    }

    /** Takes the picture last saved as filename for the next share. */
    public void setShareContent() {
        File file = new File(PhotoUtils.IMAGE_PATH + filename);
        // This is null when no picture has been saved yet, and performShare then only shows a
        // toast. The file is checked here, so call this after the picture is written.
        mImage = file.exists() ? Uri.fromFile(file) : null;
    }

    public void performShare(SHARE_MEDIA platform) {
        if (mImage == null) {
            ToastUtil.showToast(mActivity, "分享失败，图片未生成");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, mImage);
        intent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name_title));
        // Pairs of package and display name: index i is the package and i+1 is the name shown in
        // the failure toast.
        String[] clients = {"com.tencent.mm", "微信", "com.tencent.mobileqq", "QQ", "com.qzone", "QQ空间",
                "com.sina.weibo", "新浪微博", "com.android.mms", "短信"};
        // Any platform not listed falls back to index 0.
        int i = platform == SHARE_MEDIA.QQ ? 2 : platform == SHARE_MEDIA.QZONE ? 4
                : platform == SHARE_MEDIA.SINA ? 6 : platform == SHARE_MEDIA.SMS ? 8 : 0;
        intent.setPackage(clients[i]);
        // A package that cannot be resolved gets a toast instead of letting startActivity throw.
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            ToastUtil.showToast(mActivity, "分享失败，未安装" + clients[i + 1] + "客户端");
            return;
        }
        mActivity.startActivity(intent);
    }
}
