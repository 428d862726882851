// Replacement for the live SDK's protobuf runtime: JSON-encoded fields, read with Gson.
package com.bytedance.android.tools.proto.adapter;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** The JSON text as an object of the type, or null for empty or malformed text. */
    public static Object fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
