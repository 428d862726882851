// Stand-in for the gecko updater's GeckoServiceManager: services bound by interface until the updater asks for them.
package com.bytedance.geckox.spi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GeckoServiceManager {
    private static final GeckoServiceManager INSTANCE = new GeckoServiceManager();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private GeckoServiceManager() {
    }

    public static GeckoServiceManager inst() {
        return INSTANCE;
    }

    public <T> void bindService(Class<T> clazz, T service) {
        if (clazz != null && service != null) {
            services.put(clazz, service);
        }
    }

    public <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        return clazz.isInstance(service) ? clazz.cast(service) : null;
    }
}
