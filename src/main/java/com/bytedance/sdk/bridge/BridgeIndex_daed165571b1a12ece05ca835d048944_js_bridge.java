/*
 * Generated index for the common JS module, mapping six bridge names (close, onPageVisible,
 * onPageInvisible, setSwipeEnabled, setSwipeDisabled, setTitle) to AbsCommonJsBridgeModule.
 * Requesting any of those names resolves to that class and registers all six method descriptions
 * together in a static per-class cache. The full contents of that cache are then copied into the
 * caller's map. Names not listed here change nothing.
 */
package com.bytedance.sdk.bridge;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * @Description: 自动生成的类，请勿修改！
 */
public class BridgeIndex_daed165571b1a12ece05ca835d048944_js_bridge implements IBridgeIndex {

    private static Map<Class<?>, SubscriberInfo> sSubscriberInfoMap = new ConcurrentHashMap<>();

    private static Map<String, Class<?>> sClassNameMap = new ConcurrentHashMap<>();

    public void putSubscriberInfoMap(Class<?> clz) {
        if (clz.equals(com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class)) {
            try {
                // Methods with no Java parameters, such as close, get an empty descriptor array.
                putSubscriberInfo(com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class,
                    com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class.getDeclaredMethod("close"),
                    "close", "public", "ASYNC", new BridgeParamInfo[]{
                        });
                // The page visibility methods take only the IBridgeContext argument, described by
                // a single descriptor.
                putSubscriberInfo(com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class,
                    com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class.getDeclaredMethod("onPageVisible",
                    com.bytedance.sdk.bridge.model.IBridgeContext.class),
                    "onPageVisible", "public", "ASYNC", new BridgeParamInfo[]{
                    new BridgeParamInfo(1)
                });
                putSubscriberInfo(com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class,
                    com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class.getDeclaredMethod("onPageInvisible",
                    com.bytedance.sdk.bridge.model.IBridgeContext.class),
                    "onPageInvisible", "public", "ASYNC", new BridgeParamInfo[]{
                    new BridgeParamInfo(1)
                });
                putSubscriberInfo(com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class,
                    com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class.getDeclaredMethod("setSwipeEnabled"),
                    "setSwipeEnabled", "public", "ASYNC", new BridgeParamInfo[]{
                        });
                putSubscriberInfo(com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class,
                    com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class.getDeclaredMethod("setSwipeDisabled"),
                    "setSwipeDisabled", "public", "ASYNC", new BridgeParamInfo[]{
                        });
                // setTitle is registered with access "protected", unlike the others. It reads the
                // "title" field with an empty-string default, followed by the whole JSON request
                // under "__all_params__".
                putSubscriberInfo(com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class,
                    com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class.getDeclaredMethod("setTitle",
                    String.class,
                    JSONObject.class),
                    "setTitle", "protected", "ASYNC", new BridgeParamInfo[]{
                    new BridgeParamInfo(0, String.class, "title", "", false),
                    new BridgeParamInfo(0, JSONObject.class, "__all_params__", null, false)
                });
            } catch (NoSuchMethodException e) {
                // The six lookups run in order, so one that fails skips the rest, and this removal
                // discards those already added.
                sSubscriberInfoMap.remove(com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class);
            }
        }
    }

    /**
     * Reuses the class's existing SubscriberInfo so the six registrations collect under one key;
     * setAccessible lets the protected setTitle be invoked by reflection.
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

        // The name map is filled only once here, when it is empty, before the lookup.
        if (sClassNameMap.isEmpty()) {
            getSubscriberClassMap();
        }

        // Example: a request for "setSwipeDisabled" maps to AbsCommonJsBridgeModule, so all six
        // entries are rebuilt before the copy, each replacing its previous entry by name.
        if (sClassNameMap.containsKey(methodName)) {
            putSubscriberInfoMap(sClassNameMap.get(methodName));
        }

        // Copies every cached class, including any registered by earlier requests, not just the
        // one asked for now.
        subscriberInfoMap.putAll(sSubscriberInfoMap);
    }

    private void getSubscriberClassMap() {
        try {
            sClassNameMap.put("close", com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class);
            sClassNameMap.put("onPageVisible", com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class);
            sClassNameMap.put("onPageInvisible", com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class);
            sClassNameMap.put("setSwipeEnabled", com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class);
            sClassNameMap.put("setSwipeDisabled", com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class);
            sClassNameMap.put("setTitle", com.bytedance.sdk.bridge.js.AbsCommonJsBridgeModule.class);
        } catch (Exception e) {
        }
    }

    @Override
    public void getSubscriberClassMap(Map<String, Class<?>> subscriberClassMap) {
        // Refills the name map before copying; since the keys are fixed, repeated calls overwrite
        // the same six entries.
        getSubscriberClassMap();
        subscriberClassMap.putAll(sClassNameMap);
    }
}
