/*
 * Holds one user entry parsed by fastjson: a token id, an image string and a display name, a state
 * code, a longitude and latitude position as doubles, and two ints, moveDegree and imgMake. The
 * class only stores and returns these values and applies no ranges or checks to any of them.
 */
package com.velnetra.app.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class UserChat extends Base {

    @JSONField(name = "tokenId")
    private int tokenId;
    @JSONField(name = "uimg")
    private String uimg;
    @JSONField(name = "showName")
    private String showName;
    @JSONField(name = "state")
    private int state;
    @JSONField(name = "lng")
    private double lng;
    @JSONField(name = "lat")
    private double lat;
    @JSONField(name = "moveDegree")
    private int moveDegree;
    @JSONField(name = "imgMake")
    private int imgMake;

    /**
     * Kept alongside the full constructor, because declaring that one removes Java's implicit
     * no-argument constructor.
     */
    public UserChat() {

    }

    /**
     * Parameters follow the field order, with lng before lat; swapping the two doubles compiles
     * without error but exchanges the coordinates.
     */
    public UserChat(int tokenId, String uimg, String showName, int state, double lng, double lat, int moveDegree, int imgMake) {
        this.tokenId = tokenId;
        this.uimg = uimg;
        this.showName = showName;
        this.state = state;
        this.lng = lng;
        this.lat = lat;
        this.moveDegree = moveDegree;
        this.imgMake = imgMake;
    }

    public int getTokenId() {
        return tokenId;
    }

    public void setTokenId(int tokenId) {
        this.tokenId = tokenId;
    }

    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getMoveDegree() {
        return moveDegree;
    }

    public void setMoveDegree(int moveDegree) {
        this.moveDegree = moveDegree;
    }

    public int getImgMake() {
        return imgMake;
    }

    public void setImgMake(int imgMake) {
        this.imgMake = imgMake;
    }

    /**
     * Prints every field, lng before lat, with the two Strings in single quotes; a null String
     * prints as the text null.
     */
    @Override
    public String toString() {
        return "UserChat{" +
                "tokenId=" + tokenId +
                ", uimg='" + uimg + '\'' +
                ", showName='" + showName + '\'' +
                ", state=" + state +
                ", lng=" + lng +
                ", lat=" + lat +
                ", moveDegree=" + moveDegree +
                ", imgMake=" + imgMake +
                '}';
    }
}
