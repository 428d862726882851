/*
 * Finds a field by name on a class or its superclasses and makes it accessible. Found fields are
 * cached in a static map, and every map access synchronizes on the map itself. setFieldValue
 * writes a value through a given field.
 */
package com.alvabex.tv.plugin.application.startup;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ReflectionFields {
    private static Map<String, Field> fieldCache = new HashMap<>();

    private static String buildCacheKey(Class<?> clazz, String fieldName) {
        // Class.toString includes the "class " prefix, so Foo's field bar is keyed as "class
        // com.x.Foo#bar".
        return clazz.toString() + "#" + fieldName;
    }

    public static Field findField(Class<?> clazz, String fieldName) {
        clazz = Preconditions.checkNotNull(clazz, "The class must not be null");
        Preconditions.checkArgument(!TextUtils.isEmpty(fieldName), "The field name must not be blank");

        String cacheKey = buildCacheKey(clazz, fieldName);
        Field field;
        synchronized (fieldCache) {
            field = fieldCache.get(cacheKey);
        }

        if (field != null) {
            // A cached field is made accessible again in case its flag was cleared after caching.
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }

            return field;
        }

        // Walks up the superclass chain. Misses are not cached, so a name found nowhere scans the
        // whole chain on every call and then returns null.
        while (clazz != null) {
            try {
                field = clazz.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                synchronized (fieldCache) {
                    fieldCache.put(cacheKey, field);
                }

                return field;
            } catch (NoSuchFieldException e) {
                // Move to next iteration so as to have a check on the super class.
                clazz = clazz.getSuperclass();
            }
        }

        return null;
    }

    public static void setFieldValue(Field field, Object targetObject, Object value) throws IllegalAccessException {
        field = Preconditions.checkNotNull(field, "The field must not be null");

        if (!field.isAccessible()) {
            field.setAccessible(true);
        }

        // For a static field, targetObject may be null.
        field.set(targetObject, value);
    }
}
