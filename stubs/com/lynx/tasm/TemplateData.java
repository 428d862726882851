// Stand-in for the Lynx renderer's TemplateData: the data a template is rendered with, kept as a map.
package com.lynx.tasm;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateData {
    private final Map<String, Object> data = new LinkedHashMap<>();

    public static TemplateData empty() {
        return new TemplateData();
    }

    public static TemplateData fromMap(Map<String, Object> map) {
        TemplateData templateData = new TemplateData();
        if (map != null) {
            templateData.data.putAll(map);
        }
        return templateData;
    }

    public static TemplateData fromString(String json) {
        TemplateData templateData = new TemplateData();
        if (json == null || json.isEmpty()) {
            return templateData;
        }
        try {
            JSONObject object = new JSONObject(json);
            templateData.data.putAll(toMap(object));
        } catch (Exception ignore) {
        }
        return templateData;
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public void updateData(Map<String, Object> map) {
        if (map != null) {
            data.putAll(map);
        }
    }

    public void updateWithTemplateData(TemplateData other) {
        if (other != null) {
            data.putAll(other.data);
        }
    }

    public Map<String, Object> toMap() {
        return new LinkedHashMap<>(data);
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, unwrap(object.opt(key)));
        }
        return map;
    }

    private static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    @Override
    public String toString() {
        return new JSONObject(data).toString();
    }
}
