/*
 * Signals that a cache-only request found no stored response; BaseRequestWrapper raises it for
 * OkHttp's only-if-cached 504.
 */
package com.mobile.app.net;

import java.io.IOException;

public class NoCacheException extends IOException{
    public NoCacheException(String msg) {
        super(msg);
    }
}
