/*
 * Maps keys to weakly held values in a ConcurrentHashMap. Each entry remembers its key and is
 * registered with a ReferenceQueue. When the garbage collector clears a value, its entry is
 * queued, and the next get, put, remove or keys call purges it. Null keys are ignored, and put
 * also ignores null values.
 */
package com.alvabex.tv.plugin.lynx.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LynxInstanceMap<K, V> {
    private final ConcurrentHashMap<K, WeakValueEntry<K, V>> cache = new ConcurrentHashMap<>();
    private final ReferenceQueue<V> refQueue = new ReferenceQueue<>();

    /**
     * Keeps the key beside the weak value so that a queued, cleared entry can find and remove its
     * own slot.
     */
    public static final class WeakValueEntry<K, V> extends WeakReference<V> {
        final K key;
        public WeakValueEntry(K key, V value, ReferenceQueue<V> rq) {
            super(value, rq);
            this.key = key;
        }
    }

    private void cleanUpStaleEntries() {
        Reference<? extends V> ref;
        while ((ref = refQueue.poll()) != null) {
            @SuppressWarnings("unchecked")
            WeakValueEntry<K, V> staleRef = (WeakValueEntry<K, V>) ref;
            if (!cache.isEmpty()) {
                // The two-argument remove deletes the slot only if it still holds this exact stale
                // entry, so a newer value put under the same key survives.
                cache.remove(staleRef.key, staleRef);
            }
        }
    }

    public V get(K key) {
        cleanUpStaleEntries();
        if (key == null) {
            return null;
        }
        WeakValueEntry<K, V> entry = cache.get(key);
        if (entry != null) {
            // This can still be null when the value was collected after the purge above ran.
            return entry.get();
        }
        return null;
    }

    public void put(K key, V value) {
        if (key == null || value == null) {
            return;
        }
        // The old entry is removed first; if it is queued later, its stale cleanup no longer
        // matches and does nothing.
        cache.remove(key);
        cleanUpStaleEntries();
        WeakValueEntry<K, V> entry = new WeakValueEntry<>(key, value, refQueue);
        cache.put(key, entry);
    }

    public void remove(K key) {
        cleanUpStaleEntries();
        if (key != null) {
            cache.remove(key);
        }
    }

    public Set<K> keys() {
        // The returned view is live and may still hold keys whose values are collected but not yet
        // purged.
        cleanUpStaleEntries();
        // Called through AbstractMap so the plain Set-returning keySet() is used
        return ((AbstractMap<K, WeakValueEntry<K, V>>) cache).keySet();
    }
}
