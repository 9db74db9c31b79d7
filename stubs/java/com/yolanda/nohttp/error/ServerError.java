// Stand-in for NoHttp's error.ServerError: the server answered 5xx.
package com.yolanda.nohttp.error;

public class ServerError extends Exception {

    public ServerError(String message) {
        super(message);
    }
}
