package com.bytedance.sdk.bridge;

/**
 * Decides whether a bridge method may be called from the given source (e.g. a page url).
 */
public interface IBridgeAuthenticator<T> {
    boolean auth(T key, BridgeMethodInfo methodInfo);
}
