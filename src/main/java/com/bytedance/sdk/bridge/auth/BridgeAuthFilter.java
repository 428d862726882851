package com.bytedance.sdk.bridge.auth;

import com.bytedance.sdk.bridge.BridgeMethodInfo;

/**
 * One step of a bridge call's authorisation: decides for the page key, or hands on to the rest of
 * the chain.
 */
public interface BridgeAuthFilter<T> {
    boolean doAuthFilter(T key, BridgeMethodInfo methodInfo, BridgeAuthFilterChain<T> chain);
}
