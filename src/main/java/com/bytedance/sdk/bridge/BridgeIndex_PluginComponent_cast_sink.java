/*
 * Maps the bridge method name invokeCastNative to its handler class and builds that class's method
 * description by reflection on demand. getSubscriberInfoMap first fills the name-to-class map if
 * it is empty. It then resolves the requested name to a class, registers that class's methods in a
 * static cache, and copies the whole cache into the caller's map.
 */
package com.bytedance.sdk.bridge;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * @Description: 自动生成的类，请勿修改！
 */
public class BridgeIndex_PluginComponent_cast_sink implements IBridgeIndex {

    /**
     * Static, so the cache is shared by every instance and survives between calls.
     */
    private static Map<Class<?>, SubscriberInfo> sSubscriberInfoMap = new ConcurrentHashMap<>();

    private static Map<String, Class<?>> sClassNameMap = new ConcurrentHashMap<>();

    public void putSubscriberInfoMap(Class<?> clz) {
        if (clz.equals(com.alvabex.tv.plugin.cast_sink.biz.bridge.CastNativeBridge.class)) {
            try {
                // Registers invokeCastNative as public and ASYNC, with one parameter descriptor
                // per Java parameter in order: the IBridgeContext argument, then the whole JSON
                // request under "__all_params__".
                putSubscriberInfo(com.alvabex.tv.plugin.cast_sink.biz.bridge.CastNativeBridge.class,
                    com.alvabex.tv.plugin.cast_sink.biz.bridge.CastNativeBridge.class.getDeclaredMethod("invokeCastNative",
                    com.bytedance.sdk.bridge.model.IBridgeContext.class,
                    JSONObject.class),
                    "invokeCastNative", "public", "ASYNC", new BridgeParamInfo[]{
                    new BridgeParamInfo(1),
                    new BridgeParamInfo(0, JSONObject.class, "__all_params__", null, false)
                });
            } catch (NoSuchMethodException e) {
                // If the reflective lookup fails, the class's cache entry is dropped rather than
                // left partly filled.
                sSubscriberInfoMap.remove(com.alvabex.tv.plugin.cast_sink.biz.bridge.CastNativeBridge.class);
            }
        }
    }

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

        if (sClassNameMap.isEmpty()) {
            getSubscriberClassMap();
        }

        // An unknown name leaves the cache as it is, but whatever the cache already holds is still
        // copied below.
        if (sClassNameMap.containsKey(methodName)) {
            putSubscriberInfoMap(sClassNameMap.get(methodName));
        }

        subscriberInfoMap.putAll(sSubscriberInfoMap);
    }

    private void getSubscriberClassMap() {
        try {
            sClassNameMap.put("invokeCastNative", com.alvabex.tv.plugin.cast_sink.biz.bridge.CastNativeBridge.class);
        } catch (Exception e) {
        }
    }

    @Override
    public void getSubscriberClassMap(Map<String, Class<?>> subscriberClassMap) {
        getSubscriberClassMap();
        subscriberClassMap.putAll(sClassNameMap);
    }
}
