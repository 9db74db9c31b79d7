package com.velnetra.app.ui.bean;

/**
 * One day of the driving-restriction calendar: date "yyyy-MM-dd", weekday and the restriction code.
 */
public class CalendarModel {

    /**
     * Zero-padded yyyy-MM-dd text sorts in date order, so string comparison orders days.
     */
    private String yearMonthDay;
    private String week;
    /**
     * The restriction code is text and is not parsed here.
     */
    private String ms;

    public String getYearMonthDay() {
        return yearMonthDay;
    }

    public void setYearMonthDay(String yearMonthDay) {
        this.yearMonthDay = yearMonthDay;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }
}
