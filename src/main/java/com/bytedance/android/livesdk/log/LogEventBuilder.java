/*
 * Chained put calls gather event fields into a JSON object, and report hands event, version and
 * both objects to TeenagerResult.report.
 */
package com.bytedance.android.livesdk.log;

import com.bytedance.android.live.core.report.TeenagerResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEventBuilder {
    private JSONObject params = new JSONObject();
    private JSONObject commonParams = new JSONObject();

    public LogEventBuilder put(String key, Object value) {
        // JSONObject.put rejects, for example, a null key; such a pair is dropped and chaining
        // continues.
        try {
            params.put(key, value);
        } catch (JSONException e) {

        }
        return this;
    }

    public void report(String event, int version) {
        TeenagerResult.report(event, version, commonParams, params);
    }
}
