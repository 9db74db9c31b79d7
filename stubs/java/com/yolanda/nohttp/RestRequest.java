// Stand-in for NoHttp's RestRequest: the base the app's requests extend; subclasses parse the body.
package com.yolanda.nohttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class RestRequest<T> implements Request<T> {
    private final String url;
    private final RequestMethod method;
    private final List<String[]> params = new ArrayList<>();
    private int connectTimeout = NoHttp.DEFAULT_TIMEOUT;
    private int readTimeout = NoHttp.DEFAULT_TIMEOUT;
    private Object tag;
    private Object cancelSign;
    private volatile boolean canceled;

    public RestRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public RestRequest(String url, RequestMethod requestMethod) {
        this.url = url;
        this.method = requestMethod;
    }

    @Override
    public void add(String key, String value) {
        params.add(new String[]{key, value == null ? "" : value});
    }

    @Override
    public void add(String key, int value) {
        add(key, Integer.toString(value));
    }

    @Override
    public void add(String key, long value) {
        add(key, Long.toString(value));
    }

    @Override
    public void add(String key, double value) {
        add(key, Double.toString(value));
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return method;
    }

    @Override
    public String encodedParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : params) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String getAccept() {
        return "*/*";
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public void setCancelSign(Object sign) {
        this.cancelSign = sign;
    }

    @Override
    public void cancelBySign(Object sign) {
        if (cancelSign == sign)
            cancel();
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public abstract T parseResponse(String url, Headers responseHeaders, byte[] responseBody);
}
