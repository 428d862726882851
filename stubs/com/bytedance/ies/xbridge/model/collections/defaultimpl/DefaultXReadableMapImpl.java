// Stand-in for the xbridge SDK's DefaultXReadableMapImpl: an XReadableMap over a JSONObject.
package com.bytedance.ies.xbridge.model.collections.defaultimpl;

import com.bytedance.ies.xbridge.XKeyIterator;
import com.bytedance.ies.xbridge.XReadableArray;
import com.bytedance.ies.xbridge.XReadableMap;
import com.bytedance.ies.xbridge.XReadableType;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultXReadableMapImpl implements XReadableMap {
    private final JSONObject object;

    public DefaultXReadableMapImpl(JSONObject object) {
        this.object = object == null ? new JSONObject() : object;
    }

    @Override
    public boolean hasKey(String name) {
        return object.has(name);
    }

    @Override
    public boolean isNull(String name) {
        return object.isNull(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return object.optBoolean(name);
    }

    @Override
    public int getInt(String name) {
        return object.optInt(name);
    }

    @Override
    public double getDouble(String name) {
        return object.optDouble(name);
    }

    @Override
    public String getString(String name) {
        return object.optString(name);
    }

    @Override
    public XReadableArray getArray(String name) {
        JSONArray value = object.optJSONArray(name);
        return value == null ? null : new DefaultXReadableArrayImpl(value);
    }

    @Override
    public XReadableMap getMap(String name) {
        JSONObject value = object.optJSONObject(name);
        return value == null ? null : new DefaultXReadableMapImpl(value);
    }

    @Override
    public XReadableType getType(String name) {
        return typeOf(object.opt(name));
    }

    @Override
    public XKeyIterator keyIterator() {
        final Iterator<String> keys = object.keys();
        return new XKeyIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, unwrap(object.opt(key)));
        }
        return map;
    }

    static XReadableType typeOf(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return XReadableType.Null;
        }
        if (value instanceof Boolean) {
            return XReadableType.Boolean;
        }
        if (value instanceof Integer) {
            return XReadableType.Int;
        }
        if (value instanceof Number) {
            return XReadableType.Number;
        }
        if (value instanceof JSONObject) {
            return XReadableType.Map;
        }
        if (value instanceof JSONArray) {
            return XReadableType.Array;
        }
        return XReadableType.String;
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return new DefaultXReadableMapImpl((JSONObject) value).toMap();
        }
        if (value instanceof JSONArray) {
            return new DefaultXReadableArrayImpl((JSONArray) value).toList();
        }
        return value == JSONObject.NULL ? null : value;
    }
}
