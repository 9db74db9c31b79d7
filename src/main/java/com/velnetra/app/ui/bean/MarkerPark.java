package com.velnetra.app.ui.bean;

/**
 * A car-park (state 0) or charging-station (state 1) marker; day15 is the fee per 15 minutes.
 * DrawPark diffs markers with List.contains, so equal means the same parkId and state.
 */
public class MarkerPark {

    private int parkId;
    private int state;
    private double day15;
    private double lat;
    private double lng;

    public int getParkId() {
        return parkId;
    }

    public void setParkId(int parkId) {
        this.parkId = parkId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getDay15() {
        return day15;
    }

    public void setDay15(double day15) {
        this.day15 = day15;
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

    @Override
    public boolean equals(Object o) {
        // Fee and position are ignored, so a marker whose fee or position changed still counts as
        // the same one. A car park and a charging station with the same parkId differ.
        return o instanceof MarkerPark && ((MarkerPark) o).parkId == parkId && ((MarkerPark) o).state == state;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, as hash collections require, e.g. parkId 7 and state
        // 1 give 218.
        return parkId * 31 + state;
    }

    @Override
    public String toString() {
        return "MarkerPark{parkId=" + parkId + ", state=" + state + ", day15=" + day15 + ", lat=" + lat + ", lng=" + lng + "}";
    }
}
