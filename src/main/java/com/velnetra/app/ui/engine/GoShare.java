/*
 * Builds share requests that use the app's title and text strings and hands them to ShareSDK
 * platforms: WeChat friends or moments, QQ zone, QQ friends, Sina Weibo and SMS. The constructor
 * initializes ShareSDK with the given context and sets the developer info of both WeChat
 * platforms, so it must run before any share method. Each share method builds a fresh
 * Platform.ShareParams, fills in what that platform takes, looks the platform up by name and calls
 * share on it. The QQ, QQ zone and Weibo shares attach the image file path from
 * Map3DActivity.SHARE_IMAGE, while the WeChat share decodes a bundled logo drawable.
 */
package com.velnetra.app.ui.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.activity.Map3DActivity;

import java.util.HashMap;

/**
 * 分享模块
 */
public class GoShare {

	/**
	 * Every share method reads the title and text string resources through this context.
	 */
	private Context context;

	public GoShare(Context context) {
		this.context = context;
		ShareSDK.initSDK(context);
		
        HashMap<String,Object> map = new HashMap<String, Object>();
        // One map with BypassApproval false is applied to both WeChat platforms, so they share
        // this setting.
        map.put("BypassApproval", false);
		
		// 微信分享
		ShareSDK.setPlatformDevInfo("Wechat", map);
		ShareSDK.setPlatformDevInfo("WechatMoments", map);
		
	}

	/**
	 * 微信好友/朋友圈分享
	 * 
	 * @param v
	 * @param ischecked
	 *            1=好友,2=朋友圈
	 */
	public void WechatShare(View v, int ischecked) {
		Platform plat = null;
		// ischecked picks the WeChat target by name: 1 gives Wechat (friends) and 2 gives
		// WechatMoments.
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
		// With the webpage type, WeChat shows a link card built from the title, text, url and
		// image data.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl("http://share.example/DogPark/page/LoadJump.htm");
		
		// The view is used only to reach its Resources; the logo is passed as an in-memory bitmap
		// rather than as a file path.
		Bitmap mbp = BitmapFactory.decodeResource(v.getResources(), R.drawable.icon_doglogo);
		sp.setImageData(mbp);
		plat.share(sp);

	}

	/**
	 * QQ空间分享
	 */
	public void shareZqone() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(context.getString(R.string.app_name_title));
		sp.setText(context.getString(R.string.app_name_text));
		// For QQ zone the link goes in through setTitleUrl instead of setUrl.
		sp.setTitleUrl("http://share.example/DogPark/page/LoadJump.htm");
		sp.setImagePath(Map3DActivity.SHARE_IMAGE);
		sp.setSite("发布分享的网站名称");
		sp.setSiteUrl("发布分享网站的地址");
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.share(sp);
	}

	/**
	 * QQ好友分享
	 */
	public void shareQQ() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(context.getString(R.string.app_name_title));
		sp.setTitleUrl("http://share.example/DogPark/page/LoadJump.htm");
		sp.setText(context.getString(R.string.app_name_text));
		sp.setImagePath(Map3DActivity.SHARE_IMAGE);
		Platform qq = ShareSDK.getPlatform (QQ.NAME);
		qq.share(sp);
	}

	/**
	 * 新浪微博分享
	 */
	public void shareSinaWeibo() {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Weibo gets only the text and the image path, with no title or link.
		sp.setText(context.getString(R.string.app_name_text));
		sp.setImagePath(Map3DActivity.SHARE_IMAGE);
		Platform sinawb = ShareSDK.getPlatform(SinaWeibo.NAME);
		sinawb.share(sp);
	}

	/**
	 * 短信分享
	 */
	public void shareShortMessage() {
		// SMS carries only the title and the text, with no link or image.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(context.getString(R.string.app_name_title));
		sp.setText(context.getString(R.string.app_name_text));
		Platform shortMessage = ShareSDK.getPlatform(ShortMessage.NAME);
		shortMessage.share(sp);
	}

}
