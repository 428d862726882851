// Stand-in for the bullet container's ContextValue: one keyed value a service context provides.
package com.bytedance.ies.bullet.service.context;

public class ContextValue<K, V> {
    private final K key;
    private V value;

    public ContextValue(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
}
