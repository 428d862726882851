// Stand-in for the host app's UrlBuilder: appends URL-encoded query parameters to a URL.
package com.alvabex.hostcommon.proxy.utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class UrlBuilder {
    private String url;
    private final List<String[]> params = new ArrayList<>();

    public UrlBuilder() {
    }

    public UrlBuilder(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return build();
    }

    public UrlBuilder addParam(String name, String value) {
        if (name != null) {
            params.add(new String[]{name, value == null ? "" : value});
        }
        return this;
    }

    public UrlBuilder addParam(String name, int value) {
        return addParam(name, String.valueOf(value));
    }

    public UrlBuilder addParam(String name, long value) {
        return addParam(name, String.valueOf(value));
    }

    public UrlBuilder addParam(String name, double value) {
        return addParam(name, String.valueOf(value));
    }

    public String build() {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        if (params.isEmpty()) {
            return sb.toString();
        }
        int q = sb.indexOf("?");
        boolean needsSeparator = q >= 0 && q < sb.length() - 1 && sb.charAt(sb.length() - 1) != '&';
        if (q < 0) {
            sb.append('?');
        }
        for (String[] p : params) {
            if (needsSeparator) {
                sb.append('&');
            }
            sb.append(Uri.encode(p[0])).append('=').append(Uri.encode(p[1]));
            needsSeparator = true;
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
