/*
 * Share-target popup with six icons on a root layout. initViews looks up the root and the six
 * icons, and initEvents sends every click to onClick. onClick dismisses on a root tap, or
 * otherwise calls the listener method that matches the tapped icon. The popup stays open after an
 * icon tap, so in this class a root tap or cancel-free background tap is the only path that closes
 * it.
 */
package com.velnetra.app.ui.widowpopup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.windowpopup.BasePopupWindow;

public class SharePopupWindow extends BasePopupWindow implements View.OnClickListener {

    private RelativeLayout mLayoutRoot;
    private ImageView mImWechat;
    private ImageView mImWechatmoments;
    private ImageView mImSinaweibo;
    private ImageView mImQzone;
    private ImageView mImQQ;
    private ImageView mImShortmessage;
    /**
     * Null until setmOnSharePopupItemClickListener is called. Every icon case checks it, so icon
     * taps are ignored until then.
     */
    private onSharePopupItemClickListener mOnSharePopupItemClickListener;

    public SharePopupWindow(Context context, int dw, int dh) {
        // The inflated share layout and the dw and dh sizes are passed to the base class; the
        // context is not kept.
        super(LayoutInflater.from(context).inflate(R.layout.view_dialog_sharewindow, null), dw, dh);
    }

    @Override
    public void initViews() {
        mLayoutRoot = (RelativeLayout) findViewById(R.id.dialog_share_layout_root);
        mImWechat = (ImageView) findViewById(R.id.im_icon_wechat);
        mImWechatmoments = (ImageView) findViewById(R.id.im_icon_wechatmoments);
        mImSinaweibo = (ImageView) findViewById(R.id.im_icon_sinaweibo);
        mImQzone = (ImageView) findViewById(R.id.im_icon_qzone);
        mImQQ=(ImageView) findViewById(R.id.im_icon_qq);
        mImShortmessage = (ImageView) findViewById(R.id.im_icon_shortmessage);
    }

    @Override
    public void initEvents() {
        // Registering the root lets a tap on the background close the popup, while the icons
        // handle their own clicks.
        mLayoutRoot.setOnClickListener(this);
        mImWechat.setOnClickListener(this);
        mImWechatmoments.setOnClickListener(this);
        mImSinaweibo.setOnClickListener(this);
        mImQzone.setOnClickListener(this);
        mImQQ.setOnClickListener(this);
        mImShortmessage.setOnClickListener(this);
    }

    @Override
    public void init() {
    }

    @Override
    public void onClick(View v) {
        // Cases match on view id, so a click from any id not listed here has no effect.
        switch (v.getId()) {
            case R.id.dialog_share_layout_root:
                dismiss();
                break;
//分享微信好友
            case R.id.im_icon_wechat:
                if (mOnSharePopupItemClickListener != null) {
                    mOnSharePopupItemClickListener.onWechatClick();
                }
                break;
//分享微信朋友圈
            case R.id.im_icon_wechatmoments:
                if (mOnSharePopupItemClickListener != null) {
                    mOnSharePopupItemClickListener.onWechatmomentsClick();
                }
                break;
//分享新浪微博
            case R.id.im_icon_sinaweibo:
                if (mOnSharePopupItemClickListener != null) {
                    mOnSharePopupItemClickListener.onSinaweiboClick();
                }
                break;
//分享QQ空间
            case R.id.im_icon_qzone:
                if (mOnSharePopupItemClickListener != null) {
                    mOnSharePopupItemClickListener.onQzoneClick();
                }
                break;
//分享QQ
            case R.id.im_icon_qq:
                if (mOnSharePopupItemClickListener != null) {
                    mOnSharePopupItemClickListener.onQQClick();
                }
                break;
//分享短信
            case R.id.im_icon_shortmessage:
                if (mOnSharePopupItemClickListener != null) {
                    mOnSharePopupItemClickListener.onShortmessageClick();
                }
                break;

        }
    }

    /**
     * One callback per icon; the caller decides how each share is carried out.
     */
    public interface onSharePopupItemClickListener {
        public void onWechatClick();      //微信

        public void onWechatmomentsClick(); //微信朋友圈

        public void onSinaweiboClick();     //新浪微博

        public void onQzoneClick();       //QQ空间

        public void onQQClick();         //QQ

        public void onShortmessageClick(); //短信
    }

    /**
     * Replaces any earlier listener; passing null turns icon taps off again.
     */
    public void setmOnSharePopupItemClickListener(onSharePopupItemClickListener mOnSharePopupItemClickListener) {
        this.mOnSharePopupItemClickListener = mOnSharePopupItemClickListener;
    }

}
