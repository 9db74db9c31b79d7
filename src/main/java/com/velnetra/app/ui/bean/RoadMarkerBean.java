package com.velnetra.app.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The "data" of mapV50 road: the road sections and the users near the map centre. DrawRoad diffs
 * the car markers with List.contains, so a Chat equals another of the same userId.
 */
public class RoadMarkerBean {

    /**
     * Either list stays null when the reply lacks its key; check before iterating.
     */
    private List<Road> roadList;
    private List<Chat> chatList;

    public List<Road> getRoadList() {
        return roadList;
    }

    public void setRoadList(List<Road> roadList) {
        this.roadList = roadList;
    }

    public List<Chat> getChatList() {
        return chatList;
    }

    public void setChatList(List<Chat> chatList) {
        this.chatList = chatList;
    }

    public static class Road {

        /**
         * Pins the JSON key to rId instead of leaving it to the name fastjson derives from getRId.
         */
        @JSONField(name = "rId")
        private int rId;
        private int dangerLevel;

        public int getRId() {
            return rId;
        }

        public void setRId(int rId) {
            this.rId = rId;
        }

        public int getDangerLevel() {
            return dangerLevel;
        }

        public void setDangerLevel(int dangerLevel) {
            this.dangerLevel = dangerLevel;
        }
    }

    public static class Chat {

        private int userId;
        private String showName;
        private String uimg;
        private int state;
        private double lat;
        private double lng;
        private int imgMake;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public String getUimg() {
            return uimg;
        }

        public void setUimg(String uimg) {
            this.uimg = uimg;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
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

        public int getImgMake() {
            return imgMake;
        }

        public void setImgMake(int imgMake) {
            this.imgMake = imgMake;
        }

        /**
         * Only userId counts: a user who moved or changed state still equals the old entry, so a
         * diff by contains does not redraw that marker on its own.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Chat && ((Chat) o).userId == userId;
        }

        /**
         * Returns userId so equal entries hash alike; keep it in step with equals.
         */
        @Override
        public int hashCode() {
            return userId;
        }
    }
}
