// Replacement for the platform SDK's WeakContainer: a set of weakly held items.
package com.bytedance.common.utility.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WeakContainer<T> implements Iterable<T> {
    private final Map<T, Boolean> mMap = new WeakHashMap<>();

    public synchronized void add(T item) {
        if (item != null) {
            mMap.put(item, Boolean.TRUE);
        }
    }

    public synchronized void remove(T item) {
        if (item != null) {
            mMap.remove(item);
        }
    }

    public synchronized void clear() {
        mMap.clear();
    }

    public synchronized boolean isEmpty() {
        return mMap.isEmpty();
    }

    public synchronized int size() {
        return mMap.size();
    }

    /** Iterates over a copy, so items may be added or removed while iterating. */
    @Override
    public synchronized Iterator<T> iterator() {
        List<T> copy = new ArrayList<>(mMap.keySet());
        copy.remove(null);
        return copy.iterator();
    }
}
