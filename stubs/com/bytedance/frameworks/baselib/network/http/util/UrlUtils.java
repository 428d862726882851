// Replacement for the platform SDK's UrlUtils: splits a URL into base and path, collecting its query.
package com.bytedance.frameworks.baselib.network.http.util;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UrlUtils {
    private UrlUtils() {
    }

    /**
     * Splits "scheme://host[:port]/path?query" into ("scheme://host[:port]", "/path"); the query
     * parameters go decoded into the map (a repeated name keeps its last value). Null for a URL
     * without scheme and host.
     */
    public static Pair<String, String> parseUrl(String url, Map<String, String> queryMap) {
        return split(url, queryMap);
    }

    /** Like parseUrl, but every value of a repeated query name is kept, in order. */
    public static Pair<String, String> parseUrlWithValueList(String url, Map<String, List<String>> queryMap) {
        Map<String, String> single = new LinkedHashMap<>();
        List<String[]> all = new ArrayList<>();
        Pair<String, String> pair = split(url, single, all);
        if (pair != null && queryMap != null) {
            for (String[] kv : all) {
                List<String> values = queryMap.get(kv[0]);
                if (values == null) {
                    values = new ArrayList<>();
                    queryMap.put(kv[0], values);
                }
                values.add(kv[1]);
            }
        }
        return pair;
    }

    private static Pair<String, String> split(String url, Map<String, String> queryMap) {
        return split(url, queryMap, null);
    }

    private static Pair<String, String> split(String url, Map<String, String> queryMap, List<String[]> all) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        URI uri;
        try {
            uri = URIUtils.safeCreateUri(url);
        } catch (Exception e) {
            return null;
        }
        if (uri == null || uri.getScheme() == null || uri.getRawAuthority() == null) {
            return null;
        }
        String base = uri.getScheme() + "://" + uri.getRawAuthority();
        String path = uri.getRawPath();
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        String query = uri.getRawQuery();
        if (query != null && queryMap != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                queryMap.put(name, value);
                if (all != null) {
                    all.add(new String[]{name, value});
                }
            }
        }
        return new Pair<>(base, path);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
