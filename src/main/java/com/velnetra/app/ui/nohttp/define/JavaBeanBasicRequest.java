package com.velnetra.app.ui.nohttp.define;

import com.alibaba.fastjson.JSON;
import com.velnetra.app.ui.bean.BasicJavaBean;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RestRequest;
import com.yolanda.nohttp.StringRequest;

/**
 * <p>Desc: 自定义Request实体类</p>
 */
public class JavaBeanBasicRequest extends RestRequest<BasicJavaBean> {

    public JavaBeanBasicRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }
    public JavaBeanBasicRequest(String url) {
        super(url);
    }

    @Override
    public BasicJavaBean parseResponse(String url, Headers responseHeaders, byte[] responseBody) {
        String result = StringRequest.parseResponseString(url, responseHeaders, responseBody);
        BasicJavaBean bean;
        try {
            bean = JSON.parseObject(result, BasicJavaBean.class);
        } catch (Exception e) {
            bean = new BasicJavaBean();
        }
        return bean;
    }

    @Override
    public String getAccept() {
        return "application/json;q=1";
    }
}
