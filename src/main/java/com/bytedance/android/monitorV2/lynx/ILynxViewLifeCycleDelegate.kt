/*
 * Callbacks a monitored Lynx view raises as it loads, renders, updates, fails and is destroyed.
 * LynxViewLifeCycleDelegate implements them by logging each one.
 */
package com.bytedance.android.monitorV2.lynx

import com.bytedance.android.monitorV2.lynx.data.entity.LynxNativeErrorData
import com.bytedance.android.monitorV2.lynx.data.entity.LynxPerfData
import com.lynx.tasm.LynxConfigInfo
import com.lynx.tasm.LynxPerfMetric
import com.lynx.tasm.LynxView

/**
 * Hears the lifecycle of a monitored Lynx view.
 */
interface ILynxViewLifeCycleDelegate {
    /**
     * url may be null; the view is always given.
     */
    fun onPageStart(url: String?, view: LynxView)
    fun onLoadSuccess(view: LynxView)
    fun onFirstScreen(view: LynxView)
    fun onRuntimeReady(view: LynxView)
    fun onFirstLoadPerfReady(data: LynxPerfData, view: LynxView)
    fun onUpdatePerfReady(metric: LynxPerfMetric, view: LynxView)
    fun onReceivedError(data: LynxNativeErrorData, view: LynxView)
    fun onPageUpdate(view: LynxView)
    fun onDestroy(view: LynxView)
    /**
     * Neither timing callback gets a view, so implementations cannot look up a per-view config
     * from them.
     */
    fun onTimingSetup(extraInfo: Map<String, Any>)
    fun onTimingUpdate(updateTiming: Map<String, Any>, extraInfo: Map<String, Long>, updateFlag: String)
    /**
     * info may be null.
     */
    fun onReportLynxConfigInfo(info: LynxConfigInfo?, view: LynxView)
}
