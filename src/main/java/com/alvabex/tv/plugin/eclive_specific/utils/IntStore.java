/*
 * Holds one process-wide int in static fields, starting at 10; setDefaultValue changes both
 * fallback and current value, and resetValue restores the fallback.
 */
package com.alvabex.tv.plugin.eclive_specific.utils;

public class IntStore {
    private static int defaultValue = 10;
    private static int value = defaultValue;

    public static void setDefaultValue(int defaultValue) {
        IntStore.defaultValue = defaultValue;
        value = defaultValue;
    }

    public static void resetValue() {
        value = defaultValue;
    }

    public static void setValue(int value) {
        IntStore.value = value;
    }

    public static int getValue() {
        return value;
    }
}
