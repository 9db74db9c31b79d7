package com.velnetra.app.ui.engine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.utils.ToastUtil;

/**
 * Shares the app's title and blurb with a page link to one platform: by SMS, or through the
 * platform's own client, which must be installed.
 */
public class UmenShare {

    private final Activity mActivity;
    private final String mShareUrl;

    public UmenShare(Activity activity, String shareUrl) {
        mActivity = activity;
        mShareUrl = shareUrl;
    }

    public void performShare(SHARE_MEDIA platform) {
        String title = mActivity.getString(R.string.app_name_title);
        String text = mActivity.getString(R.string.app_name_text) + " " + mShareUrl;
        Intent intent;
        String client;
        if (platform == SHARE_MEDIA.SMS) {
            // "smsto:" has no number, so the messaging app asks for the recipient. The text goes
            // in the "sms_body" extra.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", title + "：" + text);
            client = "短信";
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            switch (platform) {
                case QQ:
                    intent.setPackage("com.tencent.mobileqq");
                    client = "QQ";
                    break;
                case QZONE:
                    intent.setPackage("com.qzone");
                    client = "QQ空间";
                    break;
                case SINA:
                    intent.setPackage("com.sina.weibo");
                    client = "新浪微博";
                    break;
                // Any platform other than QQ, QZONE and SINA goes to the client labelled 微信.
                default:
                    intent.setPackage("com.tencent.mm");
                    client = "微信";
                    break;
            }
        }
        // setPackage limits resolution to that one app, so null means it is not installed or
        // cannot take this intent. A toast is shown instead of letting startActivity throw.
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            ToastUtil.showToast(mActivity, "分享失败，未安装" + client + "客户端");
            return;
        }
        mActivity.startActivity(intent);
    }
}
