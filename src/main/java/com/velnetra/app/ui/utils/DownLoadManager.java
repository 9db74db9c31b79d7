/*
 * Checks a remote version XML for a newer build, offers an update dialog, shows download progress,
 * and passes the finished APK to the system installer only if its signature matches the installed
 * package. An Update thread fetches and parses the XML into the static mHashMap, then posts
 * message 200 to mHandler; the handler compares version codes and calls showDialog. The dialog
 * buttons start, background or cancel the download by starting services in this package with fixed
 * actions. getFileFromServer streams the file and reports through a DownLoadListener. The MSG_*
 * handler cases use the dialog's views, so showDialog must have built them before progress
 * messages arrive.
 */
package com.velnetra.app.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.engine.DownLoadListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;

public class DownLoadManager {

	private final String TAG = DownLoadManager.class.getSimpleName();

	/**
	 * Progress is reported only once more than 16 KB has built up since the last report;
	 * notifyCurrent holds that running count.
	 */
	private static final int sNotifySize = 16 * 1024;// 每当下载16K时更新一次通知
	private int notifyCurrent = 0;

	/**
	 * Static and overwritten by every constructor call; getInstance constructs only once, so it
	 * keeps the first caller's context.
	 */
	private static Context context;
	/**
	 * Set true by the start, progress and background messages, and false on success, error, no
	 * storage, or any unhandled message code.
	 */
	public static boolean IS_MSG_DOWN_ING = false;
	public static final int MSG_SDCARD_NOMOUNTED = 1;
	public static final int MSG_DOWN_START = 2;
	public static final int MSG_DOWN_ING = 3;
	public static final int MSG_DOWN_BACKGROUND = 4;
	public static final int MSG_DOWN_SUCCESS = 5;
	public static final int MSG_DOWN_ERROR = -1;
	public static WeakHandler mHandler;
	private static final String urlVer = "http://updates.example/DogParkV30/updateApk/version.xml";
	private static HashMap<String, String> mHashMap;
	private Dialog mDialog;
	private LayoutInflater mLayoutInflater;
	private LinearLayout mProgress_ll;
	private RelativeLayout mTitle_rl;
	private Button mPositive_bt;
	private Button mNegative_bt;
	private ProgressBar mDownloadProgressBar;
	private TextView mTitle_tv, mUpdateinfo_tv;
	private TextView mDownloadPercentage;
	private TextView mDownloadSize;
	/**
	 * Content length from MSG_DOWN_START, used as the progress bar maximum and as the divisor in
	 * refreshProgress.
	 */
	private int mFileMax;
	/**
	 * False while the dialog offers the update, true once the positive button starts a download;
	 * it changes what both buttons and a cancel do.
	 */
	private boolean mIsDownLoadDialog;
	private boolean mIsDownLoadError;
	/**
	 * Set by cancelDownLoad, checked once per chunk in getFileFromServer, and cleared in its
	 * finally block.
	 */
	private boolean mIsCancelDownLoad;
	public static DownLoadManager mDownLoadManager;
	private String ClassName = "";
	
	private InputStream inStream;

