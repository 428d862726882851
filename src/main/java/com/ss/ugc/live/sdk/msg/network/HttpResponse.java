/*
 * Holds the result of one HTTP call: status, message, headers, raw body, parsed data, the
 * originating request and the attempt number. Only the nested Builder fills it in.
 */
package com.ss.ugc.live.sdk.msg.network;

import java.util.List;

/**
 * A network response model class
 */

public final class HttpResponse {

    int statusCode;
    String message;
    List<Header> headers;
    byte[] body;
    /**
     * These three fields have setters but no getters here, so same-package code reads them
     * directly.
     */
    Object data;
    HttpRequest request;
    int attempt;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public byte[] getBody() {
        return body;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    /**
     * Any 2xx status counts as success. For example, 204 passes while 199 and 300 fail, and an
     * unset status of 0 fails.
     */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public static class Builder {
        /**
         * build returns this same instance without copying or validation. Later setter calls still
         * modify it, and unset fields stay null or zero.
         */
        private final HttpResponse response;

        public Builder() {
            this.response = new HttpResponse();
        }

        public Builder setStatusCode(int statusCode) {
            response.statusCode = statusCode;
            return this;
        }

        public Builder setMessage(String msg) {
            response.message = msg;
            return this;
        }

        public Builder setBody(byte[] body) {
            response.body = body;
            return this;
        }

        public Builder setHeaders(List<Header> headers) {
            response.headers = headers;
            return this;
        }

        public Builder setData(Object data) {
            response.data = data;
            return this;
        }

        public Builder setRequest(HttpRequest request) {
            response.request = request;
            return this;
        }

        public Builder setAttempt(int attempt) {
            response.attempt = attempt;
            return this;
        }

        public HttpResponse build() {
            return response;
        }
    }

    private HttpResponse() {
        // only used by builder
    }
}
