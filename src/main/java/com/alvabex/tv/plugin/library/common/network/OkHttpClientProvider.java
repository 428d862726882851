/*
 * Lazily builds one shared OkHttpClient restricted to HTTP/1.1 and returns it on every later call;
 * synchronized makes the first build happen once across threads.
 */
package com.alvabex.tv.plugin.library.common.network;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.SsOkHttp3Client;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class OkHttpClientProvider {
    private static OkHttpClient okHttpClient = null;
    public static synchronized OkHttpClient getClient() {
        if (okHttpClient == null) {
            long start = System.currentTimeMillis();
            try {
                // The preferred client is derived from the app's SsOkHttp3Client through
                // newBuilder, which keeps that client's settings and only overrides the protocol
                // list.
                okHttpClient = SsOkHttp3Client.inst(AbsPluginApplication.getInst()).getOkHttpClient()
                        .newBuilder().protocols(Collections.<Protocol>singletonList(Protocol.HTTP_1_1)).build();
            } catch (IllegalArgumentException e) {
                // If that path throws IllegalArgumentException, a standalone client with 15-second
                // connect, read and write timeouts is built instead.
                okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(15L, TimeUnit.SECONDS)
                        .readTimeout(15L, TimeUnit.SECONDS)
                        .writeTimeout(15L, TimeUnit.SECONDS)
                        .protocols(Collections.<Protocol>singletonList(Protocol.HTTP_1_1))
                        .build();
            }
            Logger.debug();
        }
        return okHttpClient;
    }
}
