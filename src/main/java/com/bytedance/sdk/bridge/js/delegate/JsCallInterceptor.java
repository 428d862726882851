// Stand-in for the bridge SDK's JsCallInterceptor: keeps call handlers by name and answers the calls it knows.
package com.bytedance.sdk.bridge.js.delegate;

import com.bytedance.sdk.bridge.js.spec.JsBridgeContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class JsCallInterceptor {
    private final Map<String, JsCallHandler> handlers = new ConcurrentHashMap<>();

    public void registerJsHandler(String name, JsCallHandler handler) {
        // A null name or handler is ignored. A new handler under an existing name replaces the old
        // one without terminating it.
        if (name != null && handler != null) {
            handlers.put(name, handler);
        }
    }

    public void unregisterJsHandler(String name) {
        // onTerminate runs only for a handler that was actually removed.
        JsCallHandler handler = name == null ? null : handlers.remove(name);
        if (handler != null) {
            handler.onTerminate();
        }
    }

    public boolean canHandle(String name) {
        return name != null && handlers.containsKey(name);
    }

    /**
     * Returns false when no handler is registered under name.
     */
    public boolean intercept(String name, JSONObject params, JsBridgeContext context) {
        // Returns true as soon as a handler is invoked, whatever that handler does.
        JsCallHandler handler = name == null ? null : handlers.get(name);
        if (handler == null) {
            return false;
        }
        handler.invoke(params, context);
        return true;
    }

    public void release() {
        // Each handler is terminated before the map is emptied. After that, intercept returns
        // false for every name.
        for (JsCallHandler handler : handlers.values()) {
            handler.onTerminate();
        }
        handlers.clear();
    }
}
