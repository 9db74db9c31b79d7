package com.velnetra.app.ui.bean;

/**
 * One forecast day of the weather grid; url is the icon.
 */
public class WeatherAfter {

    private String week;
    private String url;
    private String temp;
    private String date;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Kept for mappers that build the object and fill it through the setters.
     */
    public WeatherAfter() {
    }

    /**
     * All four are Strings, so swapping arguments still compiles; the order is week, url, temp,
     * date.
     */
    public WeatherAfter(String week, String url, String temp, String date) {
        this.week = week;
        this.url = url;
        this.temp = temp;
        this.date = date;
    }
}
