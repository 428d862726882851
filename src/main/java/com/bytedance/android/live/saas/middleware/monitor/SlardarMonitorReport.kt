/*
 * Reports monitoring events through the Apm library. init builds a start config from the host
 * app's info and from default OutApmConfig values, then initializes and starts the Apm singleton.
 * Each monitor method forwards its arguments unchanged to ApmAgent, MonitorUtils or
 * ExceptionMonitor. The service-tagged common log is the only exception, because it first adds the
 * service to its JSON.
 */
package com.bytedance.android.live.saas.middleware.monitor

import android.app.Application
import android.text.TextUtils
import com.bytedance.android.live.saas.middleware.SaasMiddleware
import com.bytedance.android.live.saas.middleware.log.LiveLog
import com.bytedance.android.live.saas.middleware.monitor.model.OutApmConfig
import com.bytedance.android.live.saas.middleware.monitor.model.OutContextInfo
import com.bytedance.apm.Apm
import com.bytedance.apm.ApmAgent
import com.bytedance.apm.config.ApmStartConfig
import com.bytedance.apm.listener.IApmLogListener
import com.bytedance.apm.listener.IApmStartListener
import com.bytedance.article.common.monitor.stack.ExceptionMonitor
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.services.apm.api.IWidget
import com.monitor.cloudmessage.CloudMessageWidget
import org.json.JSONException
import org.json.JSONObject

class SlardarMonitorReport : IMonitorReport() {
    private val TAG = "livesdk/slardar" +
            "SlardarInitTask"
    /**
     * These are handed to configFetchUrl in this order: a primary settings endpoint followed by a
     * backup.
     */
    private val slardarUrls: MutableList<String> = mutableListOf(
        "https://monitor-settings.example/monitor/appmonitor/v2/settings",
        "https://monitor-settings-backup.example/monitor/appmonitor/v2/settings"
    )


    override fun init(application: Application) {
        // Without app info there is no aid, device id, version or channel to report under, so Apm
        // is neither initialized nor started.
        if (SaasMiddleware.getAppInfo() == null) {
            LiveLog.e("livesdk/slardar_SlardarConfig", "Slardar init failure, BDLiveSdk.appInfo is null")
            return
        }
        val contextInfo = OutContextInfo(
            SaasMiddleware.getAppInfo()!!.aid.toInt(),
            SaasMiddleware.getAppInfo()!!.deviceId,
            SaasMiddleware.getAppInfo()!!.appVersion,
            SaasMiddleware.getAppInfo()!!.channel
        )
        // The default-constructed OutApmConfig supplies the block-detection, block-threshold and
        // battery-detection settings.
        val apmConfig = OutApmConfig()
        val inst = Apm.getInstance()
        // The singleton is initialized with the Application here, and start is called on it with
        // the built config at the end of the method.
        inst.init(application)
        LiveLog.i("livesdk/slardar_SlardarInitTask", "start init")
        val apmStartConfig = ApmStartConfig.builder()
            .aid(contextInfo.aid)
            .deviceId(contextInfo.deviceId)
            .appVersion(contextInfo.appVersion)
            .channel(contextInfo.channel)
            .configFetchUrl(slardarUrls)
            .blockDetect(apmConfig.blockDetect)
            .blockThresholdMs(apmConfig.blockThresholdMs)
            .batteryDetect(apmConfig.batteryDetect)
            .widget(CloudMessageWidget() as IWidget)
            .apmStartListener(object : IApmStartListener {
                // Both start callbacks only write to the log.
                override fun onReady() {
                    LiveLog.i(TAG, "onReady")
                }

                override fun onStartComplete() {
                    LiveLog.i(TAG, "onStartComplete")
                }
            })
            .apmLogListener(object : IApmLogListener {
                // Each log Apm passes here is echoed to LiveLog under TAG and used for nothing
                // else.
                override fun onLog(logType: String?, logSubType: String?, logObject: JSONObject?) {
                    LiveLog.i(TAG, "logType=" + logType + " logSubType=" + logSubType + "log" + logObject)
                }
            })
            .build()
        Apm.getInstance().start(apmStartConfig)
    }

