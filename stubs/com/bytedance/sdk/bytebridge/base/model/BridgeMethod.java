// Stand-in for the bytebridge SDK's BridgeMethod: a registered bridge: its name, the Java method behind it and its call type.
package com.bytedance.sdk.bytebridge.base.model;

import java.lang.reflect.Method;

public class BridgeMethod {
    private final String name;
    private final Method method;
    private final SynchronizeType syncType;

    public BridgeMethod(String name, Method method, SynchronizeType syncType) {
        this.name = name;
        this.method = method;
        this.syncType = syncType;
    }

    public String getName() {
        return name;
    }

    public Method getMethod() {
        return method;
    }

    public SynchronizeType getSyncType() {
        return syncType;
    }
}
