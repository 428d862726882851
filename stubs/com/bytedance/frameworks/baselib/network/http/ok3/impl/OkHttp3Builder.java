// Replacement for the platform SDK's OkHttp3Builder: makes OkHttp client builders, letting a hook configure them.
package com.bytedance.frameworks.baselib.network.http.ok3.impl;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class OkHttp3Builder {
    public interface IOkHttpClientBuilderHook {
        void addBuilderConfig(OkHttpClient.Builder builder);
    }

    private static volatile IOkHttpClientBuilderHook sHook;

    private OkHttp3Builder() {
    }

    public static void setOkHttpClientBuilderHook(IOkHttpClientBuilderHook hook) {
        sHook = hook;
    }

    /** A builder with 15 s timeouts, passed through the hook when one is set. */
    public static OkHttpClient.Builder createOkHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        IOkHttpClientBuilderHook hook = sHook;
        if (hook != null) {
            hook.addBuilderConfig(builder);
        }
        return builder;
    }
}
