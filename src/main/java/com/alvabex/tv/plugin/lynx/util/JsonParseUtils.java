/*
 * Turns a string into a JSONObject, returning null both for empty input and for text that fails to
 * parse, so callers never see JSONException.
 */
package com.alvabex.tv.plugin.lynx.util;

import com.bytedance.common.utility.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {
    public static JSONObject parseJsonObject(String data) {
        if (StringUtils.isEmpty(data)) return null;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException ignored) {
        }

        return jsonObject;
    }
}
