// Stand-in for the hybrid monitor's BaseNativeInfo: native monitor data of one event type.
package com.bytedance.android.monitorV2.base;

import org.json.JSONObject;

public abstract class BaseNativeInfo implements IMonitorData {
    private String eventType;

    public BaseNativeInfo() {
    }

    public BaseNativeInfo(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("event_type", eventType);
        } catch (Exception ignore) {
        }
        return json;
    }
}
