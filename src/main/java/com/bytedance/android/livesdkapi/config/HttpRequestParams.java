/*
 * Mutable description of one HTTP request: method, content type, path, timeout, name-value pairs,
 * a raw byte body and an input stream. Each setter returns this, so calls chain, e.g. new
 * HttpRequestParams().setMethod(m).setPath(p).setTimeout(t). No value is checked, and the list,
 * array and stream are stored by reference, so later changes by the caller show through.
 */
package com.bytedance.android.livesdkapi.config;

import com.bytedance.android.live.base.model.NameValuePair;

import java.io.InputStream;
import java.util.List;

public class HttpRequestParams {

    private String method;
    private String contentType;
    private String path;
    /**
     * Stays 0 until setTimeout is called; this class fixes no unit for it.
     */
    private int timeout;
    /**
     * Null until setParams is called, as are the other reference fields until their setters run.
     */
    private List<NameValuePair> params;
    private byte[] body;
    private InputStream stream;

    public String getContentType() {
        return contentType;
    }

    public HttpRequestParams setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public HttpRequestParams setMethod(String method) {
        this.method = method;
        return this;
    }

    public String getPath() {
        return path;
    }

    public HttpRequestParams setPath(String path) {
        this.path = path;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    public HttpRequestParams setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    public HttpRequestParams setParams(List<NameValuePair> params) {
        this.params = params;
        return this;
    }

    public byte[] getBody() {
        return body;
    }

    public HttpRequestParams setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public HttpRequestParams setStream(InputStream stream) {
        this.stream = stream;
        return this;
    }

}
