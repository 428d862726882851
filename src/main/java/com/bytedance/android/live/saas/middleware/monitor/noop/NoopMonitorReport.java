/*
 * Implements every IMonitorReport method with an empty body, so any metric, log, SLA record or
 * error handed to it is dropped, and none of these methods returns anything or throws.
 */
package com.bytedance.android.live.saas.middleware.monitor.noop;

import com.bytedance.android.live.saas.middleware.monitor.IMonitorReport;

import org.json.JSONObject;

/**
 * Final, and init is not overridden, so the inherited empty init applies as well.
 */
public final class NoopMonitorReport extends IMonitorReport {

    @Override
    public void monitorOnCount(String metricName, String tag) {

    }

    @Override
    public void monitorOnCount(String metricName, String tag, float value) {

    }

    @Override
    public void monitorDirectOnCount(String metricName, String tag, float value) {

    }

    @Override
    public void monitorOnTimer(String metricName, String tag, float value) {

    }

    @Override
    public void monitorDirectOnTimer(String metricName, String tag, float value) {

    }

    @Override
    public void monitorOnStore(String metricName, String tag, float value) {

    }

    @Override
    public void monitorSLA(long startTS, long endTs, String serviceName, String apiName, String url, int apiCode, JSONObject eventData) {

    }

    @Override
    public void monitorDuration(String serviceName, JSONObject serviceInfo, JSONObject status) {

    }

    @Override
    public void monitorStatusRate(String serviceName, int maxNum, JSONObject status) {

    }

    @Override
    public void monitorStatusAndDuration(String serviceName, int maxNum, JSONObject status, JSONObject extraInfo) {

    }

    @Override
    public void monitorCommonLog(String serviceName, String logType, JSONObject jsonObject) {

    }

    @Override
    public void monitorCommonLog(String serviceName, JSONObject jsonObject) {

    }

    @Override
    public void monitorDebugReal(String message) {

    }

    @Override
    public void monitorDebugReal(String level, String message) {

    }

    /**
     * The throwable and message are discarded too, so a caller that reports an unexpected path
     * through this backend gets no signal at all.
     */
    @Override
    public void ensureNotReachHere(Throwable throwable, String errorMessage) {

    }

    @Override
    public void monitorApiError(long startTS, long endTs, String serviceName, String apiName, String url, int status, JSONObject eventData) {

    }
}
