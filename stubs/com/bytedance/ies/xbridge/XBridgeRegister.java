// Stand-in for the xbridge SDK's XBridgeRegister: keeps the registered bridge methods by name.
package com.bytedance.ies.xbridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class XBridgeRegister {
    private final Map<String, XBridgeMethodProvider> methods = new LinkedHashMap<>();

    public void registerMethod(String name, XBridgeMethodProvider provider) {
        if (name != null && provider != null) {
            methods.put(name, provider);
        }
    }

    public void unregisterMethod(String name) {
        methods.remove(name);
    }

    public XBridgeMethodProvider findMethod(String name) {
        return methods.get(name);
    }

    public Map<String, XBridgeMethodProvider> getMethodList() {
        return methods;
    }
}
