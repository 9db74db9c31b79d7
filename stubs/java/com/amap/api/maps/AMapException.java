// Stand-in for the AMap SDK class AMapException: the checked error of map, offline-map and navigation calls.
package com.amap.api.maps;

public class AMapException extends Exception {

    public AMapException(String errorMessage) {
        super(errorMessage);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
