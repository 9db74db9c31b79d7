package com.velnetra.app.ui.bean;

/**
 * A place found by the search, also kept as search history.
 */
public class PlaceSearch extends BaseModel {

    /**
     * Each saved search gets its own _id, so finding the same place twice stores two rows unless
     * the caller checks poilId first.
     */
    private String poilId;
    private String title;
    private String address;
    /**
     * Coordinates are doubles that are 0.0 until set.
     */
    private double lat;
    private double lng;

    public String getPoilId() {
        return poilId;
    }

    public void setPoilId(String poilId) {
        this.poilId = poilId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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
