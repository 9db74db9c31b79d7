// Stand-in for NoHttp's response object: what RequestQueue hands to onSucceed.
package com.yolanda.nohttp;

class RestResponse<T> implements Response<T> {
    private final Request<T> request;
    private final T result;
    private final Headers headers;

    RestResponse(Request<T> request, T result, Headers headers) {
        this.request = request;
        this.result = result;
        this.headers = headers;
    }

    @Override
    public T get() {
        return result;
    }

    @Override
    public Headers getHeaders() {
        return headers;
    }

    @Override
    public Object getTag() {
        return request.getTag();
    }

    @Override
    public Request<T> request() {
        return request;
    }
}
