/*
 * Builds and sends analytics events for the cast plugin's startup: the start, installed and loaded
 * stages, bdlink init success, cast schema start and success, a start reference snapshot and a
 * Lelink service start attempt. The three stage events share sendPluginsResult, which appends
 * Lelink support, the update version and both plugin versions before logging. Timing depends on
 * shared state. reportStart must run before reportLoaded for a meaningful duration, and
 * markCastSchemaStart must run before reportCastSchemaSuccess or the success event is dropped. The
 * heavier snapshots are built on ThreadPlus worker threads, and the reference and service-start
 * reporters swallow any Throwable.
 */
package com.alvabex.tv.plugin.cast_sink.biz.utils

import android.os.Build
import android.os.Process
import android.os.SystemClock
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.bytedance.mira.Mira
import com.bytedance.mira.pm.PluginPackageManager
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.LaunchTraceProxyUtils
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.projectcast.CastUtils
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

object CastPluginsHelper {

    /**
     * Read once on first use, so a later change to the disable setting has no effect until the
     * process restarts.
     */
    private val supportLelink by lazy {
        !PluginSettings.inst().mDisableLelink.enable()
    }
    /**
     * Set by reportStart and 0 until then; if reportLoaded runs first, its duration equals the raw
     * elapsedRealtime.
     */
    private var startTime = 0L

    private var schemaStartTime = 0L  // cast_tv_tech_cast_schema_start 的时间戳

    fun reportStart() {
        // Recorded before the enable check, so the loaded duration is still measured when the
        // start event itself is not sent.
        startTime = SystemClock.elapsedRealtime()
        if (!CastUtils.frequentEventEnable()) return
        val jsonObject = JSONObject()
        jsonObject.put("stage", "start")
        jsonObject.put("plugin", "cast")
        jsonObject.put("flow_interval", getFlowInterval())
        sendPluginsResult(jsonObject)
    }

    /**
     * Returns milliseconds since app launch: a launch at 5000 and a current time of 8200 give
     * 3200. Returns 0 when the launch time is null or not positive.
     */
    private fun getFlowInterval(): Long {
        val launchTime = LaunchTraceUtils.getAppStartTime() ?: 0L
        return if (launchTime > 0) {
            SystemClock.elapsedRealtime() - launchTime
        } else {
            0L
        }
    }

    fun reportInstalled() {
        if (!CastUtils.frequentEventEnable()) return
        val jsonObject = JSONObject()
        jsonObject.put("stage", "installed")
        jsonObject.put("plugin", "cast")
        jsonObject.put("flow_interval", getFlowInterval())
        sendPluginsResult(jsonObject)
    }

    fun reportLoaded() {
        // Both values are taken on the calling thread, so the worker's delay does not inflate
        // them; the frequent-event check happens later inside LoadedEventReporter.
        val duration = SystemClock.elapsedRealtime() - startTime
        val flowInterval = getFlowInterval()
        // The reporter's constructor declares flowInterval first, so it is passed first here.
        ThreadPlus.submitRunnable(LoadedEventReporter(flowInterval, duration))
    }

    private fun sendPluginsResult(jsonObject: JSONObject) {
        jsonObject.put("support_lelink", isLelinkSupported())
        jsonObject.put("update_version", CastUtils.updateVersionCode())

        // 投屏组件版本
        jsonObject.put("cast_plugin_version", Mira.getPlugin("com.alvabex.tv.cast")?.mVersionCode ?: 0)

        // Each plugin version falls back to 0 when Mira returns no plugin for that package name.
        jsonObject.put("lelink_plugin_version", Mira.getPlugin("com.alvabex.tv.lelink")?.mVersionCode ?: 0)

        jsonObject.put("log_version", 1)
        AppLogCompat.onEventV3("cast_sink_plugins_start_result", jsonObject)
    }

    private class LoadedEventReporter(private val flowInterval: Long, private val duration: Long) : Runnable {
        override fun run() {
            if (!CastUtils.frequentEventEnable()) return
            val jsonObject = JSONObject()
            jsonObject.put("stage", "loaded")
            jsonObject.put("plugin", "cast")
            jsonObject.put("flow_interval", flowInterval)
            jsonObject.put("duration", duration)
            sendPluginsResult(jsonObject)
        }
    }

