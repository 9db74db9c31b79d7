package com.velnetra.app.ui.engine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.AppManager;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.utils.ParseXmlService;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;

/**
 * App update: reads the server's version.xml; when its version is above this app's versionCode it
 * offers the update in a dialog, downloads the APK and opens it for installation.
 * The listener gets: 0 update put off ("later"), 1 already the newest version, 2 download started,
 * 3 update refused (dialog closed or download cancelled), 4 the check failed.
 */
public class UpdateManager {

    public interface UpdateApkListener {
        void update(int code);
    }

    private static final String VERSION_URL = "http://updates.example/DogParkV30/updateApk/version.xml";
    private static final int DOWNLOAD_WHAT = 0x75;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UpdateApkListener mListener;
    private HashMap<String, String> mHashMap;
    private Dialog mDialog;
    private DownloadRequest mDownloadRequest;
    private boolean mDownloading;

    public void setUpdateApkListener(UpdateApkListener listener) {
        mListener = listener;
    }

    private void notifyListener(int code) {
        if (mListener != null) {
            mListener.update(code);
        }
    }

    /**
     * Fetches version.xml off the main thread; the result is handled on the main thread.
     */
    public void checkUpdate() {
        if (mDownloading) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(VERSION_URL).openConnection();
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        try {
                            map = new ParseXmlService().parseXml(in);
                        } finally {
                            in.close();
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final HashMap<String, String> result = map;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onChecked(result);
                    }
                });
            }
        }).start();
    }

    private void onChecked(HashMap<String, String> map) {
        int serviceCode;
        try {
            serviceCode = Integer.parseInt(map.get("version").trim());
        } catch (Exception e) {
            notifyListener(4);
            return;
        }
        mHashMap = map;
        if (serviceCode > getVersionCode(AppContext.getInstance())) {
            showDialog();
        } else {
            notifyListener(1);
        }
    }

    private int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showDialog() {
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity == null || activity.isFinishing()) {
            notifyListener(0);
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog, null, false);
        mDialog = new Dialog(activity, R.style.MyDialog);
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        mDialog.setContentView(view, new ViewGroup.LayoutParams(w * 8 / 9, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setCanceledOnTouchOutside(false);

        final TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
        final TextView infoTv = (TextView) view.findViewById(R.id.updateinfo_tv);
        final View progressLayout = view.findViewById(R.id.progress_ll);
        final Button positive = (Button) view.findViewById(R.id.bt_positive);
        final Button negative = (Button) view.findViewById(R.id.bt_negative);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);
        final TextView percentTv = (TextView) view.findViewById(R.id.download_percentage);
        final TextView sizeTv = (TextView) view.findViewById(R.id.download_size);

        String desc = "";
        try {
            String raw = mHashMap.get("desc");
            desc = raw == null ? "" : URLDecoder.decode(raw, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleTv.setText("发现新版本");
        infoTv.setText(desc);
        progressLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        percentTv.setVisibility(View.GONE);
        sizeTv.setVisibility(View.GONE);
        positive.setText("立即更新");
        negative.setText("稍后更新");

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloading) {
                    // download continues without the dialog
                    mDialog.dismiss();
                    return;
                }
                titleTv.setText("正在下载...");
                infoTv.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                percentTv.setVisibility(View.VISIBLE);
                sizeTv.setVisibility(View.VISIBLE);
                positive.setText("后台下载");
                negative.setText("取消");
                startDownload(progressBar, percentTv, sizeTv);
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.setOnCancelListener(null);
                mDialog.dismiss();
                if (mDownloading) {
                    cancelDownload();
                    notifyListener(3);
                } else {
                    notifyListener(0);
                }
            }
        });
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // back key: a running download goes on, otherwise the update is refused
                if (!mDownloading) {
                    notifyListener(3);
                }
            }
        });
        mDialog.show();
    }

    private void startDownload(final ProgressBar progressBar, final TextView percentTv, final TextView sizeTv) {
        String url = mHashMap.get("url");
        if (url == null || url.trim().length() == 0) {
            mDialog.dismiss();
            notifyListener(4);
            return;
        }
        url = url.trim();
        String folder = AppConfig.getInstance().APP_PATH_ROOT;
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        if (!fileName.endsWith(".apk")) {
            fileName = "update.apk";
        }
        mDownloading = true;
        mDownloadRequest = NoHttp.createDownloadRequest(url, folder, fileName, false, true);
        CallServer.getDownloadInstance().add(DOWNLOAD_WHAT, mDownloadRequest, new DownloadListener() {
            private long mAllCount;

            @Override
            public void onDownloadError(int what, Exception exception) {
                mDownloading = false;
                percentTv.setText("下载失败");
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {
                mAllCount = allCount;
                progressBar.setMax(100);
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
                progressBar.setProgress(progress);
                percentTv.setText(progress + "%");
                sizeTv.setText(String.format("%.1fM/%.1fM", fileCount / 1048576f, mAllCount / 1048576f));
            }

            @Override
            public void onFinish(int what, String filePath) {
                mDownloading = false;
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                installApk(filePath);
            }

            @Override
            public void onCancel(int what) {
                mDownloading = false;
            }
        });
        notifyListener(2);
    }

    private void cancelDownload() {
        if (mDownloadRequest != null) {
            mDownloadRequest.cancel(true);
        }
        mDownloading = false;
    }

    /**
     * Opens the installer, but only for an APK of this app signed like the installed one; any other
     * file is deleted.
     */
    private void installApk(String filePath) {
        Context context = AppContext.getInstance();
        File apk = new File(filePath);
        if (!apk.exists()) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        boolean same = false;
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            same = archive != null && archive.signatures != null && archive.signatures.length > 0
                    && context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!same) {
            apk.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
