package com.velnetra.app.ui.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The server envelope {status, text, data}: status 0 is success, -1 a failed session; data is kept
 * as JSON text and parsed on demand.
 */
public class BasicJavaBean {

    private int status;
    private String text;
    /**
     * Kept as raw text so one envelope type serves every payload.
     */
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Any status other than 0 is a failure, -1 included; isSessionFail picks out that case.
     */
    public boolean isSuccess() {
        return status == 0;
    }

    public boolean isSessionFail() {
        return status == -1;
    }

    public JSONObject parseData() {
        // Parses again on every call; keep the result if you read it more than once.
        return JSON.parseObject(data);
    }

    public <T> T parseData(Class<T> clazz) {
        return JSON.parseObject(data, clazz);
    }
}
