/*
 * Fluent wrapper that builds one JSONObject. Each put overload stores a value under a key and
 * returns the same builder for chaining, and create hands back the object that was built.
 */
package com.bytedance.sdk.bridge.lynx;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {
    private JSONObject jsonObject = new JSONObject();

    public JsonBuilder put(String name, boolean value) {
        try {
            this.jsonObject.put(name, value);
        } catch (JSONException e) {
            this.jsonObject.remove(name);
        }
        return this;
    }

    public JsonBuilder put(String name, int value) {
        try {
            this.jsonObject.put(name, value);
        } catch (JSONException e) {
            this.jsonObject.remove(name);
        }
        return this;
    }

    public JsonBuilder put(String name, long value) {
        try {
            this.jsonObject.put(name, value);
        } catch (JSONException e) {
            this.jsonObject.remove(name);
        }
        return this;
    }

    /**
     * org.json rejects NaN and infinite doubles by throwing, and the catch then drops the key.
     */
    public JsonBuilder put(String name, double value) {
        try {
            this.jsonObject.put(name, value);
        } catch (JSONException e) {
            this.jsonObject.remove(name);
        }
        return this;
    }

    public JsonBuilder put(String key, Object value) {
        try {
            this.jsonObject.put(key, value);
        } catch (JSONException e) {
            this.jsonObject.remove(key);
        }
        return this;
    }

    /**
     * Returns the builder's own instance, so later puts still change an object that was returned
     * earlier.
     */
    public JSONObject create() {
        return this.jsonObject;
    }
}
