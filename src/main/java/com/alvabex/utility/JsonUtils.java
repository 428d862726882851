package com.alvabex.utility;

import org.json.JSONObject;

/**
 * JSONObject helpers for event parameters; the same rules as JsonUtil.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static JSONObject buildJsonObject(Object... keyValues) {
        return JsonUtil.buildJsonObject(keyValues);
    }

    public static JSONObject appendJsonObject(JSONObject json, Object... keyValues) {
        return JsonUtil.appendJsonObject(json, keyValues);
    }

    public static JSONObject putAll(JSONObject json, Object... keyValues) {
        return JsonUtil.appendJsonObject(json, keyValues);
    }

    public static JSONObject put(JSONObject json, String key, Object value) {
        return JsonUtil.put(json, key, value);
    }

    public static JSONObject mergeJsonObject(JSONObject target, JSONObject source) {
        return JsonUtil.mergeJsonObject(target, source);
    }

    /**
     * Parses the text; null, empty or malformed text gives an empty object.
     */
    public static JSONObject parseJsonObjectSafe(String json) {
        return JsonUtil.buildJsonObject(json);
    }
}
