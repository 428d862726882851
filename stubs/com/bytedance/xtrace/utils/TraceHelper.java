// Replacement for the method-tracing library's TraceHelper: finds a declared method by class and name.
package com.bytedance.xtrace.utils;

import java.lang.reflect.Method;

public final class TraceHelper {
    private TraceHelper() {
    }

    /** The first method of that name declared by the class, made accessible; null when not found. */
    public static Method getMethod(String className, String methodName) {
        try {
            Class<?> c = Class.forName(className);
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(methodName)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
