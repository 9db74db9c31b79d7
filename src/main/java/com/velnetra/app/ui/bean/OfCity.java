package com.velnetra.app.ui.bean;

/**
 * A city of the offline-map list, kept for showing the list without the network.
 */
public class OfCity extends BaseModel {

    /**
     * Rows are keyed by _id, not cityName, so saving a city again adds another row.
     */
    private String cityName;
    private int loadOffon;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getLoadOffon() {
        return loadOffon;
    }

    public void setLoadOffon(int loadOffon) {
        this.loadOffon = loadOffon;
    }
}
