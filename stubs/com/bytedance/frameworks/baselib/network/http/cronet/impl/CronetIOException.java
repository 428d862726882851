// Replacement for the platform SDK's CronetIOException (a Cronet transport failure). There is no
// Cronet here, so nothing throws it; it stays for the callers' instanceof checks.
package com.bytedance.frameworks.baselib.network.http.cronet.impl;

import java.io.IOException;

public class CronetIOException extends IOException {
    private final int statusCode;

    public CronetIOException(Throwable cause, int statusCode) {
        super(cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
