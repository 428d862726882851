// Stand-in for the host app's service container: services the host registers are handed out by
// interface; without a host, nothing is registered and get() answers null.
package com.bytedance.module.container;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppServiceManager {
    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    private AppServiceManager() {
    }

    public static <T> void register(Class<T> type, T service) {
        if (type != null && service != null) {
            sServices.put(type, service);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type, Object... args) {
        return type == null ? null : (T) sServices.get(type);
    }
}
