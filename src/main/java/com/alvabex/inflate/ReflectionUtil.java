/*
 * Looks up a declared field by calling Class.getDeclaredField reflectively, makes it accessible,
 * and returns null on any failure.
 */
package com.alvabex.inflate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectionUtil {
    public static Field findField(Class<?> clazz, String name) {
        try {
            Method getDeclaredFieldMethod = Class.class.getDeclaredMethod("getDeclaredField", String.class);
            Field field = (Field) getDeclaredFieldMethod.invoke(clazz, name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
        }
        return null;
    }
}
