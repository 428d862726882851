// Stand-in for the live SDK's network service: wraps the foundation service and keeps the model adapters it is given.
package com.bytedance.android.live.network.impl;

import com.bytedance.android.livehostapi.foundation.FoundationService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NetworkService implements FoundationService {
    private final FoundationService foundation;
    private final Map<Class, Object> adapters = new HashMap<>();

    public NetworkService(FoundationService foundation) {
        this.foundation = foundation;
    }

    public FoundationService getFoundation() {
        return foundation;
    }

    public NetworkService setAdapters(Map<Class, ?> adapters) {
        this.adapters.clear();
        if (adapters != null) {
            this.adapters.putAll(adapters);
        }
        return this;
    }

    public Map<Class, Object> getAdapters() {
        return Collections.unmodifiableMap(adapters);
    }
}
