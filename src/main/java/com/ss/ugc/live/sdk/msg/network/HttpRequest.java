/*
 * Describes one outgoing HTTP call as a mutable holder. Only the nested Builder can create it,
 * because the constructor is private. Callers chain setters for the URL, raw body, headers, body
 * and query parameters and tag, then call build. The fields are package-private, so other classes
 * in this package can read or set them directly. encodeBody passes the whole request to a shared
 * utility to produce the bytes to send.
 */
package com.ss.ugc.live.sdk.msg.network;

import com.ss.ugc.live.sdk.msg.utils.MessageUtils;

import java.util.Collections;
import java.util.Map;

/**
 * A network request model class
 */

public final class HttpRequest {
    String url;
    Map<String, String> queryParams;
    Map<String, String> bodyParams;
    byte[] body;
    RequestBody2 requestBody;
    String tag;
    Map<String, String> headers;
    ResponseParser parser;
    /**
     * Defaults to POST. The builder has no setter for the method, so only same-package code can
     * change it.
     */
    HttpMethod method = HttpMethod.POST;

    private HttpRequest() {
        // only used by builder
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }

    public RequestBody2 getRequestBody() {
        return requestBody;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @SuppressWarnings("WeakerAccess")
    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    @SuppressWarnings("WeakerAccess")
    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public ResponseParser getParser() {
        return parser;
    }

    /**
     * Delegates encoding to MessageUtils, handing over this request so the encoder can use any of
     * its fields.
     */
    public byte[] encodeBody() {
        return MessageUtils.getRequestBody(this);
    }

    public HttpMethod getMethod() {
        return method;
    }

    public static class Builder {
        /**
         * Each builder owns exactly one request instance. build returns that same instance, so
         * setters called after build still change it.
         */
        private final HttpRequest request;

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder setBody(byte[] body) {
            request.body = body;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        public Builder setBodyParams(Map<String, String> params) {
            request.bodyParams = params;
            return this;
        }

        public Builder setQueryParams(Map<String, String> queryParams) {
            request.queryParams = queryParams;
            return this;
        }

        public Builder setTag(String tag) {
            request.tag = tag;
            return this;
        }

        public Builder() {
            this.request = new HttpRequest();
        }

        public HttpRequest build() {
            if (request.headers == null) {
                // emptyMap is immutable, so getHeaders on a request built without headers returns
                // a readable but unmodifiable map, never null.
                request.headers = Collections.emptyMap();
            }

            return request;
        }
    }
}