    fun reportInitSuccess() {
        val jsonObject = JSONObject()

        val now = SystemClock.elapsedRealtime()
        val launchTime = LaunchTraceUtils.getAppStartTime() ?: 0L

        // When the launch time is missing, total_duration becomes the raw elapsedRealtime while
        // duration is 0, because getFlowInterval returns 0 in that case.
        jsonObject.put("total_duration",  now - launchTime)
        jsonObject.put("duration",  getFlowInterval())

        AppLogCompat.onEventV3("cast_tv_tech_init_bdlink_success", jsonObject)
    }

    fun markCastSchemaStart() {
        // Overwritten on every call and never cleared, so each success report measures from the
        // most recent mark.
        schemaStartTime = SystemClock.elapsedRealtime()

        val jsonObject = JSONObject()
        AppLogCompat.onEventV3("cast_tv_tech_cast_schema_start", jsonObject)
    }

    fun reportCastSchemaSuccess() {
        // 如果 cast_tv_tech_cast_schema_start 的时间戳没有值，则不上报
        if (schemaStartTime <= 0) return

        val jsonObject = JSONObject()

        val now = SystemClock.elapsedRealtime()
        // A mark at 10000 and a success at 10450 give a costTime of 450.
        jsonObject.put("costTime",  now - schemaStartTime)

        AppLogCompat.onEventV3("cast_tv_tech_cast_schema_success", jsonObject)
    }

    /**
     * 上报 start 事件的时间参照
     */
    fun reportReference() {
        try {
            val jsonObject = JSONObject()
            // The timestamp is taken on the caller thread; the plugin, process and device details
            // are added later on the worker thread in StartReferenceReporter.
            jsonObject.put("event_timestamp", SystemClock.elapsedRealtime())
            ThreadPlus.submitRunnable(StartReferenceReporter(jsonObject))
        } catch (e: Throwable) {
            // do nothing
        }
    }

    fun reportLelinkServiceStart() {
        try {
            val jsonObject = JSONObject()

            jsonObject.put("stage", "try to start LelinkCheck service")
            jsonObject.put("stage_id", 0)

            jsonObject.put("from", "CastPluginsHelper")
            jsonObject.put("extra", "startLelinkService from CastPluginsHelper")

            jsonObject.put("plugin", "lelink")
            jsonObject.put("plugin_version", PluginPackageManager.getInstalledPluginVersion("com.alvabex.tv.lelink"))

            jsonObject.put("event_timestamp", SystemClock.elapsedRealtime())
            // Measured against LaunchTraceProxyUtils' start time, not the LaunchTraceUtils time
            // that getFlowInterval uses.
            jsonObject.put("duration", SystemClock.elapsedRealtime() - LaunchTraceProxyUtils.getAppStartTime())


            AppLogNewUtils.onEventV3("cast_sink_lebo_service_start_result", jsonObject)
        } catch (e: Throwable) {

        }
    }

    /**
     * 判断是否支持乐播
     */
    private fun isLelinkSupported(): Boolean {
        return supportLelink
    }

    /**
     * Adds its fields to the JSONObject built by reportReference, which keeps no reference to it
     * after submitting, so only this worker writes to it.
     */
    private class StartReferenceReporter(private val json: JSONObject) : Runnable {
        override fun run() {
            try {
                json.put("tv_plugin_version", HostApplicationUtils.getIntalledPluginVersion("com.alvabex.tv.plugin"))
                json.put("is_cast_plugin_installed", HostApplicationUtils.isPluginInstalled("com.alvabex.tv.cast"))
                json.put("cast_plugin_version", HostApplicationUtils.getIntalledPluginVersion("com.alvabex.tv.cast"))
                json.put("is_lelink_plugin_installed", HostApplicationUtils.isPluginInstalled("com.alvabex.tv.lelink"))
                json.put("lelink_plugin_version", HostApplicationUtils.getIntalledPluginVersion("com.alvabex.tv.lelink"))

                json.put("app_start_time", LaunchTraceProxyUtils.getAppStartTime())
                json.put("process_id", Process.myPid())

                json.put("device_brand", Build.BRAND)
                json.put("device_model", Build.MODEL)
                json.put("device_hardware", Build.HARDWARE)
                AppLogCompat.onEventV3("cast_start_reference", json)
            } catch (e: Throwable) {
                // ignore
            }
        }
    }

}
