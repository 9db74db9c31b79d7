package com.velnetra.app.ui.bean;

/**
 * When an SMS code was last requested for a phone (ms since the epoch).
 */
public class IdentifyCode extends BaseModel {

    private String phone;
    /**
     * Subtract this from System.currentTimeMillis() to get the time since the last request, e.g.
     * 60,000 ms is 60 s.
     */
    private long currentms;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getCurrentms() {
        return currentms;
    }

    public void setCurrentms(long currentms) {
        this.currentms = currentms;
    }
}
