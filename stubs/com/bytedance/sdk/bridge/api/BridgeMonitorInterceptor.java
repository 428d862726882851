// Stand-in for the bridge SDK's BridgeMonitorInterceptor: a host hook that may watch bridge monitor events.
package com.bytedance.sdk.bridge.api;

public interface BridgeMonitorInterceptor {
}
