/*
 * Runs every authentication through a single shared filter chain. Filters are appended in call
 * order through the fluent add method, and the chain's default result applies when no filter
 * grants access.
 */
package com.bytedance.sdk.bridge.auth;

import com.bytedance.sdk.bridge.BridgeMethodInfo;
import com.bytedance.sdk.bridge.IBridgeAuthenticator;

public abstract class AbsBridgeAuthenticator<T> implements IBridgeAuthenticator<T> {
    protected BridgeAuthFilterChain<T> filterChain = new BridgeAuthFilterChain<>();

    protected boolean runAuthChain(T key, BridgeMethodInfo methodInfo) {
        boolean result = filterChain.doAuthFilter(key, methodInfo);
        // The chain keeps its position between calls. Without this reset, the next auth would
        // start past the filters already visited and could fall straight through to the default
        // result.
        filterChain.resetIndex();
        return result;
    }

    @Override
    public boolean auth(T key, BridgeMethodInfo methodInfo) {
        return runAuthChain(key, methodInfo);
    }

    public AbsBridgeAuthenticator<T> add(BridgeAuthFilter<T> filter) {
        this.filterChain.addFilter(filter);
        return this;
    }
}
