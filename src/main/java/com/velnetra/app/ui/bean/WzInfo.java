package com.velnetra.app.ui.bean;

import java.util.List;

/**
 * The traffic violations of one car. Msg.wzState: 0 payable, 1 cannot be handled, 2 in hand,
 * 3 done; wzLatLng is "lng,lat".
 */
public class WzInfo {

    private int status;
    private String text;
    private String carnum;
    private int carTypeId;
    /**
     * Null when the reply has no detailList key; check before iterating.
     */
    private List<Msg> detailList;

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

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(int carTypeId) {
        this.carTypeId = carTypeId;
    }

    public List<Msg> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<Msg> detailList) {
        this.detailList = detailList;
    }

    /**
     * Static, so a JSON mapper can create it without a WzInfo instance.
     */
    public static class Msg extends Base {

        private String wzid;
        private String wzTime;
        private String wzAddress;
        private String wzDetail;
        private String wzChuFa;
        /**
         * The price is text while wzServiceFee is an int, so the price must be parsed before the
         * two are added.
         */
        private String wzPrice;
        private int wzServiceFee;
        /**
         * An int, so a missing key reads as 0, the payable state.
         */
        private int wzState;
        /**
         * Longitude comes first: "116.4,39.9" is lng 116.4, lat 39.9; splitting in lat, lng order
         * puts markers in the wrong place.
         */
        private String wzLatLng;

        public String getWzid() {
            return wzid;
        }

        public void setWzid(String wzid) {
            this.wzid = wzid;
        }

        public String getWzTime() {
            return wzTime;
        }

        public void setWzTime(String wzTime) {
            this.wzTime = wzTime;
        }

        public String getWzAddress() {
            return wzAddress;
        }

        public void setWzAddress(String wzAddress) {
            this.wzAddress = wzAddress;
        }

        public String getWzDetail() {
            return wzDetail;
        }

        public void setWzDetail(String wzDetail) {
            this.wzDetail = wzDetail;
        }

        public String getWzChuFa() {
            return wzChuFa;
        }

        public void setWzChuFa(String wzChuFa) {
            this.wzChuFa = wzChuFa;
        }

        public String getWzPrice() {
            return wzPrice;
        }

        public void setWzPrice(String wzPrice) {
            this.wzPrice = wzPrice;
        }

        public int getWzServiceFee() {
            return wzServiceFee;
        }

        public void setWzServiceFee(int wzServiceFee) {
            this.wzServiceFee = wzServiceFee;
        }

        public int getWzState() {
            return wzState;
        }

        public void setWzState(int wzState) {
            this.wzState = wzState;
        }

        public String getWzLatLng() {
            return wzLatLng;
        }

        public void setWzLatLng(String wzLatLng) {
            this.wzLatLng = wzLatLng;
        }
    }
}
