// Stand-in for NoHttp's entry class: creates requests and the queues that run them.
package com.yolanda.nohttp;

import android.app.Application;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

public final class NoHttp {
    /** Connect and read timeout of a new request, in milliseconds. */
    public static final int DEFAULT_TIMEOUT = 10 * 1000;

    private NoHttp() {
    }

    /** Nothing to set up here: the queues need no Context. */
    public static void initialize(Application app) {
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3, "NoHttp-request");
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(2);
    }

    public static Request<String> createStringRequest(String url) {
        return new StringRequest(url);
    }

    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        return new StringRequest(url, requestMethod);
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName,
                                                        boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, fileName, isRange, isDeleteOld);
    }
}
