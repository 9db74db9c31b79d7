/*
 * Downloads offline map data for one city and can unpack a zip archive. onCreate points the AMap
 * SDK's storage at the SD cache directory and creates an OfflineMapManager with this activity as
 * its listener. The download button asks the manager for the city item named "北京" and, if it
 * exists, fetches its URL with xUtils into vmap.zip in that directory. While it downloads, the
 * progress text shows bytes received and the total. zipDec reads that archive name from a given
 * directory and writes its file entries next to it.
 */
package com.velnetra.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.base.BaseActivity;
import com.velnetra.app.ui.utils.AMapUtil;
import com.velnetra.app.ui.utils.UIHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownLoadMapActivity extends BaseActivity implements OfflineMapManager.OfflineMapDownloadListener{
	private OfflineMapManager amapManager = null;// 离线地图下载控制器
	private MapView mapView;
	private Button btndown;
	private Button btnmap;
	private TextView tvshow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before init creates the manager, so offline data goes to the app's SD cache
		// directory.
		MapsInitializer.sdcardDir = AMapUtil.getSdCacheDir(this);//设置sd卡存储路径
		init();
	}

	private void init() {
		amapManager = new OfflineMapManager(this, this);// 此方法为离线地图下载
	}

	/**
	 * 开始离线下载数据库
	 * @param url
     */
	private void startDownloadDb(String url) {
		String path = AMapUtil.getSdCacheDir(context);
		RequestParams params = new RequestParams(url);
		// 设置断点续传
		params.setAutoResume(true);
		params.setCancelFast(true);
		// The archive is saved to the same cache directory and file name that zipDec reads.
		params.setSaveFilePath(new File(path, "vmap.zip").getAbsolutePath());
		 x.get(params, new Callback.ProgressCallback<File>() {
			 @Override
			 public void onSuccess(File result) {

			 }

			 @Override
			 public void onError(Throwable ex, boolean isOnCallback) {

			 }

			 @Override
			 public void onCancelled(Callback.CancelledException cex) {

			 }

			 @Override
			 public void onFinished() {

			 }

			 @Override
			 public void onWaiting() {

			 }

			 @Override
			 public void onStarted() {

			 }

			 @Override
			 public void onLoading(long total, long current, boolean isDownloading) {
				 // The byte counts are cast to int, so sizes above Integer.MAX_VALUE wrap to
				 // negative numbers.
				 tvshow.setText("已下载："+(int)current+"    总大小："+(int)total);
			 }
		 });

	}

	/**
	 *解压文件
	 */
	private void zipDec(File file,String disPath) {
		long startTime = System.currentTimeMillis();
		try {
			// 读取压缩文件
			ZipInputStream zipIn = new ZipInputStream(new FileInputStream(disPath + "vmap.zip"));
			BufferedInputStream bufferedIn = new BufferedInputStream(zipIn);
			// 遍历压缩文件中的文件, 遇到文件夹即停止
			try {
				// Entries are read in order, and the first directory entry ends extraction, so no
				// files after it are written.
				for (ZipEntry zEntry; (zEntry = zipIn.getNextEntry()) != null;) {
					if (zEntry.isDirectory()) {
						break;
					}
					// 解压后的文件
					File entryFile = new File(disPath, zEntry.getName());
					// 如果解压后的文件不存在, 则创建文件
					if (!entryFile.exists()) {
						// 生成文件的上一级文件夹
						new File(entryFile.getParent()).mkdirs();
					}
					// 写入文件
					FileOutputStream fileOutputSt = new FileOutputStream(entryFile);
					BufferedOutputStream bufferedOut = new BufferedOutputStream(fileOutputSt);
					// 当前读取的字节
					int curByte;
					// Copies the current entry one byte at a time until read reports its end with
					// -1.
					while ((curByte = bufferedIn.read()) != -1) {
						bufferedOut.write(curByte);
					}
					bufferedOut.close();
					fileOutputSt.close();
					System.out.println(entryFile + "解压成功");
				}
				bufferedIn.close();
				zipIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		long endTime = System.currentTimeMillis();
		System.out.println("耗费时间： " + (endTime - startTime) + " ms");
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_download_map;
	}

	@Override
	protected void findViews() {
		// The MapView is created in code rather than taken from the layout; onDestroy releases it.
		mapView = new MapView(this);
		btndown=(Button) findViewById(R.id.btn_down);
		btnmap=(Button) findViewById(R.id.btn_map);
		tvshow = (TextView) findViewById(R.id.tv_show);
		btndown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the city with this name is offered; if the manager has no such item, the
				// click does nothing.
				OfflineMapCity aMapCity = amapManager.getItemByCityName("北京");
				if(aMapCity!=null){
					String url = aMapCity.getUrl();
					startDownloadDb(url);
				}
			}
		});
		btnmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showActivity(context, MainActivity.class);
			}
		});
	}

	@Override
	protected void setListensers() {

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView!=null)
			mapView.onDestroy();
	}

	@Override
	public void onDownload(int status, int completeCode, String downName) {

	}

	@Override
	public void onCheckUpdate(boolean b, String s) {

	}

	@Override
	public void onRemove(boolean b, String s, String s1) {

	}
}
