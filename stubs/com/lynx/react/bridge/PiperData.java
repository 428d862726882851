// Stand-in for the Lynx bridge's PiperData: a value serialized to JSON once, to be handed to templates.
package com.lynx.react.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

public class PiperData {
    private final String json;
    private final boolean parseError;

    private PiperData(String json, boolean parseError) {
        this.json = json;
        this.parseError = parseError;
    }

    public static PiperData fromObject(Object value) {
        try {
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return new PiperData(value.toString(), false);
            }
            if (value instanceof java.util.Map) {
                return new PiperData(new JSONObject((java.util.Map<?, ?>) value).toString(), false);
            }
            if (value instanceof java.util.Collection) {
                return new PiperData(new JSONArray((java.util.Collection<?>) value).toString(), false);
            }
            if (value instanceof String) {
                String text = ((String) value).trim();
                if (text.startsWith("[")) {
                    new JSONArray(text);
                } else {
                    new JSONObject(text);
                }
                return new PiperData(text, false);
            }
            return new PiperData(JSONObject.wrap(value) == null ? null : String.valueOf(JSONObject.wrap(value)),
                    JSONObject.wrap(value) == null);
        } catch (Exception e) {
            return new PiperData(null, true);
        }
    }

    public static PiperData fromString(String json) {
        return fromObject(json);
    }

    public boolean hasParseError() {
        return parseError;
    }

    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return String.valueOf(json);
    }
}
