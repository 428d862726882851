/*
 * Finds a method by name and parameter types on a class or any superclass, makes it accessible and
 * caches it under a string key. Each class is tried first with an exact getDeclaredMethod. If that
 * misses, its declared methods of that name are scanned for parameters that accept the given types
 * under isAssignable, so primitives and their wrappers match each other. Only hits are cached; a
 * miss returns null and repeats the whole walk next time.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils2 {

    /**
     * Reads and writes are synchronized on the map itself, but the search between them is not, so
     * two threads missing the same key may both search and store.
     */
    private static Map<String, Method> methodCache = new HashMap<>();
    private static final HashMap<Class<?>, Class<?>> primitiveWrappers = new HashMap<>();

    static {
        primitiveWrappers.put(Boolean.TYPE, Boolean.class);
        primitiveWrappers.put(Byte.TYPE, Byte.class);
        primitiveWrappers.put(Character.TYPE, Character.class);
        primitiveWrappers.put(Short.TYPE, Short.class);
        primitiveWrappers.put(Integer.TYPE, Integer.class);
        primitiveWrappers.put(Long.TYPE, Long.class);
        primitiveWrappers.put(Double.TYPE, Double.class);
        primitiveWrappers.put(Float.TYPE, Float.class);
        primitiveWrappers.put(Void.TYPE, Void.class);
    }

    private static String buildCacheKey(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        StringBuilder builder = new StringBuilder();
        // Example: String's valueOf with one int gives "class java.lang.String#valueOfint#"; with
        // no parameters the Void class string is appended instead.
        builder.append(clazz.toString()).append("#").append(methodName);
        if (parameterTypes != null && parameterTypes.length > 0) {
            for (Class<?> cls : parameterTypes) {
                builder.append(cls.toString()).append("#");
            }
        } else {
            builder.append(Void.class.toString());
        }
        return builder.toString();
    }

    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        // The key is built from the class first asked for, so a method found on a superclass is
        // cached under the subclass's key.
        String key = buildCacheKey(clazz, methodName, parameterTypes);
        Method method;
        synchronized (methodCache) {
            method = methodCache.get(key);
        }
        if (method != null) {
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return method;
        }

        while (clazz != null) {
            method = null;
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException ignored) {
            }
            if (method == null) {
                Method[] methods = clazz.getDeclaredMethods();
                if (methods != null) {
                    // The scan does not stop at a match, so among several compatible overloads the
                    // last one in getDeclaredMethods order is taken.
                    for (Method tmp : methods) {
                        if (tmp != null && TextUtils.equals(tmp.getName(), methodName)) {
                            Class<?>[] params = tmp.getParameterTypes();
                            // A null parameterTypes array never matches here; only the exact
                            // lookup, which treats null as no parameters, can find such a method.
                            if (parameterTypes != null && params != null
                                    && parameterTypes.length == params.length) {
                                boolean equals = true;
                                for (int j = 0; j < parameterTypes.length; ++j) {
                                    boolean assignable = isAssignable(parameterTypes[j], params[j]);
                                    if (!assignable) {
                                        equals = false;
                                    }
                                }
                                if (equals) {
                                    method = tmp;
                                }
                            }
                        }
                    }
                }
            }

            if (method != null) {
                method.setAccessible(true);
                synchronized (methodCache) {
                    methodCache.put(key, method);
                }
                return method;
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    public static boolean isAssignable(Class<?> argType, Class<?> paramType) {
        if (paramType == null) {
            return false;
        } else if (argType == null) {
            // A null argument type stands for a null value and matches any reference parameter.
            return !paramType.isPrimitive();
        } else {
            // Example: int against Integer or Object boxes to Integer and matches, and Integer
            // against int boxes the parameter side and matches. int against long stays primitive
            // and fails, since no widening is applied.
            if (argType.isPrimitive()) {
                if (!paramType.isPrimitive()) {
                    argType = primitiveWrappers.get(argType);
                }
            } else {
                // 拿到基本类型的一方是参数
                paramType = paramType.isPrimitive() ? primitiveWrappers.get(paramType) : paramType;
            }
            return paramType.isAssignableFrom(argType);
        }
    }
}
