/*
 * Base type for bridge handlers, each judging a call from its BridgeInfo and BridgeContext and
 * returning a boolean.
 */
package com.bytedance.sdk.bytebridge.base.chain;

import com.bytedance.sdk.bytebridge.base.context.BridgeContext;
import com.bytedance.sdk.bytebridge.base.model.BridgeInfo;

public abstract class BridgeHandler {
    public abstract boolean handle(BridgeInfo bridgeInfo, BridgeContext bridgeContext);
}
