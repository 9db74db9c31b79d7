// Stand-in for NoHttp's error.ClientError: the server answered 4xx.
package com.yolanda.nohttp.error;

public class ClientError extends Exception {

    public ClientError(String message) {
        super(message);
    }
}
