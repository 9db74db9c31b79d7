/*
 * Plain mutable record of a volume: an id, a valid-date string, two int codes, a list of
 * use-detail strings and a display string for the type, exposed through getters and setters with
 * no validation.
 */
package com.velnetra.app.ui.bean;

import java.util.List;

public class Volume {

    private int id;
    private String validDate;
    private int volumeType;
    private int volumeParkId;
    private List<String> useDetail;
    private String volumeTypeValue;

    /**
     * Leaves every field at its Java default: the ints at 0, the strings and the list null.
     */
    public Volume() {

    }

    /**
     * Sets five fields; volumeTypeValue is not among them and stays null until setVolumeTypeValue
     * is called.
     */
    public Volume(int id, String validDate, int volumeType, int volumeParkId, List<String> useDetail) {
        this.id = id;
        this.validDate = validDate;
        this.volumeType = volumeType;
        this.volumeParkId = volumeParkId;
        this.useDetail = useDetail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public int getVolumeType() {
        return volumeType;
    }

    public void setVolumeType(int volumeType) {
        this.volumeType = volumeType;
    }

    public List<String> getUseDetail() {
        return useDetail;
    }

    /**
     * Stores the given list reference itself, so later changes made through that list show up here
     * too.
     */
    public void setUseDetail(List<String> useDetail) {
        this.useDetail = useDetail;
    }

    public int getVolumeParkId() {
        return volumeParkId;
    }

    public void setVolumeParkId(int volumeParkId) {
        this.volumeParkId = volumeParkId;
    }

    public String getVolumeTypeValue() {
        return volumeTypeValue;
    }

    public void setVolumeTypeValue(String volumeTypeValue) {
        this.volumeTypeValue = volumeTypeValue;
    }

}
