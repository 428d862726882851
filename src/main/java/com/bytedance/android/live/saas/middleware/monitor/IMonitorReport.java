/*
 * Declares the reporting contract a monitoring backend implements: counters, timers, stored
 * values, SLA and API-error records that carry start and end timestamps, duration and status-rate
 * records keyed by service name, free-form common logs, debug messages and a report for an
 * unexpected path. Callers pass only names, floats, ints and JSONObject payloads, so one backend
 * can replace another without changing call sites. init is the only member with a body, and that
 * body is empty.
 */
package com.bytedance.android.live.saas.middleware.monitor;

import android.app.Application;

import org.json.JSONObject;

public abstract class IMonitorReport {
    /**
     * Protected with an empty default, so a subclass overrides it only when it needs the
     * Application.
     */
    protected void init(Application applicationContext) {}

    public abstract void monitorOnCount(String metricName, String tag);

    public abstract void monitorOnCount(String metricName, String tag, float value);

    public abstract void monitorDirectOnCount(String metricName, String tag, float value);

    public abstract void monitorOnTimer(String metricName, String tag, float value);

    public abstract void monitorDirectOnTimer(String metricName, String tag, float value);

    public abstract void monitorOnStore(String metricName, String tag, float value);

    public abstract void monitorSLA(long startTS, long endTs, String serviceName, String apiName, String url, int apiCode, JSONObject eventData);

    public abstract void monitorDuration(String serviceName, JSONObject serviceInfo, JSONObject status);

    public abstract void monitorStatusRate(String serviceName, int maxNum, JSONObject status);

    public abstract void monitorStatusAndDuration(String serviceName, int maxNum, JSONObject status, JSONObject extraInfo);

    public abstract void monitorCommonLog(final String serviceName, final String logType, final JSONObject jsonObject);

    public abstract void monitorCommonLog(final String serviceName, final JSONObject jsonObject);

    public abstract void monitorDebugReal(final String message);

    public abstract void monitorDebugReal(final String level, final String message);

    public abstract void ensureNotReachHere(Throwable throwable, String errorMessage);

    public abstract void monitorApiError(long startTS, long endTs, String serviceName, String apiName, String url, int status, JSONObject eventData);
}
