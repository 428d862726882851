// Stand-in for the bullet container's monitor report: an event name and the params sent with it.
package com.bytedance.ies.bullet.service.base;

import org.json.JSONObject;

public class ReportInfo {
    private final String eventName;
    private final JSONObject category;

    public ReportInfo(String eventName, JSONObject category) {
        this.eventName = eventName;
        this.category = category;
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getCategory() {
        return category;
    }
}
