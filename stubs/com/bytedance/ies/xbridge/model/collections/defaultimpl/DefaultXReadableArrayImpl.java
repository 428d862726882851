// Stand-in for the xbridge SDK's DefaultXReadableArrayImpl: an XReadableArray over a JSONArray.
package com.bytedance.ies.xbridge.model.collections.defaultimpl;

import com.bytedance.ies.xbridge.XReadableArray;
import com.bytedance.ies.xbridge.XReadableMap;
import com.bytedance.ies.xbridge.XReadableType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultXReadableArrayImpl implements XReadableArray {
    private final JSONArray array;

    public DefaultXReadableArrayImpl(JSONArray array) {
        this.array = array == null ? new JSONArray() : array;
    }

    @Override
    public int size() {
        return array.length();
    }

    @Override
    public boolean isNull(int index) {
        return array.isNull(index);
    }

    @Override
    public boolean getBoolean(int index) {
        return array.optBoolean(index);
    }

    @Override
    public int getInt(int index) {
        return array.optInt(index);
    }

    @Override
    public double getDouble(int index) {
        return array.optDouble(index);
    }

    @Override
    public String getString(int index) {
        return array.optString(index);
    }

    @Override
    public XReadableArray getArray(int index) {
        JSONArray value = array.optJSONArray(index);
        return value == null ? null : new DefaultXReadableArrayImpl(value);
    }

    @Override
    public XReadableMap getMap(int index) {
        JSONObject value = array.optJSONObject(index);
        return value == null ? null : new DefaultXReadableMapImpl(value);
    }

    @Override
    public XReadableType getType(int index) {
        return DefaultXReadableMapImpl.typeOf(array.opt(index));
    }

    @Override
    public List<Object> toList() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(DefaultXReadableMapImpl.unwrap(array.opt(i)));
        }
        return list;
    }
}
