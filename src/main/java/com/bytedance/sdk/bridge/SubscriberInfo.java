/*
 * Collects one handler class's bridge methods, keyed by bridge name, in a concurrent map.
 */
package com.bytedance.sdk.bridge;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubscriberInfo {

    private final Map<String,BridgeMethodInfo> mMethodInfoMap = new ConcurrentHashMap<>();

    /**
     * ConcurrentHashMap rejects a null name or info, and the catch swallows that error, so such a
     * call stores nothing.
     */
    public void putMethodInfo(String methodName, BridgeMethodInfo info) {
        try {
            mMethodInfoMap.put(methodName, info);
        } catch (Exception e) {
        }
    }

    public BridgeMethodInfo getMethodInfo(String methodName){
        return mMethodInfoMap.get(methodName);
    }

    public Collection<BridgeMethodInfo> getMethodInfos(){
        return mMethodInfoMap.values();
    }

    public boolean hasBridgeMethod(String methodName){
        return mMethodInfoMap.containsKey(methodName);
    }
}
