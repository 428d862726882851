package com.alvabex.utility;

import org.json.JSONObject;

/**
 * Builds event parameter objects; the same rules as JsonUtil.
 */
public final class JsonObjectBuilder {

    private JsonObjectBuilder() {
    }

    public static JSONObject create(String key, Object value) {
        return JsonUtil.put(new JSONObject(), key, value);
    }

    public static JSONObject build(Object... keyValues) {
        return JsonUtil.buildJsonObject(keyValues);
    }

    /**
     * Parses the text; null, empty or malformed text gives an empty object.
     */
    public static JSONObject buildJsonObject(String json) {
        return JsonUtil.buildJsonObject(json);
    }

    public static JSONObject put(JSONObject json, String key, Object value) {
        return JsonUtil.put(json, key, value);
    }
}
