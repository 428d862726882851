// Stand-in for the video engine's CDN log record.
package com.ss.ttvideoengine.utils;

import org.json.JSONObject;

public class DataLoaderCDNLog {
    private final JSONObject json;

    public DataLoaderCDNLog(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJSONObject() {
        return json;
    }
}
