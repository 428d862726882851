// Replacement for the UGC glue's UGCJson: JSON parsing through Gson and org.json.
package com.bytedance.ugc.glue.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

public final class UGCJson {
    private static final Gson GSON = new Gson();

    private UGCJson() {
    }

    public static JSONObject jsonObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
