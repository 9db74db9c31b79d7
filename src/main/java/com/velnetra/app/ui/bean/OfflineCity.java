/*
 * Response bean for offline cities: a status code, a text message and a list of City entries, each
 * with a city name and a loadOffon flag. Fastjson maps it through the JSONField names. Unlike the
 * Base subclasses, it is not Serializable.
 */
package com.velnetra.app.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 离线城市bean
 */
public class OfflineCity {

    @JSONField(name = "status")
    private int status;
    @JSONField(name = "text")
    private String text;
    /**
     * Stays null until JSON or a setter provides it; an absent addrArray key does not become an
     * empty list.
     */
    @JSONField(name = "addrArray")
    private List<City> addrArray;

    public OfflineCity() {
    }

    public OfflineCity(int status, String text, List<City> addrArray) {
        this.status = status;
        this.text = text;
        this.addrArray = addrArray;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<City> getAddrArray() {
        return addrArray;
    }

    public void setAddrArray(List<City> addrArray) {
        this.addrArray = addrArray;
    }

    /**
     * Static nested class, so fastjson can create list elements without an enclosing OfflineCity
     * instance.
     */
    public static class City {

        @JSONField(name = "city")
        private String city;
        /**
         * An int, so it defaults to 0 when the key is absent.
         */
        @JSONField(name = "loadOffon")
        private int loadOffon;

        public City() {
        }

        public City(String city, int loadOffon) {
            this.city = city;
            this.loadOffon = loadOffon;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getLoadOffon() {
            return loadOffon;
        }

        public void setLoadOffon(int loadOffon) {
            this.loadOffon = loadOffon;
        }
    }
}
