package com.bytedance.android.live.saas.middleware.network;

/**
 * Marker interface for network classes.
 */
public interface NetworkMarker {
}
