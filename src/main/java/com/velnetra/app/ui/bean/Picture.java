package com.velnetra.app.ui.bean;

import android.graphics.Bitmap;

/**
 * One evidence photo of the coupon case: img_state is the server's check state, imgurl the
 * uploaded image.
 */
public class Picture {

    private int id;
    /**
     * The state code comes from the server's check and is only stored here.
     */
    private int img_state;
    private String imgurl;
    private String title;
    /**
     * The bitmap stays in memory for as long as this Picture is referenced.
     */
    private Bitmap bitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImg_state() {
        return img_state;
    }

    public void setImg_state(int img_state) {
        this.img_state = img_state;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * There is no no-arg constructor, so every Picture is built through this one with all five
     * values.
     */
    public Picture(int id, int img_state, String imgurl, String title, Bitmap bitmap) {
        this.id = id;
        this.img_state = img_state;
        this.imgurl = imgurl;
        this.title = title;
        this.bitmap = bitmap;
    }
}
