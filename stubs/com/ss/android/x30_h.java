// Stand-in for the sign-in SDK's HTTP response: url, status, headers and body.
package com.ss.android;

import java.util.List;

public class x30_h {
    public final String url;
    public final int status;
    public final List<x30_g> headers;
    public final String body;

    public x30_h(String url, int status, List<x30_g> headers, String body) {
        this.url = url;
        this.status = status;
        this.headers = headers;
        this.body = body;
    }
}
