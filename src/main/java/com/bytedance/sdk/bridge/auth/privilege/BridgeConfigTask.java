/*
 * Fetches a config for a target through a small LRU cache with time-based expiry. getConfig builds
 * a key from the request params. A fresh cached entry is applied at once and returned. Otherwise
 * getConfig loads the handler with the key, target and task, then calls requestConfig and returns
 * null. The subclass later calls handler.doResult, which stamps the entry, caches it and applies
 * it to the target.
 */
package com.bytedance.sdk.bridge.auth.privilege;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BridgeConfigTask<T, B extends AbsConfigItem> {
    protected final Map<String, B> configCache;
    protected final long expireTime;

    public BridgeConfigTask() {
        this.configCache = new MaxSizeLinkedHashMap<>(16, 16);
        // Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
        this.expireTime = 10 * 60 * 1000L;
    }

    public BridgeConfigTask(long expireTime) {
        this.configCache = new MaxSizeLinkedHashMap<>(16, 16);
        // A negative expiry falls back to ten minutes. Zero is accepted, which makes every cached
        // entry stale at once.
        if (expireTime >= 0) {
            this.expireTime = expireTime;
        } else {
            this.expireTime = 10 * 60 * 1000L;
        }
    }

    /**
     * Joins the param values in the map's iteration order and drops the trailing separator. For
     * example, values "a" and "b" give "a_" then "a_b". An empty map gives null, and the
     * LinkedHashMap accepts null as a key.
     */
    protected String buildCacheKey(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (String value : params.values()) {
            builder.append(value).append("_");
        }
        if (params.size() > 0) {
            return builder.toString().substring(0, builder.length() - 1);
        }
        return null;
    }

    public B getConfig(T o, Map<String, String> params, ConfigResultHandler<T, B> handler) {
        String key = buildCacheKey(params);
        B config = configCache.get(key);
        // A hit counts only while the entry's age is under expireTime. A stale or absent entry
        // triggers a new request and does not remove the stale entry.
        if (config != null && System.currentTimeMillis() - config.timestamp < expireTime) {
            applyConfig(o, config);
            return config;
        } else {
            handler.cacheKey = key;
            handler.target = o;
            handler.task = this;
            // The config arrives asynchronously through the handler, so this path always returns
            // null.
            requestConfig(params, handler);
        }
        return null;
    }

    /**
     * Called only from the handler. It caches the entry first and then applies it to the target
     * from the original request.
     */
    void putToCache(String key, T target, B config) {
        configCache.put(key, config);
        applyConfig(target, config);
    }

    protected abstract void applyConfig(T target, B config);

    protected abstract void requestConfig(Map<String, String> params, ConfigResultHandler<T, B> handler);

    public static class ConfigResultHandler<T, B extends AbsConfigItem> {
        T target;
        String cacheKey;
        BridgeConfigTask<T, B> task;

        public void doResult(B config) {
            // A null result is ignored, so the cache and the target stay as they were.
            if (config != null) {
                // Stamping at receipt starts the expiry window that getConfig checks.
                config.timestamp = System.currentTimeMillis();
                task.putToCache(cacheKey, target, config);
            }
        }
    }

    /**
     * LRU map capped at a fixed number of entries. The task uses it with a cap of 16.
     */
    private static class MaxSizeLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

        final int mMaxSize;

        public MaxSizeLinkedHashMap(int maxSize, int initialCapacity) {
            this(maxSize, initialCapacity, false);
        }

        // entries are always kept in access order
        public MaxSizeLinkedHashMap(int maxSize, int initialCapacity, boolean accessOrder) {
            super(initialCapacity, (float) 0.75, true);
            mMaxSize = maxSize;
            // The cap is checked after the superclass is built, so an invalid size still throws
            // before the map is used.
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            // Evicts the least recently accessed entry once an insert pushes the size past the
            // cap. With a cap of 16, the 17th key evicts the oldest.
            return size() > mMaxSize;
        }
    }
}
