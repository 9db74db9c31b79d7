// Stand-in for NoHttp's error.NetworkError: the connection failed or broke.
package com.yolanda.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
