/*
 * Logs each FPS sample from FpsTracer as a search_list_scroll_fps event, marked non-Lynx, with the
 * rate as text.
 */
package com.alvabex.tv.plugin.search.scene

import com.bytedance.apm.trace.fps.FpsTracer
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat

object FpsReportCallback : FpsTracer.IFPSCallBack {
    override fun fpsCallBack(fps: Double) {
        AppLogCompat.onEventV3("search_list_scroll_fps", "is_lynx", "false", "fps", "$fps")
    }
}
