/*
 * Reads integer system properties by reflection on android.os.SystemProperties. The class is
 * looked up once in the static initializer, and its getInt method is resolved on first use and
 * then cached. If either is unavailable, or any call fails, the caller's default comes back.
 */
package com.alvabex.tv.plugin.app.framework.utils;

import java.lang.reflect.Method;

/**
 * 通过Java反射读取SystemProperties相关配置
 */
public final class TechConfigStore {
    public static final TechConfigStore INSTANCE;
    private static Class<?> systemPropertiesClass;
    private static Method getIntMethod;

    private TechConfigStore() {
    }

    /**
     * The default is also passed to the platform call, so an unset property yields it either way.
     * A result that is not an Integer leaves it unchanged.
     */
    public final int getInt(String key, int defaultValue) {
        try {
            if (getIntMethod == null) {
                Class propertiesClass = systemPropertiesClass;
                getIntMethod = propertiesClass != null?propertiesClass.getMethod("getInt", new Class[]{String.class, Integer.TYPE}):null;

            }

            Method method = getIntMethod;
            Object result = method != null?method.invoke((Object)null, new Object[]{key, defaultValue}):null;
            Integer value = (Integer)(result instanceof Integer?result:null);
            if(value != null) {
                defaultValue = ((Number)value).intValue();
            }
        } catch (Exception ignored) {
        }

        return defaultValue;
    }

    static {
        TechConfigStore instance = new TechConfigStore();
        INSTANCE = instance;
        if(systemPropertiesClass == null) {
            try {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
            } catch (Exception ignored) {
                ;
            }
        }

    }
}
