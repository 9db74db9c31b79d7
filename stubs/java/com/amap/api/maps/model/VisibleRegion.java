// Stand-in for the AMap SDK class VisibleRegion: the corners of the area the map shows (no tilt or rotation).
package com.amap.api.maps.model;

public final class VisibleRegion {

    public final LatLng nearLeft;
    public final LatLng farRight;

    public VisibleRegion(LatLng nearLeft, LatLng farRight) {
        this.nearLeft = nearLeft;
        this.farRight = farRight;
    }
}