    /**
     * From here on, the status, duration, SLA, API error, status-rate and plain common-log calls
     * and monitorDirectOnTimer go to ApmAgent, while the counter, timer, store and debug calls go
     * to MonitorUtils.
     */
    override fun monitorDuration(name: String?, json: JSONObject?, extra: JSONObject?) {
        ApmAgent.monitorDuration(name, json, extra)
    }

    override fun monitorStatusAndDuration(name: String?, status: Int, json: JSONObject?, extra: JSONObject?) {
        ApmAgent.monitorStatusAndDuration(name, status, json, extra)
    }

    override fun monitorCommonLog(name: String?, json: JSONObject?) {
        ApmAgent.monitorCommonLog(name, json)
    }

    override fun monitorCommonLog(name: String?, service: String?, json: JSONObject?) {
        // A null json is replaced by an empty object so that the service can still be attached; a
        // non-null json is the caller's own object and is changed in place.
        var json = json
        if (json == null) {
            json = JSONObject()
        }
        try {
            // A null or empty service adds nothing; otherwise put replaces any existing key, so
            // {"service":"a"} with service "b" becomes {"service":"b"}.
            if (!TextUtils.isEmpty(service)) {
                json.put("service", service)
            }
        } catch (e: JSONException) {

        }
        // A null json with an empty service therefore logs an empty object rather than null.
        ApmAgent.monitorCommonLog(name, json)
    }

    override fun monitorSLA(
        start: Long,
        end: Long,
        service: String?,
        type: String?,
        name: String?,
        code: Int,
        json: JSONObject?
    ) {
        ApmAgent.monitorSLA(start, end, service, type, name, code, json)
    }

    override fun monitorApiError(
        start: Long,
        end: Long,
        service: String?,
        type: String?,
        name: String?,
        code: Int,
        json: JSONObject?
    ) {
        ApmAgent.monitorApiError(start, end, service, type, name, code, json)
    }

    override fun monitorDebugReal(tag: String?, message: String?) {
        MonitorUtils.monitorDebugReal(tag, message)
    }

    override fun monitorDebugReal(message: String?) {
        MonitorUtils.monitorDebugReal(message)
    }

    override fun monitorOnCount(metric: String?, tag: String?, value: Float) {
        MonitorUtils.monitorOnCount(metric, tag, value)
    }

    /**
     * This overload passes no amount and leaves that choice to MonitorUtils.
     */
    override fun monitorOnCount(metric: String?, tag: String?) {

        MonitorUtils.monitorOnCount(metric, tag)
    }

    override fun monitorDirectOnCount(metric: String?, tag: String?, value: Float) {
        MonitorUtils.monitorDirectOnCount(metric, tag, value)
    }

    /**
     * This direct timer goes through ApmAgent, whereas monitorOnTimer below uses MonitorUtils.
     */
    override fun monitorDirectOnTimer(metric: String?, tag: String?, value: Float) {
        ApmAgent.monitorDirectOnTimer(metric, tag, value)
    }

    override fun monitorOnTimer(metric: String?, tag: String?, value: Float) {
        MonitorUtils.monitorOnTimer(metric, tag, value)
    }

    override fun monitorOnStore(metric: String?, tag: String?, value: Float) {
        MonitorUtils.monitorOnStore(metric, tag, value)
    }

    override fun monitorStatusRate(name: String?, status: Int, json: JSONObject?) {
        ApmAgent.monitorStatusRate(name, status, json)
    }

    /**
     * Both the throwable and the message are forwarded to ExceptionMonitor without being checked
     * here.
     */
    override fun ensureNotReachHere(throwable: Throwable?, message: String?) {

        ExceptionMonitor.ensureNotReachHere(throwable, message)
    }

}
