// Replacement for the platform SDK's ServiceManager: a registry of service implementations by interface.
package com.bytedance.news.common.service.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager {
    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    public static <T> void registerService(Class<T> type, T service) {
        if (type != null && service != null) {
            sServices.put(type, service);
        }
    }

    /** The registered implementation, or null when none was registered. */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return type == null ? null : (T) sServices.get(type);
    }
}
