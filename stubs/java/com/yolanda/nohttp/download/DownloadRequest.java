// Stand-in for NoHttp's DownloadRequest: a file to fetch into fileFolder/fileName. isRange resumes a partial
// download left by an earlier attempt; isDeleteOld replaces a file already there (else that file is the result).
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.NoHttp;

public class DownloadRequest {
    final String url;
    final String fileFolder;
    final String fileName;
    final boolean isRange;
    final boolean isDeleteOld;
    volatile int connectTimeout = NoHttp.DEFAULT_TIMEOUT;
    /**
     * Fixed at the default here with no setter, unlike NoHttp's DownloadRequest, which has
     * setReadTimeout.
     */
    final int readTimeout = NoHttp.DEFAULT_TIMEOUT;
    private volatile boolean canceled;

    public DownloadRequest(String url, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        this.url = url;
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /** With true, stops the download: it ends with onCancel, the part already fetched kept for a resume. */
    public void cancel(boolean cancel) {
        if (cancel)
            canceled = true;
    }

    boolean isCanceled() {
        return canceled;
    }
}
