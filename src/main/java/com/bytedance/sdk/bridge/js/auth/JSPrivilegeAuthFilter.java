package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.sdk.bridge.auth.privilege.PrivilegeAuthFilter;

/**
 * The privilege filter of script calls, built on the privilege service set in
 * JSBridgeAuthManager when first asked for.
 */
public class JSPrivilegeAuthFilter extends PrivilegeAuthFilter<String, JSConfigItem> {

    private static volatile JSPrivilegeAuthFilter instance;

    private JSPrivilegeAuthFilter(JSBridgePrivilegeService privilegeService) {
        super(privilegeService);
    }

    public static JSPrivilegeAuthFilter inst() {
        if (instance == null) {
            synchronized (JSPrivilegeAuthFilter.class) {
                if (instance == null) {
                    instance = new JSPrivilegeAuthFilter(JSBridgeAuthManager.INSTANCE.getPrivilegeService());
                }
            }
        }
        return instance;
    }
}
