// Replacement for the platform SDK's retrofit SsResponse: the converted body with its raw response.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;

import java.util.List;

public final class SsResponse<T> {
    private final Response rawResponse;
    private final T body;

    private SsResponse(Response rawResponse, T body) {
        this.rawResponse = rawResponse;
        this.body = body;
    }

    public static <T> SsResponse<T> success(T body, Response rawResponse) {
        if (rawResponse == null) {
            throw new NullPointerException("rawResponse == null");
        }
        return new SsResponse<>(rawResponse, body);
    }

    public Response raw() {
        return rawResponse;
    }

    public int code() {
        return rawResponse.getStatus();
    }

    public List<Header> headers() {
        return rawResponse.getHeaders();
    }

    public boolean isSuccessful() {
        return rawResponse.isSuccessful();
    }

    public T body() {
        return body;
    }

    @Override
    public String toString() {
        return "SsResponse{code=" + code() + ", url=" + rawResponse.getUrl() + "}";
    }
}
