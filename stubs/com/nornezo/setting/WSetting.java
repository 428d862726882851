// Stand-in for the Wasu video SDK's settings store: keeps settings by name.
package com.nornezo.setting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WSetting {
    private static final Map<String, Object> SETTINGS = new ConcurrentHashMap<>();

    public static void putSetting(String key, Object value) {
        if (value == null) {
            SETTINGS.remove(key);
        } else {
            SETTINGS.put(key, value);
        }
    }

    public static Object getSetting(String key) {
        return SETTINGS.get(key);
    }
}
