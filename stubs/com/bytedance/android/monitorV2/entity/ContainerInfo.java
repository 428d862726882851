// Stand-in for the hybrid monitor's ContainerInfo: the container-specific fields of a report, as a map.
package com.bytedance.android.monitorV2.entity;

import com.bytedance.android.monitorV2.base.IMonitorData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContainerInfo implements IMonitorData {
    private final Map<String, Object> data;

    public ContainerInfo(Map<String, Object> data) {
        this.data = data == null ? new LinkedHashMap<String, Object>() : data;
    }

    public Map<String, Object> getData() {
        return data;
    }

    @Override
    public JSONObject toJsonObject() {
        return new JSONObject(data);
    }
}
