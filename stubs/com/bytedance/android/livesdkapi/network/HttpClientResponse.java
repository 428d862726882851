// Stand-in for the live SDK's HTTP response.
package com.bytedance.android.livesdkapi.network;

public class HttpClientResponse {
    private final int status;
    private final byte[] body;

    public HttpClientResponse(int status, byte[] body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getBody() {
        return body;
    }
}
