/*
 * A LinkedList capped at max elements that drops items from the head after each add.
 */
package com.bytedance.android.live.core.utils;

import java.util.Collection;
import java.util.LinkedList;

public class MaxSizeList<T> extends LinkedList<T> {
    private final int max;

    public MaxSizeList(int max) {
        this.max = max;
    }

    @Override public boolean add(T object) {
        boolean added = super.add(object);
        trim();
        return added;
    }

    @Override public boolean addAll(int index, Collection<? extends T> collection) {
        boolean added = super.addAll(index, collection);
        trim();
        return added;
    }

    /**
     * Removes the oldest items first. For example, with max 3, adding a, b, c, d leaves b, c, d. A
     * max of zero or less empties the list.
     */
    private void trim() {
        while (size() > max) {
            removeFirst();
        }
    }
}
