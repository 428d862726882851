/*
 * Three static getters return the class literals long.class, int.class and Object.class; nothing
 * is cached or created.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.danmaku;

/**
 * 提供反射调用所需的 Class 对象
 */
public class PrimitiveClassHolder {
    public static Class<?> getLongType() {
        return long.class;
    }

    public static Class<?> getIntType() {
        return int.class;
    }

    public static Class<?> getObjectType() {
        return Object.class;
    }
}
