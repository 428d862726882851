// Stand-in for the bridge SDK's JSBridgePluginManager: keeps the web-view client plugins and whether plugins are on.
package com.bytedance.sdk.bridge.js.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JSBridgePluginManager {
    public static final JSBridgePluginManager INSTANCE = new JSBridgePluginManager();

    private final List<Object> jsWebViewClientPlugins = new CopyOnWriteArrayList<>();
    private volatile boolean pluginEnable;

    private JSBridgePluginManager() {
    }

    public void setPluginEnable(boolean enable) {
        pluginEnable = enable;
    }

    public boolean getPluginEnable() {
        return pluginEnable;
    }

    public List<Object> getJsWebViewClientPlugins() {
        return jsWebViewClientPlugins;
    }
}
