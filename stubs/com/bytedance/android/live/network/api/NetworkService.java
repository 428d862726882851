// Stand-in for the live SDK's HTTP service: there is no live server here, so every call fails.
package com.bytedance.android.live.network.api;

import java.util.List;

public class NetworkService {
    public Call get(String url, List<?> headers) {
        return new Call(url);
    }

    public Call post(String url, List<?> headers, String contentType, byte[] body) {
        return new Call(url);
    }

    public static class Call {
        private final String url;

        Call(String url) {
            this.url = url;
        }

        public Object execute() {
            throw new IllegalStateException("no live server for " + url);
        }
    }
}
