/*
 * Binds one settings key to a typed, cached value. getValue reads the raw string from
 * SettingsSource and reparses only when it differs from the last string seen. It falls back to the
 * default whenever parsing yields null. String and JSONObject targets are handled directly, and
 * other types go through UGCJson with failures swallowed.
 */
package com.bytedance.ugc.glue.settings;

import com.bytedance.ugc.glue.UGCTools;
import com.bytedance.ugc.glue.json.UGCJson;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class UGCSettingsItem<T> {
    final private String key;
    final private T defaultValue;
    final private Type type;
    private T value;
    private String lastString;

    public UGCSettingsItem(String key, T defaultValue) {
        // The default's runtime class becomes the parse type, so defaultValue must not be null and
        // any generic type arguments are lost.
        this(key, defaultValue, defaultValue.getClass());
    }

    public UGCSettingsItem(String key, T defaultValue, Type type) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    protected T parse(String string, Type type) {
        if (UGCTools.isEmpty(string)) {
            return null;
        }

        if (type == String.class) {
            return (T)string;
        }

        if (type == JSONObject.class) {
            return (T)UGCJson.jsonObject(string);
        }

        T obj = null;
        try {
            obj = UGCJson.fromJson(string, type);
        } catch (Exception e) {
        }

        return obj;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        String string = SettingsSource.getSetting(key);
        if (!UGCTools.equal(string, lastString)) {
            value = parse(string, type);
            lastString = string;
        }
        T current = value;
        return current == null ? defaultValue : current;
    }
}
