// Replacement for Fresco's OkHttp network fetcher: downloads image bytes through OkHttp 3.
package com.facebook.imagepipeline.producers;

import android.net.Uri;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpNetworkFetcher implements NetworkFetcher {
    private static OkHttpClient sClient;

    private final OkHttpClient client;

    public OkHttpNetworkFetcher() {
        this(defaultClient());
    }

    public OkHttpNetworkFetcher(OkHttpClient client) {
        this.client = client;
    }

    private static synchronized OkHttpClient defaultClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * Blocks until the whole body is read and returns it as bytes, where Fresco's fetcher works
     * asynchronously through a callback.
     */
    @Override
    public byte[] fetch(Uri uri) throws IOException {
        Request request = new Request.Builder().url(uri.toString()).get().build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + uri);
            }
            return body.bytes();
        }
    }
}
