package com.velnetra.app.ui.bean;

/**
 * A car entered for an insurance quote, kept as input history.
 */
public class CarInputPast extends BaseModel {

    /**
     * Only the _id column tells rows apart. Entering the same car twice stores two history rows
     * unless the caller looks it up first.
     */
    private String carNo;
    private String frameNo;
    private String engineNo;
    private String carOwner;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getFrameNo() {
        return frameNo;
    }

    public void setFrameNo(String frameNo) {
        this.frameNo = frameNo;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getCarOwner() {
        return carOwner;
    }

    public void setCarOwner(String carOwner) {
        this.carOwner = carOwner;
    }
}
