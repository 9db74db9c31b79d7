package com.velnetra.app.ui.nohttp;

import android.content.Context;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

/**
 * The app's one request queue and one download queue. Each request's callback is wrapped in an
 * HttpResponseListener (loading dialog, error toasts) and signed with its context, so that
 * cancelBySign(context) cancels that screen's pending requests.
 */
public class CallServer {

    private static CallServer callServer;

    private final RequestQueue requestQueue;
    private final DownloadQueue downloadQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
        downloadQueue = NoHttp.newDownloadQueue();
    }

    public synchronized static CallServer getRequestInstance() {
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    public static CallServer getDownloadInstance() {
        return getRequestInstance();
    }

    public <T> void add(Context context, int what, Request<T> request, HttpCallBack<T> callback, boolean canCancel,
                        boolean isLoading, boolean isShowError) {
        request.setCancelSign(context);
        requestQueue.add(what, request,
                new HttpResponseListener<T>(context, request, callback, canCancel, isLoading, isShowError));
    }

    public void add(int what, DownloadRequest downloadRequest, DownloadListener listener) {
        downloadQueue.add(what, downloadRequest, listener);
    }

    /** Cancels the pending requests that were added with this context. */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }
}
