package com.velnetra.app.ui.bean;

import java.util.List;

/**
 * The start-up reply: update flag, unread messages, restriction banner, menu red dots and the
 * province prefixes of plates.
 */
public class Basis {

    /**
     * Fields missing from the reply keep Java defaults: 0 for the ints and null for the objects
     * and the list.
     */
    private int status;
    private String text;
    private int updatePackage;
    /**
     * Count of unread messages.
     */
    private int mesNum;
    /**
     * Null when the reply has no banner, so check it before reading showtext.
     */
    private OneObj oneObj;
    /**
     * Null when the reply has no red-dot block.
     */
    private RedDotObj redDotObj;
    /**
     * Each City carries one plate province prefix in cityName. The list may be null.
     */
    private List<City> cityArray;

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

    public int getUpdatePackage() {
        return updatePackage;
    }

    public void setUpdatePackage(int updatePackage) {
        this.updatePackage = updatePackage;
    }

    public int getMesNum() {
        return mesNum;
    }

    public void setMesNum(int mesNum) {
        this.mesNum = mesNum;
    }

    public OneObj getOneObj() {
        return oneObj;
    }

    public void setOneObj(OneObj oneObj) {
        this.oneObj = oneObj;
    }

    public RedDotObj getRedDotObj() {
        return redDotObj;
    }

    public void setRedDotObj(RedDotObj redDotObj) {
        this.redDotObj = redDotObj;
    }

    public List<City> getCityArray() {
        return cityArray;
    }

    public void setCityArray(List<City> cityArray) {
        this.cityArray = cityArray;
    }

    public static class OneObj {

        /**
         * The restriction banner text.
         */
        private String showtext;

        public String getShowtext() {
            return showtext;
        }

        public void setShowtext(String showtext) {
            this.showtext = showtext;
        }
    }

    public static class RedDotObj {

        /**
         * One value per menu entry, from the first entry to the fifth, each 0 when absent.
         */
        private int one;
        private int two;
        private int three;
        private int four;
        private int five;

        public int getOne() {
            return one;
        }

        public void setOne(int one) {
            this.one = one;
        }

        public int getTwo() {
            return two;
        }

        public void setTwo(int two) {
            this.two = two;
        }

        public int getThree() {
            return three;
        }

        public void setThree(int three) {
            this.three = three;
        }

        public int getFour() {
            return four;
        }

        public void setFour(int four) {
            this.four = four;
        }

        public int getFive() {
            return five;
        }

        public void setFive(int five) {
            this.five = five;
        }
    }

    public static class City {

        private String cityName;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }
}
