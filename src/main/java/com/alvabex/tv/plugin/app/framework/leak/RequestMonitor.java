/*
 * Times one request from construction to report and sends the durations as a request_cost_time
 * event. The constructor records the start on the elapsed-realtime clock, and markRequestEnd
 * records when the request finished. report adds the url, the total, the request part and the
 * parse part to the extras, and it is skipped for an empty url or when the setting is off.
 */
package com.alvabex.tv.plugin.app.framework.leak;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.utility.JsonUtils2;

import org.json.JSONObject;

/**
 * 请求耗时上报
 */
public final class RequestMonitor {
    private final JSONObject extras = new JSONObject();
    private final String url;
    private final long startTime;

    private long requestEndTime;


    public RequestMonitor(String url) {
        this.url = url;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public void putExtra(String key, Object value) {
        JsonUtils2.putValue(extras, key, value);
    }

    public void markRequestEnd() {
        this.requestEndTime = SystemClock.elapsedRealtime();
    }

    public void report() {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!PluginSettings.inst().mUrlRequestMonitorEnable.enable()) {
            return;
        }

        // markRequestEnd must come first; for example, start 1000, request end 1300 and report at
        // 1450 give a total of 450, a request time of 300 and a parse time of 150.
        final long endTime = SystemClock.elapsedRealtime();
        final JSONObject json = JsonUtils2.putPairs(extras);
        JsonUtils2.putPairs(json, "url_path", url);
        JsonUtils2.putValue(json, "total_duration", endTime - startTime);
        JsonUtils2.putValue(json, "request_duration", requestEndTime - startTime);
        JsonUtils2.putValue(json, "parse_duration", endTime - requestEndTime);
        AppLogCompat.onEventV3("request_cost_time", json);
    }


}
