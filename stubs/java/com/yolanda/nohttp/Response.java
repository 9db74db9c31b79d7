// Stand-in for NoHttp's Response: the parsed result of a request, with its headers.
package com.yolanda.nohttp;

public interface Response<T> {

    T get();

    Headers getHeaders();

    Object getTag();

    Request<T> request();
}
