package com.velnetra.app.ui.bean;

/**
 * State of the road-database download handed to DownloadDbService and its listener; status is the
 * state code the service sets, progress and max are bytes.
 */
public class DownloadDataBase extends Base {

    private String version;
    private String url;
    private String path;
    private String fileName;
    /**
     * Byte counts are long, so files over 2 GB do not overflow. Percent is progress * 100 / max,
     * e.g. 5,242,880 of 20,971,520 gives 25. Check max first: it is 0 until set.
     */
    private long progress;
    private long max;
    /**
     * Codes are set by DownloadDbService; this bean gives them no meaning.
     */
    private int status;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
