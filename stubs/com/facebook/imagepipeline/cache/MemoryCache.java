// Replacement for Fresco's memory caches: a least-recently-used map bounded by total bytes, entry count and entry size.
package com.facebook.imagepipeline.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache<K, V> {

    public interface Sizer<V> {
        int sizeOf(V value);
    }

    private final LinkedHashMap<K, V> map = new LinkedHashMap<>(16, 0.75f, true);
    private final Sizer<V> sizer;
    private final MemoryCacheParams params;
    private long size;

    public MemoryCache(MemoryCacheParams params, Sizer<V> sizer) {
        this.params = params;
        this.sizer = sizer;
    }

    public synchronized V get(K key) {
        return key == null ? null : map.get(key);
    }

    public synchronized boolean contains(K key) {
        return key != null && map.containsKey(key);
    }

    /**
     * Values larger than the entry limit are not kept; the oldest entries go first when a limit is passed.
     */
    public synchronized void cache(K key, V value) {
        if (key == null || value == null) {
            return;
        }
        int valueSize = sizer.sizeOf(value);
        if (valueSize > params.maxCacheEntrySize || valueSize > params.maxCacheSize) {
            return;
        }
        V old = map.put(key, value);
        if (old != null) {
            size -= sizer.sizeOf(old);
        }
        size += valueSize;
        Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
        while ((size > params.maxCacheSize || map.size() > params.maxCacheEntries) && it.hasNext()) {
            Map.Entry<K, V> eldest = it.next();
            size -= sizer.sizeOf(eldest.getValue());
            it.remove();
        }
    }

    public synchronized void clear() {
        map.clear();
        size = 0;
    }
}
