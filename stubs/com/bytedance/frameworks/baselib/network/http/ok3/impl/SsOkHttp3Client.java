// Replacement for the platform SDK's SsOkHttp3Client: the shared OkHttp client of the HTTP layer.
package com.bytedance.frameworks.baselib.network.http.ok3.impl;

import android.content.Context;

import okhttp3.OkHttpClient;

public final class SsOkHttp3Client {
    private static volatile SsOkHttp3Client sInstance;
    private volatile OkHttpClient client;

    private SsOkHttp3Client() {
    }

    public static SsOkHttp3Client inst(Context context) {
        if (sInstance == null) {
            synchronized (SsOkHttp3Client.class) {
                if (sInstance == null) {
                    sInstance = new SsOkHttp3Client();
                }
            }
        }
        return sInstance;
    }

    /** Built on first use, so a builder hook set before the first request applies to it. */
    public OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    client = OkHttp3Builder.createOkHttpClientBuilder().build();
                }
            }
        }
        return client;
    }
}
