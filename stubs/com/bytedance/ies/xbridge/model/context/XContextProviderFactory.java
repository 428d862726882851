// Stand-in for the xbridge SDK's XContextProviderFactory: the objects (context, delegates) bridge methods may ask for, by type.
package com.bytedance.ies.xbridge.model.context;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XContextProviderFactory {
    private final Map<Class<?>, Object> holders = new ConcurrentHashMap<>();

    public <T> void registerHolder(Class<T> clazz, T instance) {
        if (clazz != null && instance != null) {
            holders.put(clazz, instance);
        }
    }

    public <T> void registerWeakHolder(Class<T> clazz, T instance) {
        if (clazz != null && instance != null) {
            holders.put(clazz, new WeakReference<Object>(instance));
        }
    }

    public void removeProvider(Class<?> clazz) {
        holders.remove(clazz);
    }

    public <T> T provideInstance(Class<T> clazz) {
        Object value = holders.get(clazz);
        if (value instanceof WeakReference) {
            value = ((WeakReference<?>) value).get();
        }
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }
}
