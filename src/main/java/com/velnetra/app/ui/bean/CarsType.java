package com.velnetra.app.ui.bean;

/**
 * Model row of one brand, built by CarsTypeList.parse.
 */
public class CarsType extends Base {

    /**
     * The id is text, so compare it with equals, not ==.
     */
    private String carTypeId;
    private String carTypeName;

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }
}
