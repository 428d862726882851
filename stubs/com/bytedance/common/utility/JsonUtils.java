// Replacement for the platform SDK's JsonUtils.
package com.bytedance.common.utility;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** Puts the value, ignoring a null object or an invalid value. */
    public static void optPut(JSONObject json, String name, Object value) {
        if (json == null || name == null) {
            return;
        }
        try {
            json.put(name, value);
        } catch (JSONException ignored) {
        }
    }
}
