// Stand-in for the bytebridge SDK's BridgeInfo: the bridge a call resolved to, with the module object that serves it.
package com.bytedance.sdk.bytebridge.base.model;

public class BridgeInfo {
    private final Object module;
    private final BridgeMethod method;

    public BridgeInfo(Object module, BridgeMethod method) {
        this.module = module;
        this.method = method;
    }

    public Object getModule() {
        return module;
    }

    public BridgeMethod getMethod() {
        return method;
    }
}
