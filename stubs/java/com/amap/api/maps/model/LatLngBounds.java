// Stand-in for the AMap SDK class LatLngBounds: a latitude/longitude rectangle.
package com.amap.api.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng p) {
        if (p == null || p.latitude < southwest.latitude || p.latitude > northeast.latitude) {
            return false;
        }
        if (southwest.longitude <= northeast.longitude) {
            return p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
        }
        // the rectangle crosses the 180th meridian
        return p.longitude >= southwest.longitude || p.longitude <= northeast.longitude;
    }
}
