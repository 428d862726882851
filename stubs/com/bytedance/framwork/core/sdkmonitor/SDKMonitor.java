// Stand-in for the platform SDK's per-app SDKMonitor: monitor calls go to nobody.
package com.bytedance.framwork.core.sdkmonitor;

import org.json.JSONObject;

import java.util.Map;

public class SDKMonitor {
    public interface IGetCommonParams {
        String getSessionId();
    }

    public interface IGetExtendParams {
        Map<String, String> getCommonParams();

        String getSessionId();
    }

    private final String appId;

    SDKMonitor(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
    }

    public void monitorDuration(String serviceName, JSONObject duration, JSONObject extra) {
    }

    public void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject extra) {
    }

    public void monitorStatusRate(String serviceName, int status, JSONObject extra) {
    }

    public void monitorCommonLog(String logType, JSONObject logExtr) {
    }

    public void monitorSLA(long start, long end, String type, String action, String referer, int isFrame,
                           JSONObject extra) {
    }

    public void monitorApiError(long start, long end, String type, String action, String referer, int isFrame,
                                JSONObject extra) {
    }
}
