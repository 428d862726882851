// Stand-in for the Lynx renderer's LynxPerfMetric: the timings of one load or update, kept as named values.
package com.lynx.tasm;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class LynxPerfMetric {
    private final Map<String, Double> values = new LinkedHashMap<>();

    public void setValue(String key, double value) {
        values.put(key, value);
    }

    public double getValue(String key) {
        Double value = values.get(key);
        return value == null ? 0 : value;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Double> entry : values.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue().doubleValue());
            } catch (Exception ignore) {
            }
        }
        return json;
    }
}
