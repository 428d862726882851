// Replacement for the platform SDK's UrlBuilder: appends URL-encoded query parameters to a URL.
package com.bytedance.frameworks.baselib.network.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UrlBuilder {
    private final String url;
    private final List<String[]> params = new ArrayList<>();

    public UrlBuilder() {
        this(null);
    }

    public UrlBuilder(String url) {
        this.url = url;
    }

    public void addParam(String name, String value) {
        if (name != null) {
            params.add(new String[]{name, value == null ? "" : value});
        }
    }

    public void addParam(String name, int value) {
        addParam(name, String.valueOf(value));
    }

    public void addParam(String name, long value) {
        addParam(name, String.valueOf(value));
    }

    public void addParam(String name, double value) {
        addParam(name, String.valueOf(value));
    }

    public String build() {
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder();
        for (String[] p : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(p[0])).append('=').append(encode(p[1]));
        }
        if (url == null || url.isEmpty()) {
            return sb.toString();
        }
        String sep = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        return url + sep + sb;
    }

    public String getUrl() {
        return build();
    }

    @Override
    public String toString() {
        return build();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
