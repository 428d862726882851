// Stand-in for the sign-in SDK's response cache: keeps entries in memory until they expire.
package com.bytedance.sdk.account.utils;

import java.util.HashMap;
import java.util.Map;

public class CacheUtils {
    private static final CacheUtils INSTANCE = new CacheUtils();
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();

    public static CacheUtils getInstance() {
        return INSTANCE;
    }

    public static String getCacheKey(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }

    public synchronized void put(String key, Map<String, String> cookies, String value, long expireTime) {
        values.put(key, value);
        expiries.put(key, expireTime);
    }

    public synchronized String get(String key) {
        Long expiry = expiries.get(key);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            values.remove(key);
            expiries.remove(key);
            return null;
        }
        return values.get(key);
    }
}
