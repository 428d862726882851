/*
 * Joins a Lynx view to the monitor. Registering stores the view's config in LynxViewMonitor, where
 * the lifecycle delegate reads it, and converts Lynx metric and error objects into the monitor's
 * data types.
 */
package com.bytedance.android.monitorV2.lynx_helper

import com.bytedance.android.monitorV2.lynx.LynxViewMonitor
import com.bytedance.android.monitorV2.lynx.config.LynxViewMonitorConfig
import com.bytedance.android.monitorV2.lynx.data.entity.LynxNativeErrorData
import com.bytedance.android.monitorV2.lynx.data.entity.LynxPerfData
import com.lynx.tasm.LynxError
import com.lynx.tasm.LynxPerfMetric
import com.lynx.tasm.LynxView

object LynxViewMonitorHelper {

    /**
     * Keeps the config of the view and, when monitoring is on, listens to its lifecycle.
     */
    @JvmStatic
    fun registerLynxMonitor(view: LynxView, config: LynxViewMonitorConfig) {
        LynxViewMonitor.INSTANCE.configHandler.put(view, config)
        if (config.enableMonitor) {
            // The client is added only if monitoring is on at registration; turning it on later
            // does not add one.
            view.addLynxViewClient(MonitorPerfClient(view))
        }
    }

    @JvmStatic
    fun unregisterLynxMonitor(view: LynxView) {
        // Only the stored config is removed; nothing is taken off the view here.
        LynxViewMonitor.INSTANCE.configHandler.remove(view)
    }

    /**
     * Returns null when the metric gives no JSON object.
     */
    @JvmStatic
    fun perfMetricToMonitorPerfData(metric: LynxPerfMetric): LynxPerfData? =
        metric.toJSONObject()?.let { LynxPerfData(it) }

    @JvmStatic
    fun lynxErrorToMonitorErrorData(error: LynxError): LynxNativeErrorData =
        LynxNativeErrorData(error.errorCode, error.msg)
}
