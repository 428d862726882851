/*
 * Lists the four generated bridge index classes, both by class name and as live instances, in the
 * same order in both lists.
 */
package com.bytedance.sdk.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description: 注入生成的 BridgeIndex 类
 */
public class BridgeIndexManager {

    private static final List<String> classNameList = new CopyOnWriteArrayList<>();
    private static final List<IBridgeIndex> indexList = new CopyOnWriteArrayList<>();

    /**
     * Each call clears and refills the one shared list and returns it. Repeated calls never
     * accumulate duplicates, but a list returned earlier is emptied and refilled too.
     */
    public static List<String> getClassNameList() {
        classNameList.clear();
        registerClassNames();
        return classNameList;
    }

    /**
     * Creates fresh index instances on every call, though the index classes here keep their caches
     * in static fields shared between instances.
     */
    public static List<IBridgeIndex> getIBridgeIndices() {
        indexList.clear();
        registerIndices();
        return indexList;
    }

    static void registerClassNames() {
        classNameList.add("com.bytedance.sdk.bridge.BridgeIndex_PluginComponent_browser");
        classNameList.add("com.bytedance.sdk.bridge.BridgeIndex_daed165571b1a12ece05ca835d048944_authjs_bridge");
        classNameList.add("com.bytedance.sdk.bridge.BridgeIndex_PluginComponent_cast_sink");
        classNameList.add("com.bytedance.sdk.bridge.BridgeIndex_daed165571b1a12ece05ca835d048944_js_bridge");
    }

    static void registerIndices() {
        indexList.add(new BridgeIndex_PluginComponent_browser());
        indexList.add(new BridgeIndex_daed165571b1a12ece05ca835d048944_authjs_bridge());
        indexList.add(new BridgeIndex_PluginComponent_cast_sink());
        indexList.add(new BridgeIndex_daed165571b1a12ece05ca835d048944_js_bridge());
    }
}
