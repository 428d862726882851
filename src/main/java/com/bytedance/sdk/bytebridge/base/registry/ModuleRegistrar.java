/*
 * Contract for modules filling a name-to-class map and a class-to-method map, the latter with a
 * string argument.
 */
package com.bytedance.sdk.bytebridge.base.registry;

import com.bytedance.sdk.bytebridge.base.model.BridgeMethod;

import java.util.Map;

public interface ModuleRegistrar {
    void registerClasses(Map<String, Class<?>> map);

    void registerMethods(Map<Class<?>, BridgeMethod> map, String str);
}
