// Stand-in for the bridge SDK's BridgeService: the host service that sets the bridge SDK up and supplies its configs.
package com.bytedance.sdk.bridge.api;

import com.bytedance.sdk.bridge.BridgeConfig;
import com.bytedance.sdk.bridge.BridgeLazyConfig;

public interface BridgeService {
    void initBridgeSDK();

    BridgeConfig initBridgeConfig();

    BridgeLazyConfig initBridgeLazyConfig();

    void reportErrorInfo(String errorTag, String errorMessage);
}
