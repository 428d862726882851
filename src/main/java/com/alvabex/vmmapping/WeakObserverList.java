/*
 * A set of observers stored as weak keys of a WeakHashMap, so an observer drops out once nothing
 * else references it; iteration walks a snapshot.
 */
package com.alvabex.vmmapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

public class WeakObserverList<E> implements Iterable<E> {
    private final WeakHashMap<E, Object> map;
    private final Object placeholder;

    public WeakObserverList() {
        map = new WeakHashMap<>();
        placeholder = new Object();
    }

    /**
     * Null is ignored, and adding an object already present keeps a single entry.
     */
    public void add(E object) {
        if (object == null) {
            map.size();
            return;
        }
        map.put(object, placeholder);
    }

    public void clear() {
        map.clear();
    }


    public void remove(E object) {
        if (object == null) {
            map.size();
            return;
        }
        map.remove(object);
    }

    @Override
    public Iterator<E> iterator() {
        // Copying keys into a list lets callers add or remove observers while iterating without a
        // ConcurrentModificationException from the map.
        final ArrayList<E> list = new ArrayList<>(map.size());
        for (E e : map.keySet()) {
            if (e != null) {
                list.add(e);
            }
        }
        return list.iterator();
    }
}
