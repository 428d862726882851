/*
 * Process-wide static map from a service interface class to its implementation; register stores an
 * implementation and get returns it cast to the requested type.
 */
package com.bytedance.sdk.account.platform.registry;

import com.bytedance.sdk.account.platform.api.PlatformService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {

    private static Map<Class, PlatformService> services = new ConcurrentHashMap<>();

    public static <T extends PlatformService> void register(Class<T> cls, PlatformService service) {
        // A null service is ignored, so an earlier registration stays.
        if (service != null) {
            services.put(cls, service);
        }
    }

    public static <T extends PlatformService> T get(Class<T> cls) {
        // Returns null when nothing was registered for cls.
        return (T) services.get(cls);
    }
}
