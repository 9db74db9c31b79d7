package com.velnetra.app.ui.bean;

import java.util.List;

/**
 * The user's cars; num is the count of new violations, url the car's violation-query page.
 */
public class UserCar {

    private int status;
    private String text;
    /**
     * Null when the reply has no carlist key; check before iterating.
     */
    private List<Car> carlist;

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

    public List<Car> getCarlist() {
        return carlist;
    }

    public void setCarlist(List<Car> carlist) {
        this.carlist = carlist;
    }

    /**
     * Static, so a JSON mapper can create it without a UserCar instance.
     */
    public static class Car {

        private int carId;
        private String carNum;
        private String url;
        /**
         * An int, so a missing key reads as 0, the same as no new violations.
         */
        private int num;

        public int getCarId() {
            return carId;
        }

        public void setCarId(int carId) {
            this.carId = carId;
        }

        public String getCarNum() {
            return carNum;
        }

        public void setCarNum(String carNum) {
            this.carNum = carNum;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
