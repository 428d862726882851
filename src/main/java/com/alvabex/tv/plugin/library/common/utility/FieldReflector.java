/*
 * Looks up a declared field by name on a class or any superclass, makes it accessible, and caches
 * hits in a static map keyed by class and field name; getFieldValueByName chains the lookup with a
 * read.
 */
package com.alvabex.tv.plugin.library.common.utility;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FieldReflector {

    private static Map<String, Field> fieldCache = new HashMap<>();

    /**
     * A field found on a superclass is cached under the key of the class that was asked for, not
     * the declaring class.
     */
    private static String buildCacheKey(Class<?> classType, String fieldName) {
        return classType.toString() + "#" + fieldName;
    }

    public static Field findField(Class<?> classType, String fieldName) {
        Field field = null;
        String keyPath = buildCacheKey(classType, fieldName);

        // first hit the cache
        synchronized (fieldCache) {
            // Only map access is locked, so two threads missing at once may both scan and store
            // the same Field.
            field = fieldCache.get(keyPath);
        }

        if (field != null) {
            // check the accessibility
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            return field;
        }

        Class<?> cursor = classType;
        // Stops once getSuperclass returns null past Object; misses are not cached, so a missing
        // name is rescanned on every call.
        while (cursor != null) {
            try {
                field = cursor.getDeclaredField(fieldName);
                // check the accessibility
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                // save to the cache
                synchronized (fieldCache) {
                    fieldCache.put(keyPath, field);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // ignore
            }
            // to the super class
            cursor = cursor.getSuperclass();
        }

        return null;
    }

    public static Object getFieldValue(Field field, Object target) throws IllegalAccessException {
        // 如果没有访问权限，则强制设置
        if (!field.isAccessible()) {
            field.setAccessible(true);
        }
        return field.get(target);
    }

    public static Object getFieldValueByName(Object target, String fieldName) throws IllegalAccessException {
        // A null target throws NullPointerException here, and a null result means either no such
        // field or a field holding null.
        Field field = findField(target.getClass(), fieldName);
        if (field != null) {
            return getFieldValue(field, target);
        }
        return null;
    }

}
