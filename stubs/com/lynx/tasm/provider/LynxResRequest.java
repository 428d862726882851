// Stand-in for the Lynx renderer's LynxResRequest: the url, method, headers and body of a resource request.
package com.lynx.tasm.provider;

import java.util.HashMap;
import java.util.Map;

public class LynxResRequest {
    private String url;
    private String method = "GET";
    private Map<String, String> headers = new HashMap<>();
    private String mineType;
    private byte[] extraData;

    public LynxResRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getMineType() {
        return mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }
}
