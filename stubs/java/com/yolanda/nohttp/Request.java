// Stand-in for NoHttp's Request: a request with form parameters, timeouts and its own response parser.
package com.yolanda.nohttp;

public interface Request<T> {

    void add(String key, String value);

    void add(String key, int value);

    void add(String key, long value);

    void add(String key, double value);

    void setConnectTimeout(int connectTimeout);

    void setReadTimeout(int readTimeout);

    int getConnectTimeout();

    int getReadTimeout();

    String url();

    RequestMethod getRequestMethod();

    /** The parameters, URL-encoded (UTF-8) as {@code k=v&k=v}, in the order they were added. */
    String encodedParams();

    String getAccept();

    void setTag(Object tag);

    Object getTag();

    void cancel();

    /** Marks the request with a sign that {@link #cancelBySign} matches by identity. */
    void setCancelSign(Object sign);

    void cancelBySign(Object sign);

    boolean isCanceled();

    T parseResponse(String url, Headers responseHeaders, byte[] responseBody);
}
