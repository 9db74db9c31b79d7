/*
 * Plain mutable holder for a city's name, an int sizeM and an int status; the constructor sets all
 * three and each field has a matching getter and setter, with no checks or other logic.
 */
package com.velnetra.app.ui.bean;

public class City {

    private String cityName;
    private int sizeM;
    private int status;

    public City(String cityName, int sizeM, int status){
        this.cityName = cityName;
        this.sizeM = sizeM;
        this.status = status;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getSizeM() {
        return sizeM;
    }

    public void setSizeM(int sizeM) {
        this.sizeM = sizeM;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
