/*
 * Lazily creates and caches one ITTLynxApi implementation, which it loads by class name through
 * reflection.
 */
package com.bytedance.sdk.ttlynx.api.manager;

import com.bytedance.sdk.ttlynx.api.ITTLynxApi;

public class DependManager {

    private static ITTLynxApi sTTLynxApi = null;

    public static synchronized ITTLynxApi getTTLynxImpl() {
        if (sTTLynxApi != null) {
            return sTTLynxApi;
        }
        // If loading or instantiating the class throws, the field stays null and null is returned,
        // so the next call tries again.
        try {
            // 通过反射获取实现类
            sTTLynxApi = (ITTLynxApi) Class.forName("com.bytedance.sdk.ttlynx.core.TTLynxImpl").newInstance();
        } catch (Throwable exception) {
            // empty ignore
        }
        return sTTLynxApi;
    }
}
