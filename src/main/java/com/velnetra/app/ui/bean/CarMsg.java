/*
 * Serializable holder for a chosen car: brand id, type id, type name and brand image, all kept as
 * strings. Being Serializable, it can go through Java serialization, for example as an Android
 * Intent or Bundle extra.
 */
package com.velnetra.app.ui.bean;

import java.io.Serializable;

public class CarMsg implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized CarMsg data readable after compatible edits, such
     * as adding a field.
     */
    private static final long serialVersionUID = 5820157636031389536L;


    private String carBrandId;
    private String carTypeId;
    private String carTypeName;
    private String carBrandImg;

    /**
     * Three fields are set through their setters and one by direct assignment; the setters only
     * assign, so both ways give the same object.
     */
    public CarMsg(String carBrandId, String carTypeId, String carTypeName, String carBrandImg) {
        setCarBrandId(carBrandId);
        setCarTypeId(carTypeId);
        setCarTypeName(carTypeName);
        this.carBrandImg = carBrandImg;
    }

    public String getCarBrandImg() {
        return carBrandImg;
    }

    public void setCarBrandImg(String carBrandImg) {
        this.carBrandImg = carBrandImg;
    }

    public String getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(String carBrandId) {
        this.carBrandId = carBrandId;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

}
