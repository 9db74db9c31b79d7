/*
 * Serializable row for one car brand, filled by CarsList.parse from the brand table. It holds the
 * brand id as a string, the name, the logo name and a letter.
 */
package com.velnetra.app.ui.bean;

public class Cars extends Base {

    private String carBrandName;// 车型品牌
    private String carBrandId;// 车型品牌ID
    private String carBrandImg;// 车型品牌logo

    /**
     * Takes the searchstyle column in CarsList.parse, so it holds whatever text that column
     * stores.
     */
    private String letter;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(String carBrandId) {
        this.carBrandId = carBrandId;
    }

    public String getCarBrandImg() {
        return carBrandImg;
    }

    public void setCarBrandImg(String carBrandImg) {
        this.carBrandImg = carBrandImg;
    }
}
