/*
 * Adapts the live SDK's IMonitorReport interface onto an SDKMonitor instance and adds a
 * webcast_app_id field to non-null payloads before forwarding them. The constructor either
 * initializes the monitor at once, when a device id is already registered, or registers a
 * device-registration listener that calls initMonitor later. Until then sdkMonitor is null and the
 * forwarding methods drop events silently. initMonitor sets report and settings URLs, common
 * params and an extended-params callback, all under one app key, and skips setup once sdkMonitor
 * is set. Counter, timer, store and debug-real metrics throw in debug mode and do nothing
 * otherwise.
 */
package com.alvabex.tv.plugin.common.business.live.monitor;

import android.app.Application;
import android.text.TextUtils;

import com.bytedance.android.live.saas.middleware.SaasMiddleware;
import com.bytedance.android.live.saas.middleware.monitor.IMonitorReport;
import com.bytedance.android.purelive.api.init.PureLiveConfig;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.services.apm.api.EnsureManager;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.tv.plugin.LiveSDKManager;
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.deviceregister.DeviceRegisterManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveMonitorReport extends IMonitorReport {

    /**
     * Built once at class load from the proxied host, so later host changes do not reach the
     * report URL, while getSettingsUrls reads the host on each call.
     */
    private final static String monitorUrl = "https://" + NetHostProxyUtils.getHost() + "/monitor/collect/";
    /**
     * Null until initMonitor finishes; every forwarding method checks it, so events sent before
     * then are lost rather than queued.
     */
    private SDKMonitor sdkMonitor;

    public LiveMonitorReport(final Application application, final PureLiveConfig pureLiveModule) {
        String deviceId = DeviceRegisterManager.getDeviceId();
        if (deviceId == null || deviceId.isEmpty()) {
            // wait for a device id before initializing the monitor
            DeviceRegisterManager.addOnDeviceConfigUpdateListener(
                new DeviceRegisterManager.OnDeviceConfigUpdateListener() {
                    @Override
                    public void onDeviceRegistrationInfoChanged(String oldDeviceId,
                            String newDeviceId) {
                        // The first argument carries the device id (the second the install
                        // id), so setup starts once it is non-empty.
                        if (oldDeviceId != null && !oldDeviceId.isEmpty()) {
                            initMonitor(application, pureLiveModule);
                        }
                    }

                    @Override
                    public void onDidLoadLocally(boolean oversea) {
                        // Only the oversea local-load path checks the server device id; a
                        // non-oversea local load waits for the registration callback.
                        if (oversea) {
                            String deviceId = TeaAgent.getServerDeviceId();
                            if (deviceId != null && !deviceId.isEmpty()) {
                                initMonitor(application, pureLiveModule);
                            }
                        }
                    }

                    @Override
                    public void onRemoteConfigUpdate(boolean oversea, boolean isOpenedForEver) {

                    }
                });
        } else {
            initMonitor(application, pureLiveModule);
        }
    }

    void initMonitor(final Application application, final PureLiveConfig pureLiveModule) {
        // The constructor and both listener callbacks can each reach here, so setup stops once a
        // monitor exists.
        if (sdkMonitor != null) {
            return;
        }

        JSONObject commonParams = new JSONObject();
        // Concatenating onto a string turns the numeric aid into text, so hostAid is never null.
        final String hostAid = "" + AppStateUtils.getAid();
        try {
            String deviceId = DeviceRegisterManager.getDeviceId();
            // Read again because this may run from a listener after registration; in org.json,
            // putting a null value leaves device_id out of the object.
            commonParams.put("device_id", deviceId);
            if (deviceId == null || deviceId.isEmpty()) {
            }

            commonParams.put("host_aid", hostAid);
            commonParams.put("sdk_version", pureLiveModule.getSdkVersion());
            commonParams.put("channel", pureLiveModule.getChannel());
            commonParams.put("app_version", pureLiveModule.getAppVersion());
            commonParams.put("update_version_code", pureLiveModule.getUpdateVersionCode());
        } catch (JSONException ignored) {
        }

        // Report and settings URLs are registered under the same key that initMonitor and
        // getInstance use below.
        SDKMonitorUtils.setDefaultReportUrl("1730", getReportUrls());
        SDKMonitorUtils.setConfigUrl("1730", getSettingsUrls());

        SDKMonitorUtils.initMonitor(
                application,
                "1730",
                commonParams,
                new SDKMonitor.IGetExtendParams() {
                    @Override
                    public Map<String, String> getCommonParams() {
                        // Built fresh on each call and holds only host_aid, which is left out when
                        // empty.
                        Map<String, String> commonParams = new HashMap<>();

                        if (!TextUtils.isEmpty(hostAid)) {
                            commonParams.put("host_aid", hostAid);
                        }
                        // The filled map is returned as the extended params.
                        return commonParams;
                    }

                    @Override
                    public String getSessionId() {
                        return null;
                    }
                });
        // Fetches the instance registered under that key, and from here on the forwarding methods
        // start sending.
        sdkMonitor = SDKMonitorUtils.getInstance("1730");
    }

    @Override
    public void monitorDuration(String serviceName, JSONObject logType, JSONObject value) {
        // Tagging runs before the null check, so a payload is tagged even when it is then dropped.
        addCommonParams(value);
        if (sdkMonitor != null) {
            sdkMonitor.monitorDuration(serviceName, logType, value);
        }
    }

    @Override
    public void monitorStatusAndDuration(
            String serviceName,
            int status,
            JSONObject logType,
            JSONObject value) {
        addCommonParams(value);
        if (sdkMonitor != null) {
            sdkMonitor.monitorStatusAndDuration(serviceName, status, logType, value);
        }
    }

    @Override
    public void monitorCommonLog(String logType, JSONObject value) {
        addCommonParams(value);
        if (sdkMonitor != null) {
            sdkMonitor.monitorCommonLog(logType, value);
        }
    }

    @Override
    public void monitorCommonLog(String logType, String serviceName, JSONObject value) {
        // The delegate call at the end tags the object again, which only overwrites the same key;
        // a null payload is tagged only there, after being replaced below.
        addCommonParams(value);
        if (value == null) {
            value = new JSONObject();
        }
        try {
            // A null or empty service name is left out rather than written as a blank value.
            if (!TextUtils.isEmpty(serviceName)) {
                value.put("service", serviceName);
            }
        } catch (JSONException ignore) {
        }

        monitorCommonLog(logType, value);
    }

    @Override
    public void monitorSLA(long startTime, long endTime, String type, String action, String referer, int isFrame, JSONObject value) {
        addCommonParams(value);
        if (sdkMonitor != null) {
            sdkMonitor.monitorSLA(startTime, endTime, type, action, referer, isFrame, value);
        }
    }

    @Override
    public void monitorApiError(long startTime, long endTime, String type, String action, String referer, int isFrame, JSONObject value) {
        addCommonParams(value);
        if (sdkMonitor != null) {
            sdkMonitor.monitorApiError(startTime, endTime, type, action, referer, isFrame, value);
        }
    }

    @Override
    public void monitorDebugReal(String service_name, String log_type) {
        // Throws only when the middleware reports debug mode; otherwise the call does nothing.
        if (SaasMiddleware.getInstance().isDebug()) {
            throw new RuntimeException("sdkmonitor unsupport this api");
        }
    }

    @Override
    public void monitorDebugReal(String description) {
        if (SaasMiddleware.getInstance().isDebug()) {
            throw new RuntimeException("sdkmonitor unsupport this api");
        }
    }

    @Override
    public void monitorOnCount(String moduleName, String metricName, float value) {
        if (SaasMiddleware.getInstance().isDebug()) {
            throw new RuntimeException("sdkmonitor unsupport this api");
        }
    }

    @Override
    public void monitorOnCount(String moduleName, String metricName) {
        if (SaasMiddleware.getInstance().isDebug()) {
            throw new RuntimeException("sdkmonitor unsupport this api");
        }
    }

    @Override
    public void monitorDirectOnCount(String moduleName, String metricName, float value) {
        if (SaasMiddleware.getInstance().isDebug()) {
            throw new RuntimeException("sdkmonitor unsupport this api");
        }
    }

    @Override
    public void monitorDirectOnTimer(String timerName, String metricName, float value) {
        if (SaasMiddleware.getInstance().isDebug()) {
            throw new RuntimeException("sdkmonitor unsupport this api");
        }
    }

    @Override
    public void monitorOnTimer(String moduleName, String metricName, float value) {
        if (SaasMiddleware.getInstance().isDebug()) {
            throw new RuntimeException("sdkmonitor unsupport this api");
        }
    }

    @Override
    public void monitorOnStore(String moduleName, String metricName, float value) {
        if (SaasMiddleware.getInstance().isDebug()) {
            throw new RuntimeException("sdkmonitor unsupport this api");
        }
    }

    @Override
    public void monitorStatusRate(String type, int status, JSONObject value) {
        addCommonParams(value);
        if (sdkMonitor != null) {
            sdkMonitor.monitorStatusRate(type, status, value);
        }
    }

    @Override
    public void ensureNotReachHere(Throwable ensureThrowable, String tag) {
        // Passed straight to EnsureManager without common params or the sdkMonitor check.
        EnsureManager.ensureNotReachHere(ensureThrowable, tag);
    }

    /**
     * Returns a new one-element list on each call, holding the URL fixed at class load.
     */
    private List<String> getReportUrls() {
        List<String> urls = new LinkedList<>();
        urls.add(monitorUrl);
        return urls;
    }

    private List<String> getSettingsUrls() {
        List<String> settingsUrls = new LinkedList<>();
        settingsUrls.add("https://" + NetHostProxyUtils.getHost() + "/monitor/appmonitor/v2/settings");
        return settingsUrls;
    }

    private void addCommonParams(JSONObject value) {
        if (value == null) {
            value = new JSONObject();
        }
        try {
            // Stored as a string, overwriting any webcast_app_id already in the payload.
            value.put("webcast_app_id", String.valueOf(LiveSDKManager.WEBCAST_APP_ID));
        } catch (JSONException ignore) {

        }
    }
}
