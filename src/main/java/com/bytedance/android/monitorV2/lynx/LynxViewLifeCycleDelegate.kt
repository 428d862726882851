/*
 * Turns each lifecycle callback into a debug log line through report. Events with a view are
 * logged only when the view's config in LynxViewMonitor says monitoring is on. Timing events have
 * no view and are always logged.
 */
package com.bytedance.android.monitorV2.lynx

import android.util.Log
import com.bytedance.android.monitorV2.lynx.data.entity.LynxNativeErrorData
import com.bytedance.android.monitorV2.lynx.data.entity.LynxPerfData
import com.lynx.tasm.LynxConfigInfo
import com.lynx.tasm.LynxPerfMetric
import com.lynx.tasm.LynxView

/**
 * Logs the lifecycle of monitored views whose config has monitoring on, with the time since
 * the page started.
 */
class LynxViewLifeCycleDelegate : ILynxViewLifeCycleDelegate {

    /**
     * One field for every view this delegate hears, so cost is measured from the most recent
     * onPageStart. It stays 0 until the first page start.
     */
    private var startTime = 0L

    private fun report(view: LynxView?, event: String) {
        // A view with no stored config gives null here, which is not true, so its events are
        // dropped just like those of a view with monitoring off.
        if (view != null && LynxViewMonitor.INSTANCE.configHandler.get(view)?.enableMonitor != true) {
            return
        }
        // Before any page start the cost logs as -1.
        val cost = if (startTime > 0) System.currentTimeMillis() - startTime else -1
        Log.d(TAG, "$event cost=$cost")
    }

    override fun onPageStart(url: String?, view: LynxView) {
        // Set before report so the start event itself logs a cost near 0.
        startTime = System.currentTimeMillis()
        report(view, "page start: $url")
    }

    override fun onLoadSuccess(view: LynxView) = report(view, "load success")

    override fun onFirstScreen(view: LynxView) = report(view, "first screen")

    override fun onRuntimeReady(view: LynxView) = report(view, "runtime ready")

    override fun onFirstLoadPerfReady(data: LynxPerfData, view: LynxView) = report(view, "first load perf: ${data.metrics}")

    override fun onUpdatePerfReady(metric: LynxPerfMetric, view: LynxView) = report(view, "update perf: ${metric.toJSONObject()}")

    override fun onReceivedError(data: LynxNativeErrorData, view: LynxView) = report(view, "error ${data.errorCode}: ${data.errorMsg}")

    override fun onPageUpdate(view: LynxView) = report(view, "page update")

    override fun onDestroy(view: LynxView) {
        // Logged before the config is removed, since after removal report would find no config and
        // drop the event.
        report(view, "destroy")
        LynxViewMonitor.INSTANCE.configHandler.remove(view)
    }

    override fun onTimingSetup(extraInfo: Map<String, Any>) = report(null, "timing setup: $extraInfo")

    override fun onTimingUpdate(updateTiming: Map<String, Any>, extraInfo: Map<String, Long>, updateFlag: String) =
        report(null, "timing update $updateFlag: $updateTiming")

    override fun onReportLynxConfigInfo(info: LynxConfigInfo?, view: LynxView) = report(view, "config info")

    companion object {
        private const val TAG = "LynxViewMonitor"
    }
}
