// Replacement for the live-optimizer SDK's callback: how the SDK makes HTTP requests and signs
// them. Each method has a default, so implementers supply only what they provide.
package com.ss.optimizer.live.sdk.base;

import com.bytedance.frameworks.baselib.network.http.ok3.impl.SsOkHttp3Client;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public interface SdkCallback {
    /** The body of a GET, performed with OkHttp; null on failure. */
    default String executeGet(String url) {
        try (Response r = SsOkHttp3Client.inst(null).getOkHttpClient()
                .newCall(new Request.Builder().url(url).build()).execute()) {
            return r.isSuccessful() && r.body() != null ? r.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The body of a POST, performed with OkHttp; null on failure. */
    default String executePost(String url, byte[] data, String contentType, String encoding) {
        MediaType type = contentType == null ? null : MediaType.parse(contentType);
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(type, data == null ? new byte[0] : data));
        if (encoding != null && !encoding.isEmpty()) {
            builder.header("Content-Encoding", encoding);
        }
        try (Response r = SsOkHttp3Client.inst(null).getOkHttpClient().newCall(builder.build()).execute()) {
            return r.isSuccessful() && r.body() != null ? r.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Without an encrypter the text goes as it is. */
    default String encryptText(String text) {
        return text;
    }

    /** Without a signer there is no signature. */
    default String signRequest(String text, byte[] data, String method, String token) {
        return "";
    }
}