	public DownLoadManager(final Context ctx) {
		context = ctx;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.mLayoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		// mHandler is static, so each new instance replaces it and receives every later message.
		mHandler = new WeakHandler(new Handler.Callback() {
			public boolean handleMessage(Message message) {
				switch (message.what) {
				case MSG_DOWN_START:
					IS_MSG_DOWN_ING = true;
					// For MSG_DOWN_START, obj must be an Integer holding the total size.
					mFileMax = (Integer) message.obj;
					mDownloadProgressBar.setMax(mFileMax);
					break;

				case MSG_DOWN_ING:
					IS_MSG_DOWN_ING = true;
					refreshProgress((Integer) message.obj);
					break;

				case MSG_DOWN_BACKGROUND:
					IS_MSG_DOWN_ING = true;
					// The service is picked by action and limited by setPackage to this app's
					// package.
					Intent intent = new Intent();
					// 启动后台下载
					intent.setAction("action.notification.show");
					intent.setPackage("com.velnetra.app.ui");
					ctx.startService(intent);
					// 隐藏弹窗
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
					break;

				case MSG_DOWN_SUCCESS:
					IS_MSG_DOWN_ING = false;
					String filepath = (String) message.obj;
					Log.i(TAG, "filepath == " + filepath);
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
					Toast.makeText(ctx, "下载完成。", Toast.LENGTH_SHORT).show();
					installApk(filepath);
					break;

				case MSG_SDCARD_NOMOUNTED:
					IS_MSG_DOWN_ING = false;
					Toast.makeText(ctx, "SD卡不可用。", Toast.LENGTH_SHORT).show();
					break;

				case MSG_DOWN_ERROR:
					IS_MSG_DOWN_ING = false;
					break;

				// Posted by Update after the XML has been parsed. The XML must supply a numeric
				// "version" entry. For example, server 31 against installed 30 shows the dialog;
				// 30 against 30 shows the no-update toast unless the caller passed
				// "Map3DActivity".
				case 200:
					int versionCode = getVersionCode(ctx);
					if (mHashMap != null) {
						int serviceCode = Integer.valueOf(mHashMap.get("version"));
						Log.i(TAG, "serviceCode:" + serviceCode);
						Log.i(TAG, "versionCode:" + versionCode);
						if (serviceCode > versionCode) {
							showDialog();
						} else if (!ClassName.equals("Map3DActivity")) {
							UIHelper.showToast(ctx, R.string.soft_update_no);
						}
					}
					break;

				default:
					IS_MSG_DOWN_ING = false;
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * The first caller's context is kept; ctx from later calls is ignored.
	 */
	public static synchronized DownLoadManager getInstance(final Context ctx) {
		if (mDownLoadManager == null) {
			mDownLoadManager = new DownLoadManager(ctx);
		}
		return mDownLoadManager;
	}

	/**
	 * 取消下载
	 */
	public void cancelDownLoad() {
		// Only raises the flag; the download loop stops after its current chunk.
		mIsCancelDownLoad = true;
	}

	/**
	 * 开线程,检查更新
	 * 
	 */
	public void checkUpdate(String className) {
		// Stored for the 200 handler, which uses it to decide whether to show the no-update toast.
		ClassName = className;
		Log.i(TAG, "checkUpdate .... ");
		Update update = new Update();
		update.start();
	}
	
	/**
	 * 检查更新
	 * 
	 */
	private class Update extends Thread{
		@Override
		public void run() {
			try {
				sleep(500);
				URL url = new URL(urlVer);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(5 * 1000);// 设置超时时间
				conn.setRequestMethod("GET");// 设置请求方式
				// Non-200 responses and any exception end the check without posting a message, so
				// no dialog or toast appears.
				if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {// 获取返回码,如果请求成功
					// 获取返回数据
					inStream = conn.getInputStream();
					ParseXmlService service = new ParseXmlService();
					// mHashMap is static and shared: showDialog reads "desc" from it and
					// getFileFromServer reads "url".
					mHashMap = service.parseXml(inStream);
					mHandler.sendEmptyMessage(200);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	private int getVersionCode(Context ctx) {
		int versionCode = 0;
		try {
			// 获取软件版本号
			versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void installApk(String filepath) {
		File apkfile = new File(filepath);
		if (!apkfile.exists()) {
			return;
		}
		// A file whose package name or signatures differ from the installed app is deleted and
		// never handed to the installer.
		if (!hasSameSignature(apkfile)) {
			Log.i(TAG, "apk signature does not match installed package");
			apkfile.delete();
			return;
		}
		Intent i = new Intent("android.intent.action.VIEW");
		// FileProvider needs a provider declared with exactly this authority, the package name
		// plus ".fileprovider".
		i.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkfile),
				"application/vnd.android.package-archive");
		// Lets the installer read the content URI, which it could not open otherwise.
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(i);
	}

	private boolean hasSameSignature(File apkfile) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Rejects archives that cannot be parsed, carry no signatures, or belong to a different
		// package.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so any
			// difference in count or order rejects the file.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void showDialog() {
		// Reset so every new dialog opens in the offer state.
		mIsDownLoadDialog = false;
		final View updateView = mLayoutInflater.inflate(R.layout.dialog, null, false);
		mDialog = new Dialog(context, R.style.MyDialog);
		int mScreenW = ScreenUtils.getScreenW(context);
		int mScreenH = ScreenUtils.getScreenH(context);
		// Sized from the screen: for a 1080x1920 screen, 1080*8/9 = 960 wide and 1920/3 = 640
		// high.
		mDialog.setContentView(updateView, new ViewGroup.LayoutParams(mScreenW * 8 / 9, mScreenH * 1 / 3));
		mDialog.setCanceledOnTouchOutside(false);

		String updateMessage = "";
		try {
			// The description is URL-decoded as UTF-8, so "New+features" is shown as "New
			// features".
			updateMessage = URLDecoder.decode(mHashMap.get("desc"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mUpdateinfo_tv = (TextView) updateView.findViewById(R.id.updateinfo_tv);
		mUpdateinfo_tv.setText(updateMessage);

		mTitle_rl = (RelativeLayout) updateView.findViewById(R.id.title_rl);
		mTitle_tv = (TextView) updateView.findViewById(R.id.dialog_title);
		mProgress_ll = (LinearLayout) updateView.findViewById(R.id.progress_ll);
		mPositive_bt = (Button) updateView.findViewById(R.id.bt_positive);
		mNegative_bt = (Button) updateView.findViewById(R.id.bt_negative);
		mDownloadProgressBar = (ProgressBar) updateView.findViewById(R.id.download_progressbar);
		mDownloadPercentage = (TextView) updateView.findViewById(R.id.download_percentage);
		mDownloadSize = (TextView) updateView.findViewById(R.id.download_size);

		mPositive_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// During a download the positive button means move the download to the background.
				if (mIsDownLoadDialog) {
					mHandler.sendEmptyMessage(MSG_DOWN_BACKGROUND);
				} else {
					// Storage must be mounted; otherwise an MSG_SDCARD_NOMOUNTED toast appears and
					// the dialog stays in the offer state.
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						mIsDownLoadDialog = true;
						showProgressBar();
						Intent intent = new Intent();
						intent.setAction("action.download.start");
						intent.setPackage("com.velnetra.app.ui");
						context.startService(intent);
					} else {
						Message msg = new Message();
						msg.what = MSG_SDCARD_NOMOUNTED;
						mHandler.sendMessage(msg);
					}
				}
			}
		});

		mNegative_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A cancel service call is made only after a download has started; the dialog is
				// dismissed in both states.
				if (mIsDownLoadDialog) {
					Intent intent = new Intent();
					intent.setAction("action.download.cancel");
					intent.setPackage("com.velnetra.app.ui");
					context.startService(intent);
					Toast.makeText(context, "下载已取消", Toast.LENGTH_SHORT).show();
				}
				mDialog.dismiss();
			}
		});

		// Because touching outside is disabled, this mainly catches the back key; during a
		// download that moves it to the background instead of cancelling it.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (mIsDownLoadDialog) {
					mHandler.sendEmptyMessage(MSG_DOWN_BACKGROUND);
					Toast.makeText(context, "后台正在下载更新,请稍后...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mDialog.show();
	}

	private void showProgressBar() {
		mTitle_tv.setText("正在下载...");
		mNegative_bt.setText("取消");
		mPositive_bt.setText("后台下载");

		// Pixel gap between the title bar and the info text. For example, a title bottom of 120
		// and an info top of 150 give 30: the info slides up 30 px while fading out, and the
		// progress block slides in from 30 px below while fading in.
		int marginOutside = mUpdateinfo_tv.getTop() - mTitle_rl.getBottom();

		TranslateAnimation infoTranslateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -marginOutside);
		AlphaAnimation infoAlphaAnim = new AlphaAnimation(1.0f, 0.0f);
		AnimationSet infoAnimationSet = new AnimationSet(false);
		infoAnimationSet.addAnimation(infoTranslateAnim);
		infoAnimationSet.addAnimation(infoAlphaAnim);
		infoAnimationSet.setDuration(300);
		infoAnimationSet.setFillAfter(true);
		mUpdateinfo_tv.startAnimation(infoAnimationSet);

		TranslateAnimation progressTranslateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, marginOutside, Animation.ABSOLUTE, 0);
		AlphaAnimation progressAlphaAnim = new AlphaAnimation(0.0f, 1.0f);
		AnimationSet progressAnimationSet = new AnimationSet(false);
		progressAnimationSet.addAnimation(progressTranslateAnim);
		progressAnimationSet.addAnimation(progressAlphaAnim);
		progressAnimationSet.setDuration(300);
		progressAnimationSet.setFillAfter(true);
		mProgress_ll.startAnimation(progressAnimationSet);

		// The progress block becomes visible as its animation starts. The info text goes GONE only
		// at the end, so the layout does not collapse mid-animation.
		progressAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				mProgress_ll.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				mUpdateinfo_tv.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Worked example: current 1572864 of 3145728 gives "50%" and "1.5M/3M", since 3.0 formatted
	 * with at most one decimal prints "3".
	 */
	private void refreshProgress(int current) {
		mDownloadProgressBar.setProgress(current);// 设置主进度条
		float current_f = current;
		float fileMax_f = mFileMax;
		// 百分比度值
		NumberFormat mPercentFormat = NumberFormat.getPercentInstance();
		mPercentFormat.setMinimumFractionDigits(0);// 设置最小小数位数
		String percent_str = mPercentFormat.format(current_f / fileMax_f);// 格式化百分率
		mDownloadPercentage.setText(percent_str);// 设置百分比

		// 当前度值
		float current_M = current_f / 1024 / 1024;
		// 最大值
		float fileMax_M = fileMax_f / 1024 / 1024;
		// 数字
		NumberFormat mNumberFormat = NumberFormat.getNumberInstance();
		mNumberFormat.setMaximumFractionDigits(1);// 设置最大小数位数

		String current_str = mNumberFormat.format(current_M);// 格式化
		String fileMax_str = mNumberFormat.format(fileMax_M);// 格式化

		// Pads only a one-character result, for example "1" to "1.0"; "12" and the maximum value
		// are left as they are.
		if (current_str.length() == 1) {
			current_str = current_str + ".0";
		}
		mDownloadSize.setText(current_str + "M" + "/" + fileMax_str + "M");// 设置具体的值
	}

	/**
	 * 下载文件
	 */
	public void getFileFromServer(Context context, DownLoadListener mDownLoadListener, String filepath) {
		BufferedInputStream bis = null;
		InputStream inStream = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			// Needs checkUpdate to have filled mHashMap, because the download URL comes from its
			// "url" entry.
			URL url = new URL(mHashMap.get("url"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(20000);
			inStream = conn.getInputStream();
			bis = new BufferedInputStream(inStream);
			file = new File(filepath);
			fos = new FileOutputStream(file);

			byte[] buffer = new byte[1024];
			int len = 0;
			int total = 0;

			// getContentLength returns -1 when the server sends no length, and that value is
			// passed on as it is.
			int fileMax = conn.getContentLength();
			mDownLoadListener.onDownLoadStart(fileMax);

			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				
				// 数据达到特定大小时再更新通知
				notifyCurrent += len;
				// The test is strictly greater than. With full 1024-byte reads, 16 reads reach
				// exactly 16384, so the first report comes on the 17th read at 17408 bytes.
				if (notifyCurrent > sNotifySize) {
					notifyCurrent = 0;
					mDownLoadListener.onDownloading(total);
				}
				
				// Checked after the chunk is written, so a cancelled partial file exists until the
				// finally block deletes it.
				if (mIsCancelDownLoad) {
					break;
				}
				Thread.currentThread();
				// A 2 ms pause per 1024-byte read caps throughput at about 512 KB per second.
				Thread.sleep(2);
			}
			// A final report so the listener sees the full total even when the last bytes were
			// under the 16 KB threshold; it also runs after a cancel.
			mDownLoadListener.onDownloading(total);

		} catch (Exception e) {
			// Marks the failure so the finally block deletes the partial file instead of reporting
			// success.
			mIsDownLoadError = true;
			mDownLoadListener.onDownLoadError();
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// A cancel or error deletes the file; otherwise the second branch always holds and
			// success is reported with the path.
			if (mIsCancelDownLoad || mIsDownLoadError) {
				deleteFailFile(file);
			} else if (!mIsCancelDownLoad && !mIsDownLoadError) {
				mDownLoadListener.onDownLoadSuccess(filepath);
			}

			// Cleared so the next download starts without a leftover cancel or error.
			mIsCancelDownLoad = false;
			mIsDownLoadError = false;
		}
	}

	/**
	 * 删除下载失败的文件
	 */
	public void deleteFailFile(File file) {
		// file is null when the failure happens before it is created, for example on a bad URL or
		// a connection error.
		if (file != null && file.exists()) {
			file.delete();
		}

	}

}
