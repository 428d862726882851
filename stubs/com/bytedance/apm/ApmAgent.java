// Stand-in for the APM SDK's ApmAgent: monitor calls and log uploads go to nobody.
package com.bytedance.apm;

import com.bytedance.apm.alog.IALogActiveUploadObserver;

import org.json.JSONObject;

public final class ApmAgent {
    private ApmAgent() {
    }

    /** There is no upload server; the observer is still asked to flush, as before an upload. */
    public static void activeUploadAlog(String logDir, long startTimeSec, long endTimeSec, String reason,
                                        IALogActiveUploadObserver observer) {
        if (observer != null) {
            observer.flushAlogDataToFile();
        }
    }

    public static void monitorDuration(String serviceName, JSONObject duration, JSONObject extra) {
    }

    public static void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject extra) {
    }

    public static void monitorStatusRate(String serviceName, int status, JSONObject extra) {
    }

    public static void monitorCommonLog(String logType, JSONObject logExtr) {
    }

    public static void monitorSLA(long start, long end, String service, String type, String name, int code,
                                  JSONObject extra) {
    }

    public static void monitorApiError(long start, long end, String service, String type, String name, int code,
                                       JSONObject extra) {
    }

    public static void monitorDirectOnTimer(String metric, String tag, float value) {
    }
}
