package com.velnetra.app.ui.bean;

/**
 * One chat message; comMeg is true for a message from the other user, false for one of mine.
 */
public class ChatMsgBean {

    /**
     * chatId and tokenId are 0 when unset.
     */
    private int chatId;
    private int tokenId;
    private String showName;
    private String uimg;
    private String content;
    /**
     * Display text as sent; it is not a timestamp and cannot order messages.
     */
    private String timeShow;
    /**
     * This is a primitive boolean, so a message whose source is never set counts as mine (false).
     */
    private boolean comMeg;

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getTokenId() {
        return tokenId;
    }

    public void setTokenId(int tokenId) {
        this.tokenId = tokenId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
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

    public boolean isComMeg() {
        return comMeg;
    }

    public void setComMeg(boolean comMeg) {
        this.comMeg = comMeg;
    }
}
