/*
 * Runs offline map downloads started by intents whose action is ACTION_UPDATE_DOWNLOAD_START, with
 * the name to fetch in the mCityName extra. Each such start stores the name in cityName and spawns
 * a thread that prepares a Looper, passes the name and a listener to
 * DowonLoadMapUtil.startDownLoad, then loops. The listener turns each download event into a
 * Message with a fixed what code and sends it to the static OfflineMapActivity.mHandler, which
 * must already be assigned. Success and error also stop the service.
 */
package com.velnetra.app.ui.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.velnetra.app.ui.activity.OfflineMapActivity;
import com.velnetra.app.ui.engine.DownLoadMapListener;
import com.velnetra.app.ui.utils.DowonLoadMapUtil;

/**
 * 缓存地图服务
 * 
 */
public class DownLoadMapService extends Service {

	public static final String ACTION_UPDATE_DOWNLOAD_START = "action.download.start"; // 缓存地图启动
	public static final String mCityName = "mcityname"; // 下载数据包名

	private String cityName; // 当前下载名称
	private Context mContext;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no action or name, so nothing is started.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String action = intent.getAction();
		// Intents with any other action are ignored.
		if (ACTION_UPDATE_DOWNLOAD_START.equals(action)) {

			//mCityName 下载数据包名
			cityName = intent.getStringExtra(mCityName);

			DownLoadTask downLoadTask = new DownLoadTask();
			// Every start creates a new thread; nothing here tracks or limits running downloads.
			new Thread(downLoadTask).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 启动下载
	 */

	class DownLoadTask implements Runnable {
		@Override
		public void run() {
			// The download runs on a thread with its own Looper, and loop() keeps that thread
			// alive until the Looper is quit.
			Looper.prepare();

			// 启动下载解压
			DowonLoadMapUtil.getInstance(mContext).startDownLoad(
					new MyDownLoadListener(), cityName);

			Looper.loop();
		}
	}

	/**
	 * 下载地图监听器
	 */
	private class MyDownLoadListener implements DownLoadMapListener {
		@Override
		// 下载开始
		public void onDownLoadStart(String downName) {
			// Codes sent: 2 start with name, 3 download progress, 4 unzip progress, 5 waiting, 6
			// pause, 7 stop, 8 success with name, -1 error.
			Message msg = Message.obtain();
			msg.obj = downName;
			msg.what = 2;
			OfflineMapActivity.mHandler.sendMessage(msg);
		}

		@Override
		// 正在下载
		public void onDownloading(int progress) {
			Message msg = Message.obtain();
			msg.obj = progress;
			msg.what = 3;
			OfflineMapActivity.mHandler.sendMessage(msg);
		}

		@Override
		// 等待下载
		public void onDownLoadWaiting() {
			Message msg = Message.obtain();
			msg.what = 5;
			OfflineMapActivity.mHandler.sendMessage(msg);
		}

		@Override
		// 暂停下载
		public void onDownLoadPause() {
			Message msg = Message.obtain();
			msg.what = 6;
			OfflineMapActivity.mHandler.sendMessage(msg);
		}

		@Override
		// 下载停止
		public void onDownLoadStop() {
			Message msg = Message.obtain();
			msg.what = 7;
			OfflineMapActivity.mHandler.sendMessage(msg);
		}

		@Override
		// 正在解压
		public void onDownLoadUnZip(int progress) {
			Message msg = Message.obtain();
			msg.obj = progress;
			msg.what = 4;
			OfflineMapActivity.mHandler.sendMessage(msg);
		}

		@Override
		public void onDownLoadSuccess(String downName) {
			// 下载成功
			Message msg = Message.obtain();
			msg.obj = downName;
			msg.what = 8;
			OfflineMapActivity.mHandler.sendMessage(msg);
			// Only success and error stop the service; pause and stop leave it running.
			DownLoadMapService.this.stopSelf();
		}

		@Override
		// 下载异常
		public void onDownLoadError() {

			Message msg = Message.obtain();
			msg.what = -1;
			OfflineMapActivity.mHandler.sendMessage(msg);
			DownLoadMapService.this.stopSelf();
		}
	}
}
