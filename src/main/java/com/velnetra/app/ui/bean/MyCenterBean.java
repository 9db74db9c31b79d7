package com.velnetra.app.ui.bean;

/**
 * One item of the personal-centre grid: image is a drawable id, point shows the red dot,
 * mobBuriedPoint is the tracking code and aclass the screen it opens.
 */
public class MyCenterBean {

    private int id;
    private String title;
    private int image;
    private boolean point;
    private String mobBuriedPoint;
    /**
     * The screen opened by this item, fixed when it is built.
     */
    private Class<?> aclass;

    /**
     * image must be a drawable resource id, not an image URL.
     */
    public MyCenterBean(int id, String title, int image, boolean point, String mobBuriedPoint, Class<?> aclass) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.point = point;
        this.mobBuriedPoint = mobBuriedPoint;
        this.aclass = aclass;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public boolean getPoint() {
        return point;
    }

    /**
     * Only the red dot can change after construction; the other values are fixed.
     */
    public void setPoint(boolean point) {
        this.point = point;
    }

    public String getMobBuriedPoint() {
        return mobBuriedPoint;
    }

    public Class<?> getAclass() {
        return aclass;
    }
}
