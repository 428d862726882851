/*
 * Walks an ordered list of filters, one call at a time. Each filter decides for itself or calls
 * back into doAuthFilter to advance the shared index. The index is mutable state, so the owner
 * must call resetIndex after each run.
 */
package com.bytedance.sdk.bridge.auth;

import com.bytedance.sdk.bridge.BridgeMethodInfo;

import java.util.ArrayList;
import java.util.List;

public class BridgeAuthFilterChain<T> {
    private final boolean defaultResult;
    private List<BridgeAuthFilter> filters;
    /**
     * Points at the next filter to run. It is advanced in doAuthFilter and is set back to zero
     * only by resetIndex.
     */
    private int filterIndex;

    public void resetIndex() {
        filterIndex = 0;
    }

    public BridgeAuthFilterChain() {
        this.defaultResult = false;
        this.filters = new ArrayList<>();
        this.filterIndex = 0;
    }

    public BridgeAuthFilterChain(boolean defaultResult) {
        this.defaultResult = defaultResult;
        this.filters = new ArrayList<>();
        this.filterIndex = 0;
    }

    public BridgeAuthFilterChain<T> addFilter(BridgeAuthFilter<T> filter) {
        this.filters.add(filter);
        return this;
    }

    public boolean doAuthFilter(T key, BridgeMethodInfo methodInfo) {
        // Reached when every filter deferred, or when the chain is empty. The no-arg constructor
        // makes this false.
        if (filterIndex == filters.size()) {
            return defaultResult;
        } else {
            // The post-increment moves the index before the filter runs, so a filter that calls
            // back into the chain reaches its successor.
            return filters.get(filterIndex++).doAuthFilter(key, methodInfo, this);
        }
    }
}
