/*
 * Serializes any object to a JSON string with the shared Gson instance.
 */
package com.bytedance.android.live.core.utils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Utils to convert an object to a json string.
 */
public class JsonUtils2 {
    private static JsonParser jsonParser = new JsonParser();

    public static String toJson2(Object data) {
        // A null object yields an empty string, not "null".
        if (data == null) {
            return "";
        }

        try {
            return com.bytedance.android.live.GsonProvider.getGson().toJson(data);
        } catch (Throwable t) {
            throw new JsonParseException(t);
        }
    }
}
