/*
 * String constants for routing: the http and https scheme names and the suffix tags for page,
 * popup and unknown route types.
 */
package com.bytedance.sdk.ttlynx.container.router;

public final class RouterConstants {
    /**
     * Singleton instance; all constants are static and the constructor is private, so it holds no
     * state.
     */
    public static final RouterConstants INSTANCE = new RouterConstants();

    private RouterConstants() {
    }

    public static final String PROTOCOL_HTTP = "http";
    public static final String PROTOCOL_HTTPS = "https";

    public static final String TYPE_PAGE = "_page";
    public static final String TYPE_POPUP = "_popup";
    public static final String TYPE_UNKNOWN = "_unknown";
}
