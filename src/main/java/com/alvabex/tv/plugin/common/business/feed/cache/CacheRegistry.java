/*
 * Process-wide singleton that holds every TimedCache ever constructed, because TimedCache
 * registers itself in its constructor. refreshAll calls isFresh on each key of each cache, which
 * evicts expired entries as a side effect. evictAll evicts every key. An exception in either sweep
 * is swallowed and ends that sweep early.
 */
package com.alvabex.tv.plugin.common.business.feed.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Desc register multi timeout cache
 */

public class CacheRegistry {

    private static volatile CacheRegistry instance;

    /**
     * Nothing is ever removed from this list, so registered caches stay referenced for the life of
     * the singleton.
     */
    private List<TimedCache> listeners = new ArrayList<TimedCache>();

    /**
     * Double-checked locking with volatile on instance.
     */
    public static CacheRegistry getInstance() {
        if (null == instance) {
            synchronized (CacheRegistry.class) {
                if (null == instance) {
                    instance = new CacheRegistry();
                }
            }
        }
        return instance;
    }

    public void register(TimedCache listener) {
        listeners.add(listener);
    }

    public void refreshAll() {
        try {
            for (TimedCache cache : listeners) {
                // The timestamps map starts as a ConcurrentHashMap, so isFresh can evict entries
                // during this loop without a ConcurrentModificationException.
                for (Map.Entry<String, Long> t : cache.getTimestamps().entrySet()) {
                    cache.isFresh(t.getKey());
                }
            }
        } catch (Throwable t) {
            //ignore
        }

    }

    public void evictAll() {
        try {
            for (TimedCache cache : listeners) {
                for (Map.Entry<String, Long> t : cache.getTimestamps().entrySet()) {
                    cache.evict(t.getKey());
                }
            }
        } catch (Throwable t) {
            // ignore
        }
    }
}
