// Stand-in for the Lynx bridge's JavaOnlyArray: a list-backed WritableArray.
package com.lynx.react.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JavaOnlyArray extends ArrayList<Object> implements WritableArray {

    public JavaOnlyArray() {
    }

    public static JavaOnlyArray of(Object... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (Object value : values) {
            array.add(value);
        }
        return array;
    }

    @Override
    public boolean isNull(int index) {
        return get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) get(index);
    }

    @Override
    public int getInt(int index) {
        return ((Number) get(index)).intValue();
    }

    @Override
    public long getLong(int index) {
        return ((Number) get(index)).longValue();
    }

    @Override
    public double getDouble(int index) {
        return ((Number) get(index)).doubleValue();
    }

    @Override
    public String getString(int index) {
        Object value = get(index);
        return value == null ? null : value.toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReadableArray getArray(int index) {
        Object value = get(index);
        if (value instanceof List && !(value instanceof ReadableArray)) {
            JavaOnlyArray array = new JavaOnlyArray();
            array.addAll((List<Object>) value);
            return array;
        }
        return (ReadableArray) value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReadableMap getMap(int index) {
        Object value = get(index);
        if (value instanceof Map && !(value instanceof ReadableMap)) {
            JavaOnlyMap map = new JavaOnlyMap();
            map.putAll((Map<String, Object>) value);
            return map;
        }
        return (ReadableMap) value;
    }

    @Override
    public ReadableType getType(int index) {
        return ReadableType.of(get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(this);
    }

    @Override
    public void pushNull() {
        add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        add(value);
    }

    @Override
    public void pushInt(int value) {
        add(value);
    }

    @Override
    public void pushLong(long value) {
        add(value);
    }

    @Override
    public void pushDouble(double value) {
        add(value);
    }

    @Override
    public void pushString(String value) {
        add(value);
    }

    @Override
    public void pushArray(ReadableArray array) {
        add(array);
    }

    @Override
    public void pushMap(ReadableMap map) {
        add(map);
    }

    public void pushPiperData(PiperData data) {
        add(data);
    }
}
