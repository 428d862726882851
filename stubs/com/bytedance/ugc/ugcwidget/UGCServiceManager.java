// Stand-in for the UGC widget's UGCServiceManager: services registered by interface; an unregistered interface gets an
// answer-nothing proxy (false, 0, null), so for example the account service reports nobody signed in.
package com.bytedance.ugc.ugcwidget;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UGCServiceManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private UGCServiceManager() {
    }

    public static <T> void registerService(Class<T> clazz, T service) {
        if (clazz != null && service != null) {
            SERVICES.put(clazz, service);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (clazz.isInstance(service)) {
            return clazz.cast(service);
        }
        if (!clazz.isInterface()) {
            return null;
        }
        Object proxy = Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] {clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object self, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "hashCode":
                            return System.identityHashCode(self);
                        case "equals":
                            return self == args[0];
                        default:
                            return "UGCServiceManager.empty(" + clazz.getName() + ")";
                    }
                }
                return defaultValue(method.getReturnType());
            }
        });
        return clazz.cast(proxy);
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
