// Stand-in for the bullet container's ServiceRegistryHolder: the process-wide registry of services by bid and interface.
package com.bytedance.ies.bullet.service.base.impl;

import com.bytedance.ies.bullet.service.base.api.BulletService;
import com.bytedance.ies.bullet.service.base.api.ServiceRegistry2;
import com.bytedance.ies.bullet.service.context.ContextValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceRegistryHolder implements ServiceRegistry2 {
    public static final String DEFAULT_BID = "default_bid";
    public static final ServiceRegistryHolder registry = new ServiceRegistryHolder();

    private final Map<String, Map<Class<?>, Object>> servicesByBid = new ConcurrentHashMap<>();
    private final Map<String, ContextValue<String, Object>> contextValues = new ConcurrentHashMap<>();

    private ServiceRegistryHolder() {
    }

    public static ServiceRegistryHolder getInstance() {
        return registry;
    }

    public static ServiceRegistryHolder getRegistry() {
        return registry;
    }

    public <T> T getServiceForBid(String bid, Class<T> clazz) {
        Map<Class<?>, Object> services = servicesByBid.get(bid == null ? DEFAULT_BID : bid);
        if (services == null) {
            return null;
        }
        Object service = services.get(clazz);
        return clazz.isInstance(service) ? clazz.cast(service) : null;
    }

    @Override
    public <T extends BulletService> T getService(String bid, Class<T> clazz) {
        return getServiceForBid(bid, clazz);
    }

    @Override
    public <T extends BulletService> T getService(Class<T> clazz) {
        return getServiceForBid(DEFAULT_BID, clazz);
    }

    @Override
    public ServiceRegistry2 registerServiceMap(String bid, ServiceMap serviceMap) {
        for (Map.Entry<Class<?>, Object> entry : serviceMap.getServices().entrySet()) {
            put(bid, entry.getKey(), entry.getValue());
        }
        return this;
    }

    @Override
    public ServiceRegistry2 registerServiceMap(ServiceMap serviceMap) {
        return registerServiceMap(DEFAULT_BID, serviceMap);
    }

    @Override
    public <T extends BulletService> ServiceRegistry2 registerService(String bid, Class<T> clazz, T service) {
        put(bid, clazz, service);
        return this;
    }

    public void unregisterAll(String bid) {
        Map<Class<?>, Object> services = servicesByBid.remove(bid);
        if (services != null) {
            for (Object service : services.values()) {
                if (service instanceof BulletService) {
                    ((BulletService) service).onUnRegister();
                }
            }
        }
    }

    public void putContextValue(String type, ContextValue<String, Object> value) {
        contextValues.put(type, value);
    }

    @Override
    public ContextValue<String, Object> getContextValue(String type) {
        return contextValues.get(type);
    }

    private void put(String bid, Class<?> clazz, Object service) {
        if (clazz == null || service == null) {
            return;
        }
        String key = bid == null ? DEFAULT_BID : bid;
        Map<Class<?>, Object> services = servicesByBid.get(key);
        if (services == null) {
            services = new ConcurrentHashMap<>();
            servicesByBid.put(key, services);
        }
        services.put(clazz, service);
        if (service instanceof BulletService) {
            ((BulletService) service).onRegister(key);
        }
    }
}
