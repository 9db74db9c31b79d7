// Stand-in for NoHttp's DownloadListener: the callbacks a DownloadQueue delivers on the main thread.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    /** rangeSize: bytes already on disk when resuming; allCount: whole file size, 0 when unknown. */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** progress: 0-100; fileCount: bytes on disk so far. */
    void onProgress(int what, int progress, long fileCount);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
