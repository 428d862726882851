// Stand-in for the host's service registry: keeps the implementations registered for each interface
// and hands them out; an implementation registered by class name is created on first use.
package com.jupiter.builddependencies.dependency;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, String> LAZY = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    /** False when the class or implementation is null. A later registration replaces an earlier one. */
    public static <T> boolean registerService(Class<T> clazz, T impl) {
        if (clazz == null || impl == null) {
            return false;
        }
        LAZY.remove(clazz);
        SERVICES.put(clazz, impl);
        return true;
    }

    public static <T> boolean registerService(Class<T> clazz, String implClassName) {
        if (clazz == null || implClassName == null) {
            return false;
        }
        SERVICES.remove(clazz);
        LAZY.put(clazz, implClassName);
        return true;
    }

    public static void unregisterService(Class<?> clazz) {
        if (clazz != null) {
            SERVICES.remove(clazz);
            LAZY.remove(clazz);
        }
    }

    /** The registered implementation, or null. */
    public static <T> T getService(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        Object impl = SERVICES.get(clazz);
        if (impl == null) {
            impl = createLazy(clazz);
        }
        return clazz.isInstance(impl) ? clazz.cast(impl) : null;
    }

    public static <T> T get(Class<T> clazz) {
        return getService(clazz);
    }

    public static <T> T obtainService(Class<T> clazz) {
        return getService(clazz);
    }

    private static synchronized Object createLazy(Class<?> clazz) {
        Object impl = SERVICES.get(clazz);
        if (impl != null) {
            return impl;
        }
        String name = LAZY.get(clazz);
        if (name == null) {
            return null;
        }
        try {
            impl = Class.forName(name, true, clazz.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            // The class is not in this process.
            return null;
        }
        if (!clazz.isInstance(impl)) {
            return null;
        }
        LAZY.remove(clazz);
        SERVICES.put(clazz, impl);
        return impl;
    }
}
