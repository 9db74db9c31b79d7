/*
 * Mutable holder for one car's restriction result, with string fields carNum, currDate, currWeek
 * and ms plus a list of limit days. It neither extends Base nor implements Serializable, and it
 * validates and parses nothing.
 */
package com.velnetra.app.ui.bean;

import java.util.List;

/**
 * 车辆限行情况
 */
public class CarLimit {

    private String carNum;
    private String currDate;
    private String currWeek;
    private String ms;
    /**
     * The setter keeps the caller's list and the getter hands back that same reference, so a
     * change made on either side is seen by both.
     */
    private List<String> limitDayList;

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCurrDate() {
        return currDate;
    }

    public void setCurrDate(String currDate) {
        this.currDate = currDate;
    }

    public String getCurrWeek() {
        return currWeek;
    }

    public void setCurrWeek(String currWeek) {
        this.currWeek = currWeek;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public List<String> getLimitDayList() {
        return limitDayList;
    }

    public void setLimitDayList(List<String> limitDayList) {
        this.limitDayList = limitDayList;
    }
}
