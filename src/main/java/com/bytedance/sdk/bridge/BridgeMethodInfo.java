package com.bytedance.sdk.bridge;

import java.lang.reflect.Method;

/**
 * A bridge method as the generated indices register it: the java method, its bridge name, its
 * privilege ("public", "protected", "private"), its thread mode and its parameters.
 */
public class BridgeMethodInfo {
    private final Method method;
    private final String bridgeMethodName;
    private String methodPrivilege;
    private final String syncType;
    private final BridgeParamInfo[] paramInfos;

    public BridgeMethodInfo(Method method, String bridgeMethodName, String methodPrivilege, String syncType,
                            BridgeParamInfo[] paramInfos) {
        this.method = method;
        this.bridgeMethodName = bridgeMethodName;
        this.methodPrivilege = methodPrivilege;
        this.syncType = syncType;
        this.paramInfos = paramInfos;
    }

    public Method getMethod() {
        return method;
    }

    public String getBridgeMethodName() {
        return bridgeMethodName;
    }

    public String getMethodPrivilege() {
        return methodPrivilege;
    }

    public void setMethodPrivilege(String methodPrivilege) {
        this.methodPrivilege = methodPrivilege;
    }

    public String getSyncType() {
        return syncType;
    }

    public BridgeParamInfo[] getParamInfos() {
        return paramInfos;
    }
}
