// Stand-in for the TV maker's system property access: no vendor properties here, so every key answers its default.
package com.tcl.tosapi.utility;

public class PropertyApi {
    private static final PropertyApi INSTANCE = new PropertyApi();

    public static PropertyApi getInstance() {
        return INSTANCE;
    }

    public String get(String key, String defaultValue) {
        return defaultValue;
    }
}
