// Stand-in for the hybrid monitor's BaseReportData: one report assembled from its native, JS and container parts.
package com.bytedance.android.monitorV2.base;

import com.bytedance.android.monitorV2.entity.NativeCommon;

import org.json.JSONObject;

public abstract class BaseReportData {
    public abstract String getContainerType();

    public abstract String getEventType();

    public abstract NativeCommon getNativeBase();

    public abstract BaseNativeInfo getNativeInfo();

    public abstract JSONObject getJsBase();

    public abstract JSONObject getJsInfo();

    public abstract IMonitorData getContainerInfo();

    public abstract IMonitorData getContainerBase();

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("container_type", getContainerType());
            json.put("event_type", getEventType());
            json.put("nativeBase", getNativeBase() == null ? null : getNativeBase().toJsonObject());
            json.put("nativeInfo", getNativeInfo() == null ? null : getNativeInfo().toJsonObject());
            json.put("jsBase", getJsBase());
            json.put("jsInfo", getJsInfo());
            json.put("containerInfo", getContainerInfo() == null ? null : getContainerInfo().toJsonObject());
            json.put("containerBase", getContainerBase() == null ? null : getContainerBase().toJsonObject());
        } catch (Exception ignore) {
        }
        return json;
    }
}
