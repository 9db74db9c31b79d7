package com.velnetra.app.ui.bean;

/**
 * One bar of the hour/weekday bar charts (BarAdapter): colours are colour ints, sizes in px.
 */
public class Bar {

    /**
     * The ints stay 0 until set.
     */
    private int id;
    /**
     * Colour 0 is fully transparent as an ARGB int, so a bar whose colours are never set draws
     * nothing.
     */
    private int parentBackgroundColor;
    private int childBackgroundColor;
    /**
     * A parent or child size left unset stays 0 px.
     */
    private int parentWidth;
    private int parentHeight;
    private int childWidth;
    private int childHeight;
    /**
     * Texts stay null until set, so check them before showing them.
     */
    private String topText;
    private String bottomText;
    /**
     * Text colours also default to 0, which is transparent, so set them together with the texts.
     */
    private int topTextColor;
    private int bottomTextColor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentBackgroundColor() {
        return parentBackgroundColor;
    }

    public void setParentBackgroundColor(int parentBackgroundColor) {
        this.parentBackgroundColor = parentBackgroundColor;
    }

    public int getChildBackgroundColor() {
        return childBackgroundColor;
    }

    public void setChildBackgroundColor(int childBackgroundColor) {
        this.childBackgroundColor = childBackgroundColor;
    }

    public int getParentWidth() {
        return parentWidth;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    public int getParentHeight() {
        return parentHeight;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }

    public int getChildWidth() {
        return childWidth;
    }

    public void setChildWidth(int childWidth) {
        this.childWidth = childWidth;
    }

    public int getChildHeight() {
        return childHeight;
    }

    public void setChildHeight(int childHeight) {
        this.childHeight = childHeight;
    }

    public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public int getTopTextColor() {
        return topTextColor;
    }

    public void setTopTextColor(int topTextColor) {
        this.topTextColor = topTextColor;
    }

    public int getBottomTextColor() {
        return bottomTextColor;
    }

    public void setBottomTextColor(int bottomTextColor) {
        this.bottomTextColor = bottomTextColor;
    }
}
