package com.alvabex.utility;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * JSONObject helpers for event parameters. Nothing here throws: a bad key or value is skipped.
 * Key/value lists alternate key, value; a trailing key without a value is ignored. The methods
 * that take a target object create one when it is null and return it.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    public static JSONObject buildJsonObject() {
        return new JSONObject();
    }

    /**
     * Parses the text; null, empty or malformed text gives an empty object.
     */
    public static JSONObject buildJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONObject buildJsonObject(Object... keyValues) {
        return appendJsonObject(new JSONObject(), keyValues);
    }

    public static JSONObject buildJson(Object... keyValues) {
        return appendJsonObject(new JSONObject(), keyValues);
    }

    public static JSONObject appendJsonObject(JSONObject json, Object... keyValues) {
        JSONObject target = json != null ? json : new JSONObject();
        if (keyValues == null) {
            return target;
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object key = keyValues[i];
            if (key != null) {
                put(target, key.toString(), keyValues[i + 1]);
            }
        }
        return target;
    }

    public static JSONObject appendJson(JSONObject json, Object... keyValues) {
        return appendJsonObject(json, keyValues);
    }

    public static JSONObject appendValues(JSONObject json, Object... keyValues) {
        return appendJsonObject(json, keyValues);
    }

    public static JSONObject addFields(JSONObject json, Object... keyValues) {
        return appendJsonObject(json, keyValues);
    }

    public static JSONObject fillJsonObject(JSONObject json, Object... keyValues) {
        return appendJsonObject(json, keyValues);
    }

    public static JSONObject addParams(JSONObject json, Object... keyValues) {
        return appendJsonObject(json, keyValues);
    }

    /**
     * Copies every entry of params into json.
     */
    public static JSONObject addParams(JSONObject json, JSONObject params) {
        return mergeJsonObject(json, params);
    }

    public static JSONObject put(JSONObject json, String key, Object value) {
        JSONObject target = json != null ? json : new JSONObject();
        if (key == null) {
            return target;
        }
        try {
            target.put(key, value);
        } catch (JSONException ignored) {
            // NaN or infinite numbers
        }
        return target;
    }

    public static JSONObject putValue(JSONObject json, String key, Object value) {
        return put(json, key, value);
    }

    public static JSONObject putJson(JSONObject json, String key, Object value) {
        return put(json, key, value);
    }

    public static JSONObject putJsonField(JSONObject json, String key, Object value) {
        return put(json, key, value);
    }

    public static JSONObject putSafely(JSONObject json, String key, Object value) {
        return put(json, key, value);
    }

    public static JSONObject safePut(JSONObject json, String key, Object value) {
        return put(json, key, value);
    }

    public static JSONObject appendToJsonObject(JSONObject json, String key, Object value) {
        return put(json, key, value);
    }

    /**
     * Copies every entry of source into target, replacing entries with the same key.
     */
    public static JSONObject mergeJsonObject(JSONObject target, JSONObject source) {
        JSONObject result = target != null ? target : new JSONObject();
        if (source == null) {
            return result;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(result, key, source.opt(key));
        }
        return result;
    }

    /**
     * A shallow copy; null gives an empty object.
     */
    public static JSONObject copyJson(JSONObject json) {
        return mergeJsonObject(new JSONObject(), json);
    }

    /**
     * The strings of the array under key; null when there is no array.
     */
    public static List<String> getStringList(JSONObject json, String key) {
        JSONArray array = json != null ? json.optJSONArray(key) : null;
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
