// Replacement for the hybrid monitor's ReflectUtils: looks a method up on a class or its superclasses.
package com.bytedance.android.monitorV2.util;

import java.lang.reflect.Method;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        Class<?> current = clazz;
        Class<?>[] types = parameterTypes == null ? new Class<?>[0] : parameterTypes;
        while (current != null) {
            try {
                Method method = current.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                current = current.getSuperclass();
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }
}
