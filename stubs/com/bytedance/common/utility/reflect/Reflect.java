// Replacement for the platform SDK's Reflect: fluent field and method access by reflection.
package com.bytedance.common.utility.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Reflect {
    private final Object mObject;
    private final boolean mIsClass;

    private Reflect(Object object, boolean isClass) {
        mObject = object;
        mIsClass = isClass;
    }

    public static Reflect on(String className) {
        try {
            return new Reflect(Class.forName(className), true);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static Reflect on(Class<?> clazz) {
        return new Reflect(clazz, true);
    }

    public static Reflect on(Object object) {
        return new Reflect(object, false);
    }

    private Class<?> type() {
        return mIsClass ? (Class<?>) mObject : mObject.getClass();
    }

    private Field findField(String name) throws NoSuchFieldException {
        for (Class<?> c = type(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) mObject;
    }

    public <T> T get(String name) {
        return field(name).get();
    }

    public Reflect field(String name) {
        try {
            Field f = findField(name);
            Object target = Modifier.isStatic(f.getModifiers()) ? null : mObject;
            return on(f.get(target));
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public Reflect set(String name, Object value) {
        try {
            Field f = findField(name);
            f.set(Modifier.isStatic(f.getModifiers()) ? null : mObject, value);
            return this;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public Reflect call(String name, Class<?>[] types, Object[] args) {
        try {
            for (Class<?> c = type(); c != null; c = c.getSuperclass()) {
                try {
                    Method m = c.getDeclaredMethod(name, types);
                    m.setAccessible(true);
                    Object target = Modifier.isStatic(m.getModifiers()) ? null : mObject;
                    return on(m.invoke(target, args));
                } catch (NoSuchMethodException ignored) {
                }
            }
            throw new NoSuchMethodException(name);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
