// Stand-in for NoHttp's error.NotFoundCacheError: no cached answer was found (this stand-in keeps no cache, so it is never raised).
package com.yolanda.nohttp.error;

public class NotFoundCacheError extends Exception {

    public NotFoundCacheError(String message) {
        super(message);
    }
}
