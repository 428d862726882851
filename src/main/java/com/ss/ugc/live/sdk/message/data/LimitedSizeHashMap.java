package com.ss.ugc.live.sdk.message.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class LimitedSizeHashMap<K, V> extends LinkedHashMap<K, V> {

    private final int maxSize;

    public LimitedSizeHashMap(int maxSize) {
        super(16, 0.75f, false);
        this.maxSize = maxSize;
    }

    // Oldest entries go first once the map grows past its limit.
    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
