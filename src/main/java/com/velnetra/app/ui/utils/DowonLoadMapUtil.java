/*
 * Wraps an AMap OfflineMapManager so the offline-map screen can read city sizes and states, and
 * start, pause, resume and delete downloads. Results reach OfflineMapActivity through its static
 * handler: what 0 carries the updated city list, and what 9 signals that deletion has finished.
 * Download progress arrives on the inner listener. It forwards that progress to whichever
 * DownLoadMapListener the latest startDownLoad call stored, and drops it until one is stored.
 * runService hands a city name to DownLoadMapService rather than downloading here.
 */
package com.velnetra.app.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.velnetra.app.ui.activity.OfflineMapActivity;
import com.velnetra.app.ui.bean.City;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.engine.DownLoadMapListener;
import com.velnetra.app.ui.receiver.DownLoadMapService;

import java.util.List;

public class DowonLoadMapUtil {
	private DownLoadMapListener mDownLoadMapListener;
	private Context context;
	public OfflineMapManager amapManager;
	private static DowonLoadMapUtil mDownLoadMapUtil;

	/**
	 * The first caller's context is kept by the shared instance, and contexts passed later are
	 * ignored.
	 */
	public synchronized static DowonLoadMapUtil getInstance(Context context) {
		if (mDownLoadMapUtil == null) {
			mDownLoadMapUtil = new DowonLoadMapUtil(context);
		}

		return mDownLoadMapUtil;
	}

	public DowonLoadMapUtil(Context context) {
		this.context = context;
		amapManager = new OfflineMapManager(context, new mOfflineMapDownloadListener());
	}

	public void initDownCity(List<City> citys) {
		if (!ListUtils.isEmpty(citys)) {
			for (int i = 0; i < citys.size(); i++) {
				City city = citys.get(i);
				String cityName = city.getCityName();
				// Cities the manager can't find keep their previous size and status.
				OfflineMapCity aMapCity = (OfflineMapCity) amapManager.getItemByCityName(cityName);
				if (aMapCity != null) {
					// bytes to megabytes
					int totalSize = (int) (aMapCity.getSize() / 1048576.0f);
					String sizeM = totalSize + "";
					if (sizeM.indexOf(".") != -1) {
						sizeM = sizeM.substring(0, sizeM.indexOf("."));
					}
					int size = Integer.parseInt(sizeM);
					int status = aMapCity.getState();
					// The size is truncated toward zero: 157,286,400 bytes gives 150, and anything
					// under 1 MB gives 0.
					city.setSizeM(size);
					city.setStatus(status);
				}
			}
			// This is sent only for a non-empty list, so a null or empty list gets no reply.
			Message msg = new Message();
			msg.obj = citys;
			msg.what = 0;
			OfflineMapActivity.mHandler.sendMessage(msg);
		}
	}

	public void runService(String cityName) {
		// Without mounted external storage nothing starts and the caller gets no feedback.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Intent intent = new Intent(context, DownLoadMapService.class);
			intent.putExtra("mcityname", cityName);
			intent.setAction("action.download.start");
			intent.setPackage("com.velnetra.app.ui");
			context.startService(intent);
		}
	}

	public void Pause() {
		OfflineMapManager amapManager = this.amapManager;
		if (amapManager != null) {
			amapManager.pause();
		}
	}

	public void Restart() {
		OfflineMapManager amapManager = this.amapManager;
		if (amapManager != null) {
			amapManager.restart();
		}
	}

	public void del(List<City> citys) {
		// Removal and file deletion run off the caller's thread, so the list must not change while
		// this thread walks it; null entries are skipped.
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < citys.size(); i++) {
					City city = citys.get(i);
					if (city != null) {
						String cityName = city.getCityName();
						amapManager.remove(cityName);
					}
				}
				// Deletes everything under the amap folder, whichever cities were listed.
				FileUtils.delAllFile(Constants.SDUrl + "/" + "amap" + "/");
				Message msg = new Message();
				msg.what = 9;
				OfflineMapActivity.mHandler.sendMessage(msg);
			}
		}).start();
	}

	class mOfflineMapDownloadListener implements OfflineMapManager.OfflineMapDownloadListener {
		@Override
		public void onDownload(int status, int completeCode, String downName) {

			if (mDownLoadMapListener == null) {
				return;
			}
			// Status values outside -1 to 5 are ignored.
			switch (status) {
			case -1:
				// Callbacks before startDownLoad has stored a listener are ignored above.
				mDownLoadMapListener.onDownLoadError();
				break;
			case 0:
				mDownLoadMapListener.onDownloading(completeCode);
				break;
			case 1:
				mDownLoadMapListener.onDownLoadUnZip(completeCode);
				break;
			case 2:
				mDownLoadMapListener.onDownLoadWaiting();
				break;
			case 3:
				mDownLoadMapListener.onDownLoadPause();
				break;
			case 4:
				mDownLoadMapListener.onDownLoadSuccess(downName);
				break;
			case 5:
				mDownLoadMapListener.onDownLoadStop();
				break;
			}

		}

		@Override
		public void onCheckUpdate(boolean hasNew, String name) {
		}

		@Override
		public void onRemove(boolean success, String name, String describe) {
		}

	}

	/**
	 * 下载
	 */
	public void startDownLoad(DownLoadMapListener downLoadMapListener, String cityName) {
		// Stored before any check, so this listener replaces the previous one even when no
		// download starts.
		mDownLoadMapListener = downLoadMapListener;
		try {
			OfflineMapCity aMapCity = (OfflineMapCity) amapManager.getItemByCityName(cityName);
			if (aMapCity != null) {
				int state = aMapCity.getState();
				// States 4 and 1 leave the city alone; any other state of a known city starts a
				// download, and an unknown city does nothing.
				if (state == 4 || state == 1) {
				} else {
					amapManager.getItemByCityName(cityName).getUrl();
					amapManager.downloadByCityName(cityName);
					// Called only after downloadByCityName returns without throwing, so a
					// failed start doesn't announce itself.
					mDownLoadMapListener.onDownLoadStart(cityName);
				}
			}
		} catch (AMapException e) {
			// Only AMapException shows the network toast; other exceptions are just printed.
			e.printStackTrace();
			Log.e("离线地图下载", "离线地图下载抛出异常" + e.getErrorMessage());
			UIHelper.showToast(context, "开启下载失败，请检查网络是否开启！");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
