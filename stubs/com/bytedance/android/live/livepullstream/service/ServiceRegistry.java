// Stand-in for the live SDK's pull-stream service registry: builds each service once from its registered provider.
package com.bytedance.android.live.livepullstream.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {
    private static final Map<Class<?>, Provider<?>> PROVIDERS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, Provider<T> provider) {
        PROVIDERS.put(type, provider);
        INSTANCES.remove(type);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> type) {
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            Provider<T> provider = (Provider<T>) PROVIDERS.get(type);
            if (provider == null) {
                return null;
            }
            instance = provider.setup(new Provider.Builder<T>()).instance;
            if (instance != null) {
                INSTANCES.put(type, instance);
            }
        }
        return (T) instance;
    }

    public interface Provider<T> {
        Builder<T> setup(Builder<T> newBuilder);

        class Builder<T> {
            private T instance;

            public Builder<T> provideWith(T instance) {
                this.instance = instance;
                return this;
            }

            public Builder<T> build() {
                return this;
            }
        }
    }
}
