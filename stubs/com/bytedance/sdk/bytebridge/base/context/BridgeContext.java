// Stand-in for the bytebridge SDK's BridgeContext: one bridge call (its name and parameters) and the way to answer it.
package com.bytedance.sdk.bytebridge.base.context;

import com.bytedance.sdk.bytebridge.base.result.BridgeResult2;

import org.json.JSONObject;

public abstract class BridgeContext {
    private final String bridgeName;
    private final JSONObject params;
    private BridgeResult2 result;

    protected BridgeContext(String bridgeName, JSONObject params) {
        this.bridgeName = bridgeName;
        this.params = params == null ? new JSONObject() : params;
    }

    public String getBridgeName() {
        return bridgeName;
    }

    public JSONObject getParams() {
        return params;
    }

    public void callback(BridgeResult2 result) {
        this.result = result;
    }

    public BridgeResult2 getResult() {
        return result;
    }
}
