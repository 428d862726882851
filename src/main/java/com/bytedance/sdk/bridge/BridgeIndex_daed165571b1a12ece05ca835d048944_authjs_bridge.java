/*
 * Generated index for the authentication module, which exposes its Java methods config and
 * appConfig as the bridge names "config" and "app.config". A lookup by either name maps to
 * JSAuthenticateModuleImpl. Building that class registers both methods at once in a static
 * per-class cache, which is then copied into the caller's map.
 */
package com.bytedance.sdk.bridge;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * @Description: 自动生成的类，请勿修改！
 */
public class BridgeIndex_daed165571b1a12ece05ca835d048944_authjs_bridge implements IBridgeIndex {

    private static Map<Class<?>, SubscriberInfo> sSubscriberInfoMap = new ConcurrentHashMap<>();

    private static Map<String, Class<?>> sClassNameMap = new ConcurrentHashMap<>();

    public void putSubscriberInfoMap(Class<?> clz) {
        if (clz.equals(com.bytedance.sdk.bridge.js.auth.JSAuthenticateModuleImpl.class)) {
            try {
                putSubscriberInfo(com.bytedance.sdk.bridge.js.auth.JSAuthenticateModuleImpl.class,
                    com.bytedance.sdk.bridge.js.auth.JSAuthenticateModuleImpl.class.getDeclaredMethod("config",
                    com.bytedance.sdk.bridge.model.IBridgeContext.class,
                    JSONObject.class),
                    "config", "public", "ASYNC", new BridgeParamInfo[]{
                    new BridgeParamInfo(1),
                    new BridgeParamInfo(0, JSONObject.class, "__all_params__", null, false)
                });
                // The bridge name differs from the Java name here: "app.config" resolves to
                // appConfig, so callers must use the dotted name.
                putSubscriberInfo(com.bytedance.sdk.bridge.js.auth.JSAuthenticateModuleImpl.class,
                    com.bytedance.sdk.bridge.js.auth.JSAuthenticateModuleImpl.class.getDeclaredMethod("appConfig",
                    com.bytedance.sdk.bridge.model.IBridgeContext.class,
                    JSONObject.class),
                    "app.config", "public", "ASYNC", new BridgeParamInfo[]{
                    new BridgeParamInfo(1),
                    new BridgeParamInfo(0, JSONObject.class, "__all_params__", null, false)
                });
            } catch (NoSuchMethodException e) {
                // A failed lookup removes the whole entry, including the config method already
                // registered just above, so the class is either fully described or absent.
                sSubscriberInfoMap.remove(com.bytedance.sdk.bridge.js.auth.JSAuthenticateModuleImpl.class);
            }
        }
    }

    /**
     * Makes the method callable by reflection, then reuses the class's SubscriberInfo if present
     * so that several methods accumulate under one class; a repeated name replaces its earlier
     * entry.
     */
    private static void putSubscriberInfo(Class<?> clz, Method method, String methodName, String methodAccess, String threadMode, BridgeParamInfo[] bridgeParamInfo) {

        method.setAccessible(true);
        SubscriberInfo subscriberInfo;

        if (sSubscriberInfoMap.containsKey(clz)) {
            subscriberInfo = sSubscriberInfoMap.get(clz);
        } else {
            subscriberInfo = new SubscriberInfo();
            sSubscriberInfoMap.put(clz, subscriberInfo);
        }

        subscriberInfo.putMethodInfo(methodName, new BridgeMethodInfo(method, methodName,
                methodAccess, threadMode, bridgeParamInfo));
    }

    @Override
    public void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> subscriberInfoMap, String methodName) {

        // Fills the name map lazily on first use; for example, a request for "app.config" then
        // finds JSAuthenticateModuleImpl and rebuilds both of its method entries.
        if (sClassNameMap.isEmpty()) {
            getSubscriberClassMap();
        }

        if (sClassNameMap.containsKey(methodName)) {
            putSubscriberInfoMap(sClassNameMap.get(methodName));
        }

        subscriberInfoMap.putAll(sSubscriberInfoMap);
    }

    private void getSubscriberClassMap() {
        try {
            sClassNameMap.put("config", com.bytedance.sdk.bridge.js.auth.JSAuthenticateModuleImpl.class);
            sClassNameMap.put("app.config", com.bytedance.sdk.bridge.js.auth.JSAuthenticateModuleImpl.class);
        } catch (Exception e) {
        }
    }

    @Override
    public void getSubscriberClassMap(Map<String, Class<?>> subscriberClassMap) {
        // Re-puts the same pairs each time, overwriting identical keys, so the copied map is the
        // same on every call.
        getSubscriberClassMap();
        subscriberClassMap.putAll(sClassNameMap);
    }
}
