/*
 * Holds one finished HTTP exchange as execute builds it: a header map with one value per name, the
 * body text or null, the status code and the reason phrase. The fields are public and also exposed
 * through getters.
 */
package com.bytedance.geckox.net;

import java.util.Map;

public class Response {
    public Map<String, String> headers;
    public String body;
    public int code;
    public String msg;

    public Response(Map<String, String> headers, String body, int code, String msg) {
        this.headers = headers;
        this.body = body;
        this.code = code;
        this.msg = msg;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
