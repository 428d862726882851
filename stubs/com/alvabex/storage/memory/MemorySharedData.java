// Replacement for the maker's storage library: values shared in memory within the process.
package com.alvabex.storage.memory;

import java.util.concurrent.ConcurrentHashMap;

public class MemorySharedData {
    private static final Object NULL = new Object();
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public void put(String key, Object value) {
        if (key != null) {
            values.put(key, value == null ? NULL : value);
        }
    }

    public Object get(String key) {
        Object value = key != null ? values.get(key) : null;
        return value == NULL ? null : value;
    }

    /** False unless the value is Boolean.TRUE. */
    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(get(key));
    }

    public Object remove(String key) {
        Object value = key != null ? values.remove(key) : null;
        return value == NULL ? null : value;
    }
}
