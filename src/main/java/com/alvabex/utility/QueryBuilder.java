/*
 * Builds a URL query string: name/value pairs are collected in insertion order, and build
 * URL-encodes them as UTF-8 and joins them to the base URL with '?' or '&'. toString returns the
 * same result as build.
 */
package com.alvabex.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class QueryBuilder {

    /**
     * Duplicate names are kept as separate pairs and appear in the output in the order added.
     */
    private final List<android.support.v4.util.Pair<String, String>> params = new ArrayList<>();
    private String baseUrl;

    public QueryBuilder() {
        this.baseUrl = null;
    }

    public QueryBuilder(String s) {
        this.baseUrl = s;
    }

    public QueryBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public QueryBuilder addParam(String name, String value) {
        params.add(android.support.v4.util.Pair.create(name, value));
        return this;
    }

    public String build() {
        // With no params the base is returned as is, including null when none was set.
        if (params.isEmpty()) {
            return this.baseUrl;
        }

        final String encodedQueryString = encodeParams(params, "UTF-8");
        if (baseUrl == null || baseUrl.length() == 0) {
            return encodedQueryString;
        }

        // A base that already has a query gets '&': "/path?x=1" plus ("q","a b") gives
        // "/path?x=1&q=a+b", while "/path" gives "/path?q=a+b".
        if (baseUrl.indexOf('?') >= 0) {
            return baseUrl + "&" + encodedQueryString;
        }
        return baseUrl + "?" + encodedQueryString;
    }

    public static String encodeParams(List<android.support.v4.util.Pair<String, String>> params, String encoding) {
        final StringBuilder encodedParams = new StringBuilder();
        for (android.support.v4.util.Pair<String, String> pair : params) {
            // pairs that cannot be encoded are skipped
            final String encodedName;
            try {
                encodedName = encode(pair.first, encoding);
            } catch (Throwable e) {
                continue;
            }
            final String value = pair.second;
            final String encodedValue;
            try {
                // A null value encodes as an empty string, so ("q", null) becomes "q="; a name
                // that fails to encode, such as null, drops the whole pair.
                encodedValue = value != null ? encode(value, encoding) : "";
            } catch (Throwable e) {
                continue;
            }
            if (encodedParams.length() > 0) {
                encodedParams.append("&");
            }
            encodedParams.append(encodedName).append("=").append(encodedValue);
        }
        return encodedParams.toString();
    }

    private static String encode(String content, String encoding) {
        try {
            // A null encoding falls back to ISO-8859-1; an unsupported charset name surfaces as
            // IllegalArgumentException, which encodeParams catches before skipping the pair.
            return URLEncoder.encode(content, encoding == null ? "ISO-8859-1" : encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return build();
    }
}
