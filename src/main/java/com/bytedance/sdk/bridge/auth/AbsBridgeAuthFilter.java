/*
 * Grants access when this filter's own checkAuth passes; otherwise it hands the same key and
 * method info on to the next filter in the chain.
 */
package com.bytedance.sdk.bridge.auth;

import com.bytedance.sdk.bridge.BridgeMethodInfo;

public abstract class AbsBridgeAuthFilter<T> implements BridgeAuthFilter<T> {
    @Override
    public boolean doAuthFilter(T key, BridgeMethodInfo methodInfo, BridgeAuthFilterChain<T> chain) {
        return checkAuth(key, methodInfo) || chain.doAuthFilter(key, methodInfo);
    }

    /**
     * Returning true stops the chain, so the filters after this one are never consulted.
     */
    protected abstract boolean checkAuth(T key, BridgeMethodInfo methodInfo);
}
