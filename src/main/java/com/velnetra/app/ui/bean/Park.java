package com.velnetra.app.ui.bean;

/**
 * A car park read from the local database; day15/night15 are fees per 15 minutes.
 */
public class Park extends Base {

    private int parkId;
    private String name;
    private double lat;
    private double lng;
    /**
     * Fees are per 15 minutes, so the hourly fee is four times the value, e.g. 2.5 gives 10.0 per
     * hour.
     */
    private double day15;
    /**
     * The night rate is separate; choosing between day15 and night15 for a given hour is left to
     * the caller.
     */
    private double night15;

    public int getParkId() {
        return parkId;
    }

    public void setParkId(int parkId) {
        this.parkId = parkId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public double getDay15() {
        return day15;
    }

    public void setDay15(double day15) {
        this.day15 = day15;
    }

    public double getNight15() {
        return night15;
    }

    public void setNight15(double night15) {
        this.night15 = night15;
    }
}
