/*
 * Hooks one LynxView's client callbacks (lifecycle, performance, errors, timing) and forwards each
 * to a private LynxViewLifeCycleDelegate, passing the view where the delegate accepts it.
 * First-load metrics and errors are first converted by LynxViewMonitorHelper; most overrides call
 * the superclass before forwarding.
 */
package com.bytedance.android.monitorV2.lynx_helper

import com.bytedance.android.monitorV2.lynx.ILynxViewLifeCycleDelegate
import com.bytedance.android.monitorV2.lynx.LynxViewLifeCycleDelegate
import com.bytedance.android.monitorV2.lynx.data.entity.LynxNativeErrorData
import com.bytedance.android.monitorV2.lynx.data.entity.LynxPerfData
import com.lynx.tasm.LynxConfigInfo
import com.lynx.tasm.LynxError
import com.lynx.tasm.LynxPerfMetric
import com.lynx.tasm.LynxView
import com.lynx.tasm.LynxViewClient

open class MonitorPerfClient(val lynxView: LynxView) : LynxViewClient() {
    private val lifeCycleDelegate: ILynxViewLifeCycleDelegate = LynxViewLifeCycleDelegate()
    override fun onPageStart(url: String?) {
        super.onPageStart(url)
        lifeCycleDelegate.onPageStart(url, lynxView)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        lifeCycleDelegate.onLoadSuccess(lynxView)
    }

    override fun onFirstScreen() {
        super.onFirstScreen()
        lifeCycleDelegate.onFirstScreen(lynxView)
    }

    override fun onRuntimeReady() {
        super.onRuntimeReady()
        lifeCycleDelegate.onRuntimeReady(lynxView)
    }

    override fun onFirstLoadPerfReady(metric: LynxPerfMetric?) {
        super.onFirstLoadPerfReady(metric)
        // A null metric, or a conversion that yields null, means the delegate is not called at all
        // for this first load.
        var monitorData: LynxPerfData? = null
        if (metric != null) {
            monitorData = LynxViewMonitorHelper.perfMetricToMonitorPerfData(metric)
        }
        if (monitorData != null)
            lifeCycleDelegate.onFirstLoadPerfReady(monitorData, lynxView)
    }

    override fun onUpdatePerfReady(metric: LynxPerfMetric?) {
        super.onUpdatePerfReady(metric)
        // Unlike the first-load path, the update metric goes to the delegate raw, without
        // conversion.
        if (metric != null)
            lifeCycleDelegate.onUpdatePerfReady(metric, lynxView)
    }

    override fun onReceivedError(e: LynxError?) {
        super.onReceivedError(e)
        // Same guard as first load: nothing reaches the delegate if the error is null or the
        // helper returns null.
        var errorData: LynxNativeErrorData? = null
        if (e != null) {
            errorData = LynxViewMonitorHelper.lynxErrorToMonitorErrorData(e)
        }
        if (errorData != null)
            lifeCycleDelegate.onReceivedError(errorData, lynxView)
    }

    override fun onPageUpdate() {
        super.onPageUpdate()
        lifeCycleDelegate.onPageUpdate(lynxView)
    }

    override fun onDestroy() {
        // The delegate is notified before the base class handles destroy, the reverse of the other
        // overrides.
        lifeCycleDelegate.onDestroy(lynxView)
        super.onDestroy()
    }

    open fun onTimingSetup(extraInfo: Map<String, Any>) {
        lifeCycleDelegate.onTimingSetup(extraInfo)
    }

    open fun onTimingUpdate(updateTiming: Map<String, Any>, extraInfo: Map<String, Long>, updateFlag: String) {
        lifeCycleDelegate.onTimingUpdate(updateTiming, extraInfo, updateFlag)
    }

    /**
     * Unlike the other overrides, this one does not call the superclass implementation.
     */
    override fun onReportLynxConfigInfo(lynxConfigInfo: LynxConfigInfo?) {
        lifeCycleDelegate.onReportLynxConfigInfo(lynxConfigInfo, lynxView)
    }
}
