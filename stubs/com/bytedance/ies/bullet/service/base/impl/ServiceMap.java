// Stand-in for the bullet container's ServiceMap: services keyed by their interface, registered together for one bid.
package com.bytedance.ies.bullet.service.base.impl;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceMap {
    private final Map<Class<?>, Object> services = new LinkedHashMap<>();

    public <T> ServiceMap put(Class<T> clazz, T service) {
        if (clazz != null && service != null) {
            services.put(clazz, service);
        }
        return this;
    }

    public <T> T get(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    public Map<Class<?>, Object> getServices() {
        return services;
    }
}
