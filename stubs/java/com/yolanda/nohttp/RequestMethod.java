// Stand-in for NoHttp's RequestMethod: the HTTP methods the app sends.
package com.yolanda.nohttp;

public enum RequestMethod {
    /**
     * Only GET and POST exist in this stub, unlike NoHttp, whose RequestMethod also has PUT,
     * DELETE, HEAD and others.
     */
    GET, POST
}
