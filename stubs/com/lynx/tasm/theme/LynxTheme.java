// Stand-in for the Lynx renderer's LynxTheme: named theme values a LynxView passes to its templates.
package com.lynx.tasm.theme;

import java.util.LinkedHashMap;
import java.util.Map;

public class LynxTheme {
    private final Map<String, String> values = new LinkedHashMap<>();

    public boolean update(String key, String value) {
        if (key == null) {
            return false;
        }
        String old = values.put(key, value);
        return value == null ? old != null : !value.equals(old);
    }

    public String get(String key) {
        return values.get(key);
    }

    public Map<String, String> getAll() {
        return new LinkedHashMap<>(values);
    }
}
