// Stand-in for the AMap SDK class OfflineMapCity: one city's offline map package and its download state.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {

    private final String city;
    private final String code;
    final String province;
    private final long size;
    private volatile int state = OfflineMapStatus.CHECKUPDATES;
    private volatile int completeCode;

    OfflineMapCity(String city, String code, String province, long size) {
        this.city = city;
        this.code = code;
        this.province = province;
        this.size = size;
    }

    public String getCity() {
        return city;
    }

    /** The city's telephone area code, e.g. "010". */
    public String getCode() {
        return code;
    }

    /** Package size in bytes. */
    public long getSize() {
        return size;
    }

    /** One of the OfflineMapStatus states. */
    public int getState() {
        return state;
    }

    /** Download progress, 0-100. */
    public int getcompleteCode() {
        return completeCode;
    }

    /** Where the package is fetched from: the stand-in has no package server, so none. */
    public String getUrl() {
        return null;
    }

    void set(int state, int completeCode) {
        this.state = state;
        this.completeCode = completeCode;
    }
}
