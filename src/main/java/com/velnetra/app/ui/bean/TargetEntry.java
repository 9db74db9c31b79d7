package com.velnetra.app.ui.bean;

/**
 * A map centre waiting to be reported to the server.
 */
public class TargetEntry extends BaseModel {

    /**
     * Defaults to 0.0 until set, which is a real coordinate rather than an absent one.
     */
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
