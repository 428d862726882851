/*
 * Abstract privilege service that holds a concurrent per-origin config map. Subclasses implement
 * requesting the auth API, safe-list checks and per-module config checks.
 */
package com.bytedance.sdk.bridge.auth.privilege;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BridgePrivilegeService<T, B> {
    protected Map<T, B> configMap;

    public BridgePrivilegeService() {
        configMap = new ConcurrentHashMap<T, B>();
    }

    public abstract void requestAuthApi();

    public abstract boolean checkSafeList(T origin);

    public abstract boolean checkConfig(T origin, String module);
}
