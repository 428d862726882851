// Replacement for the platform SDK's WeakValueMap: a map whose values are held weakly.
package com.bytedance.common.utility.collection;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WeakValueMap<K, V> {
    private final HashMap<K, WeakReference<V>> mMap = new HashMap<>();

    public synchronized void put(K key, V value) {
        mMap.put(key, new WeakReference<>(value));
        purge();
    }

    public synchronized V get(K key) {
        WeakReference<V> ref = mMap.get(key);
        V value = ref == null ? null : ref.get();
        if (ref != null && value == null) {
            mMap.remove(key);
        }
        return value;
    }

    public synchronized void remove(K key) {
        mMap.remove(key);
    }

    public synchronized void clear() {
        mMap.clear();
    }

    private void purge() {
        Iterator<Map.Entry<K, WeakReference<V>>> it = mMap.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().get() == null) {
                it.remove();
            }
        }
    }
}
