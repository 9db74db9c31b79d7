package com.velnetra.app.ui.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.velnetra.app.ui.bean.DownloadDataBase;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.utils.Logger;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

public class DownloadDbService extends IntentService {

    public static String DOWNLOAD_DATABASE_KEY = "download_database_key";
    public DownloadRequest downloadRequest;

    private static final String ACTION_DOWNLOAD_DATABASE = "com.velnetra.app.ui.receiver.action.DOWNLOAD_DATABASE";


    public DownloadDbService() {
        super("DownloadDbService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadDbServiceBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class DownloadDbServiceBinder extends Binder {
        public DownloadDbService getDownloadDbService() {
            return DownloadDbService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.init().i("DownloadDbService onDestroy");
        if (downloadRequest != null) {
            downloadRequest.cancel(true);//取消
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    public void startActionStartDownloadDb(Context context, DownloadDataBase downloadDataBase) {
        Intent intent = new Intent(context, DownloadDbService.class);
        intent.setAction(ACTION_DOWNLOAD_DATABASE);
        intent.putExtra(DOWNLOAD_DATABASE_KEY, downloadDataBase);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD_DATABASE.equals(action)) {
                DownloadDataBase downloadDataBase = (DownloadDataBase) intent.getSerializableExtra(DOWNLOAD_DATABASE_KEY);
                startDownloadDb(downloadDataBase);
            }
        }
    }

    private void startDownloadDb(final DownloadDataBase downloadDataBase) {
        String url = downloadDataBase.getUrl();
        String path = downloadDataBase.getPath();
        String fileName = downloadDataBase.getFileName();

        //创建下载请求
        downloadRequest = NoHttp.createDownloadRequest(url, path, fileName, true, true);

        downloadRequest.setConnectTimeout(8000);//设置连接超时8秒

        System.currentTimeMillis();
        Logger.init().i("do：" + System.currentTimeMillis());
        CallServer.getDownloadInstance().add(0, downloadRequest, new DownloadListener() {
            /**
             * 下载错误
             *
             * @param what      　标志
             * @param exception 　错误异常
             */

            @Override
            public void onDownloadError(int what, Exception exception) {
                Logger.init().i("DownloadDbService onError");
                downloadDataBase.setStatus(3);
                if (mDownLoadListener != null) {
                    mDownLoadListener.onError(downloadDataBase);
                }
            }

            @Override
            public void onStart(int what, boolean isResume, long beforeLenght, Headers headers, long allCount) {
                Logger.init().i("DownloadDbService onStarted allCount:" + allCount);
                downloadDataBase.setProgress(beforeLenght);
                downloadDataBase.setMax(allCount);
                downloadDataBase.setStatus(0);
                if (mDownLoadListener != null) {
                    mDownLoadListener.onStarted(downloadDataBase);
                }
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
                Logger.init().i("DownloadDbService onLoading:" + progress + " fileCount:" + fileCount);
                downloadDataBase.setStatus(1);
                downloadDataBase.setProgress(fileCount);
                if (mDownLoadListener != null) {
                    mDownLoadListener.onLoading(downloadDataBase);
                }

            }

            @Override
            public void onFinish(int what, String filePath) {
                Logger.init().i("DownloadDbService onSuccess");
                downloadDataBase.setStatus(4);
                if (mDownLoadListener != null) {
                    mDownLoadListener.onSuccess(downloadDataBase);
                }
            }

            @Override
            public void onCancel(int what) {
                Logger.init().i("DownloadDbService onCancelled");
                downloadDataBase.setStatus(2);
                if (mDownLoadListener != null) {
                    mDownLoadListener.onCancelled(downloadDataBase);
                }
            }
        });
    }

    private DownLoadListener mDownLoadListener;


    public interface DownLoadListener {
        void onSuccess(DownloadDataBase result);

        void onStarted(DownloadDataBase downloadDataBase);

        void onLoading(DownloadDataBase downloadDataBase);

        void onWaiting(DownloadDataBase downloadDataBase);

        void onError(DownloadDataBase downloadDataBase);

        void onCancelled(DownloadDataBase downloadDataBase);
        void onFinished(DownloadDataBase downloadDataBase);
    }

    public void setDownLoadListener(DownLoadListener mDownLoadListener) {
        this.mDownLoadListener = mDownLoadListener;
    }


}
