/*
 * Shares one saved image file, PhotoUtils.IMAGE_PATH plus filename, through WeChat, Weibo, QQ and
 * QQ zone, and shares plain text by SMS. It can also merge two bitmaps into one. The constructor
 * initializes ShareSDK and the WeChat developer info, so it must run before any share. WeChat,
 * Weibo and SMS go through ShareSDK platforms. The QQ and QQ zone paths build a Bundle for the
 * Tencent SDK and hand it to doShareToQQ, which calls shareToQQ on a new thread with the stored
 * activity and a listener whose callbacks do nothing. The image file has to exist at that path
 * before a share starts.
 */
package com.velnetra.app.ui.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.utils.ImageTool;
import com.velnetra.app.ui.utils.PhotoUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

/**
 * 分享模块
 */
public class ShareImageView {
	/**
	 * Every image share reads this file name under PhotoUtils.IMAGE_PATH; it is public and static,
	 * so changing it redirects all later shares from every instance.
	 */
	public static String filename = "appdog_myshare.jpg";
	public static String filename2 = "appdog_myshare2.jpg";
	
	
	private Context context;
	/**
	 * shareToQQ is given this activity to show the QQ share screen.
	 */
	private Activity activity;

	public ShareImageView(Context context,Activity activity) {
		this.context = context;
		this.activity = activity;
		ShareSDK.initSDK(context);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("BypassApproval", false);

		// 微信分享
		ShareSDK.setPlatformDevInfo("Wechat", map);
		ShareSDK.setPlatformDevInfo("WechatMoments", map);

	}

	/**
	 * 微信好友/朋友圈分享
	 * 
	 * @param ischecked
	 *            1=好友,2=朋友圈
	 */
	public void WechatShare(int ischecked) {
		
		Platform plat = null;
		if (ischecked == 1) {
			// 微信好友分享
			plat = ShareSDK.getPlatform("Wechat");
		} else if (ischecked == 2) {
			// 微信朋友圈分享
			plat = ShareSDK.getPlatform("WechatMoments");
		}

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(context.getString(R.string.app_name_title));
		sp.setText(context.getString(R.string.app_name_text));
		// Both WeChat modes use the same file. Friends get it as a decoded bitmap on a webpage
		// card, and moments get only its path.
		String ImagePath = PhotoUtils.IMAGE_PATH + filename;
		if(ischecked == 1){
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl("http://share.example/DogPark/page/LoadJump.htm");
			Bitmap mBmp= PhotoUtils.getBitmapFromFile(ImagePath);
			sp.setImageData(mBmp);
		}else if(ischecked == 2){
			// 朋友圈只分享图片
			sp.setShareType(Platform.SHARE_IMAGE);
			// Here the path itself is passed and the SDK reads the file, so no bitmap is decoded
			// in this branch.
			sp.setImagePath(ImagePath);
		}
			
		plat.share(sp);

	}

	/**
	 * QQ空间分享
	 */
	public void shareZqone(Tencent mTencent) {
		String imageLocalUrl = PhotoUtils.IMAGE_PATH + filename;
		final Bundle params = new Bundle();
		// These keys are plain strings and the numbers are passed exactly as given. shareQQ uses
		// the QQShare constants, the image type and cflag 2 instead.
		params.putString("imageLocalUrl", imageLocalUrl);
		params.putString("appName", "停车狗"); // 标识分享应用
		params.putInt("req_type", 5);
		params.putInt("cflag", 1);
		doShareToQQ(params,mTencent);
		
		
	}

	/**
	 * QQ好友分享
	 */
	public void shareQQ(Tencent mTencent) {
		String imageLocalUrl = PhotoUtils.IMAGE_PATH + filename;
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageLocalUrl);
		params.putString("appName", "停车狗"); // 标识分享应用
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
		params.putInt("cflag", 2);
		
		doShareToQQ(params,mTencent);
	}

	 /**
	  * Each call starts a new thread so the caller returns at once. params and mTencent are final
	  * so the runnable can capture them.
	  */
	 private void doShareToQQ(final Bundle params,final Tencent mTencent) {
		 new Thread(new Runnable() {
			public void run() {
				mTencent.shareToQQ(activity, params, qqShareListener);
			}
		}).start();
	 }
	 
	 /**
	  * Every callback is empty, so cancel, success and error are all ignored and the caller never
	  * learns the outcome.
	  */
	 IUiListener qqShareListener = new IUiListener() {
			@Override
			public void onCancel() {
				
			}
			@Override
			public void onComplete(Object response) {
				
			}
			@Override
			public void onError(UiError e) {
				
			}
	 };
		
		

	/**
	 * 新浪微博分享
	 */
	public void shareSinaWeibo() {
		Platform.ShareParams sp = new Platform.ShareParams();
		// The Weibo text is a fixed literal rather than the string resource, and the share is sent
		// as an image share.
		sp.setText("来自：停车狗APP");
		String ImagePath = PhotoUtils.IMAGE_PATH + filename;
		sp.setImagePath(ImagePath);
		sp.setShareType(Platform.SHARE_IMAGE);
		Platform sinawb = ShareSDK.getPlatform(SinaWeibo.NAME);
		sinawb.share(sp);
	}

	/**
	 * 短信分享
	 */
	public void shareShortMessage() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(context.getString(R.string.app_name_title));
		sp.setText(context.getString(R.string.app_name_text));
		// SMS is sent as a text-only share of the title and text resources.
		sp.setShareType(Platform.SHARE_TEXT);
		Platform shortMessage = ShareSDK.getPlatform(ShortMessage.NAME);
		shortMessage.share(sp);
	}

	/**
	 * 合并两张图片为一张
	 * 
	 * @param bit1
	 * @param bit2
	 * @return
	 */
	public Bitmap newBitmap(Bitmap bit1, Bitmap bit2) {
		int fwidth = bit1.getWidth();
		int fheight = bit2.getHeight()*2;
		
		Bitmap[] bitarr = new Bitmap[2];
		bitarr[0] = bit1;
		// bit2 is scaled to bit1's width so both images have the same width before they are mixed.
		bitarr[1] = ImageTool.zoomImgByWidth(bit2, fwidth);
		
		// The array is passed in order bit1, then the scaled bit2, with mode 4 as given, and
		// ImageTool.potoMix builds the returned bitmap.
		Bitmap newbit = ImageTool.potoMix(4, bitarr);
		
		return newbit;
	}

}
