// Stand-in for NoHttp's error.URLError: the URL is malformed or not http(s).
package com.yolanda.nohttp.error;

public class URLError extends Exception {

    public URLError(String message) {
        super(message);
    }
}
