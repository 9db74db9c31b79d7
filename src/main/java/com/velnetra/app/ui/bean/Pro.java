package com.velnetra.app.ui.bean;

/**
 * A province plate prefix and whether it can be chosen.
 */
public class Pro {

    private String name;
    /**
     * Boxed, so it may be null; unboxing it in a condition then throws a NullPointerException.
     */
    private Boolean flag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public Pro() {
    }

    public Pro(String name, Boolean flag) {
        this.name = name;
        this.flag = flag;
    }
}
