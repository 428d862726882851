/*
 * Holds strong references in a lazily created list so objects stay reachable until released.
 * retain ignores null and items already held (compared by equals) and returns its argument so
 * calls can be chained. release removes the one held copy.
 */
package com.alvabex.tv.plugin.lynx.util;

import java.util.ArrayList;
import java.util.List;

public class StrongRefHolder {
    private List<Object> items;

    public <T> T retain(T item) {
        if (item == null) {
            return item;
        }
        if (items == null) {
            items = new ArrayList<>();
        } else {
            if (items.contains(item)) {
                return item;
            }
        }
        items.add(item);
        return item;
    }

    public <T> void release(T item) {
        if (item == null) {
            return;
        }
        if (items == null) {
            return;
        }
        items.remove(item);
    }
}
