// Stand-in for the AMap SDK class OfflineMapStatus: the states of an offline city and the codes of onDownload.
package com.amap.api.maps.offlinemap;

public final class OfflineMapStatus {

    public static final int LOADING = 0;
    public static final int UNZIP = 1;
    public static final int WAITING = 2;
    public static final int PAUSE = 3;
    public static final int SUCCESS = 4;
    /** Not downloaded. */
    public static final int CHECKUPDATES = 6;
    public static final int EXCEPTION_NETWORK_LOADING = 101;

    private OfflineMapStatus() {
    }
}
