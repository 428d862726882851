// Stand-in for the TV maker's system property access: no vendor properties here, so every key answers its default.
package com.tcl.utility.property;

import android.content.Context;

public class PropertyImpl {
    private static final PropertyImpl INSTANCE = new PropertyImpl();

    public static PropertyImpl getInstance(Context context) {
        return INSTANCE;
    }

    public String get(String key, String defaultValue) {
        return defaultValue;
    }
}
