/*
 * Outer bean for one message-box entry, mapped from JSON by fastjson. Every field has a JSONField
 * name equal to the field name, so renaming a Java field leaves the JSON key unchanged. It extends
 * Base, so it is Serializable, but it declares no serialVersionUID of its own.
 */
package com.velnetra.app.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 消息箱里最外层bean
 */
public class MesgBean extends Base {

    /**
     * An int, so a missing tokenId in the JSON leaves it at 0 instead of null.
     */
    @JSONField(name = "tokenId")
    private int tokenId;

    @JSONField(name = "uimg")
    private String uimg;//头像

    @JSONField(name = "showName")
    private String showName;//显示名称

    @JSONField(name = "content")
    private String content;//消息内容

    @JSONField(name = "timeShow")
    private String timeShow;//显示时间

    /**
     * Also an int that defaults to 0 when the key is absent.
     */
    @JSONField(name = "mesNoNum")
    private int mesNoNum;


    /**
     * Fastjson can build the object through this no-argument constructor and then fill it through
     * the setters.
     */
    public MesgBean() {
    }

    /**
     * Sets all six fields at once, in the same order as toString prints them.
     */
    public MesgBean(int tokenId, String uimg, String showName, String content, String timeShow, int mesNoNum) {
        this.tokenId = tokenId;
        this.uimg = uimg;
        this.showName = showName;
        this.content = content;
        this.timeShow = timeShow;
        this.mesNoNum = mesNoNum;
    }

    public int getTokenId() {
        return tokenId;
    }

    public void setTokenId(int tokenId) {
        this.tokenId = tokenId;
    }

    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeShow() {
        return timeShow;
    }

    public void setTimeShow(String timeShow) {
        this.timeShow = timeShow;
    }

    public int getMesNoNum() {
        return mesNoNum;
    }

    public void setMesNoNum(int mesNoNum) {
        this.mesNoNum = mesNoNum;
    }

    /**
     * Prints every field, quoting the string fields, so a null string shows as 'null' inside
     * quotes.
     */
    @Override
    public String toString() {
        return "MesgBean{" +
                "tokenId=" + tokenId +
                ", uimg='" + uimg + '\'' +
                ", showName='" + showName + '\'' +
                ", content='" + content + '\'' +
                ", timeShow='" + timeShow + '\'' +
                ", mesNoNum=" + mesNoNum +
                '}';
    }
}
