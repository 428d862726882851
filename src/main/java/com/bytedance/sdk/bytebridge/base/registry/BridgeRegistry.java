/*
 * Static registry of bridge names and module registrars held in copy-on-write lists.
 */
package com.bytedance.sdk.bytebridge.base.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BridgeRegistry {
    private static final List<String> registeredNames = new CopyOnWriteArrayList();
    private static final List<ModuleRegistrar> registeredModules = new CopyOnWriteArrayList();

    public static void initialize() {
    }

    /**
     * Clears the module list, then calls initialize, and returns the shared list object itself
     * rather than a copy.
     */
    public static List<ModuleRegistrar> getRegisteredModules() {
        registeredModules.clear();
        initialize();
        return registeredModules;
    }
}
