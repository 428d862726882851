package com.bytedance.sdk.bridge.js.auth;

/**
 * Holds the privilege service that the script bridge's auth checks ask.
 */
public final class JSBridgeAuthManager {

    public static final JSBridgeAuthManager INSTANCE = new JSBridgeAuthManager();

    private volatile JSBridgePrivilegeService privilegeService;

    private JSBridgeAuthManager() {
    }

    public JSBridgePrivilegeService getPrivilegeService() {
        return privilegeService;
    }

    public void setPrivilegeService(JSBridgePrivilegeService privilegeService) {
        this.privilegeService = privilegeService;
    }
}
