package com.velnetra.app.ui.bean;

/**
 * The one running parking timer: style 1 road, 2 car park; start times from
 * System.currentTimeMillis and SystemClock.elapsedRealtime; timeS the elapsed time shown.
 */
public class TimerInfo extends BaseModel {

    /**
     * Only 1 and 2 have a meaning; as an int, an unset style reads as 0, which matches neither.
     */
    private int style;
    private int wzId;
    private int parkId;
    private String title;
    private String address;
    private double lat;
    private double lng;
    private double fee15;
    private boolean checkBox;
    /**
     * Two clocks: the wall-clock start can be shown and survives a reboot, while elapsedRealtime
     * keeps counting through clock changes but restarts from zero at boot.
     */
    private long startCurrentTimeMillis;
    private long startSystemTime;
    private String timeS;
    private boolean isPark;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getWzId() {
        return wzId;
    }

    public void setWzId(int wzId) {
        this.wzId = wzId;
    }

    public int getParkId() {
        return parkId;
    }

    public void setParkId(int parkId) {
        this.parkId = parkId;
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

    public double getFee15() {
        return fee15;
    }

    public void setFee15(double fee15) {
        this.fee15 = fee15;
    }

    public boolean isCheckBox() {
        return checkBox;
    }

    public void setCheckBox(boolean checkBox) {
        this.checkBox = checkBox;
    }

    public long getStartCurrentTimeMillis() {
        return startCurrentTimeMillis;
    }

    public void setStartCurrentTimeMillis(long startCurrentTimeMillis) {
        this.startCurrentTimeMillis = startCurrentTimeMillis;
    }

    public long getStartSystemTime() {
        return startSystemTime;
    }

    public void setStartSystemTime(long startSystemTime) {
        this.startSystemTime = startSystemTime;
    }

    public String getTimeS() {
        return timeS;
    }

    public void setTimeS(String timeS) {
        this.timeS = timeS;
    }

    public boolean isPark() {
        return isPark;
    }

    /**
     * Named setIsPark, so tools that pair accessors by JavaBeans rules look for setPark next to
     * isPark() and do not find this setter.
     */
    public void setIsPark(boolean isPark) {
        this.isPark = isPark;
    }
}
