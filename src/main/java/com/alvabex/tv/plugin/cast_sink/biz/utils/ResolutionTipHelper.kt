/*
 * Holds a one-shot flag that a resolution switch happened. When asked, it shows a centered toast
 * naming the target resolution from CastSinkHelper's current play info. markPending must be called
 * before showPendingResolutionTip.
 */
package com.alvabex.tv.plugin.cast_sink.biz.utils

import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.cast_sink.biz.CastSinkHelper

object ResolutionTipHelper {
    /**
     * Returns the object itself, giving Java callers an instance accessor.
     */
    val instance get() = this

    private var pending: Boolean = false

    fun markPending() {
        pending = true
    }

    fun clearPending() {
        pending = false
    }

    /**
     * 若有待提示的清晰度切换，弹出"清晰度切换成功"的 Toast，并清除 pending。
     */
    fun showPendingResolutionTip() {
        if (!pending) return
        // Cleared before the checks, so missing play info, missing resolution info or an empty
        // label still uses up the pending tip.
        pending = false
        val playInfo = CastSinkHelper.getPlayInfo() ?: return
        val resolutionInfo = playInfo.targetResolutionInfo() ?: return
        val showResolution = resolutionInfo.showResolution
        if (showResolution.isNullOrEmpty()) return

        val application = AbsPluginApplication.getInst()
        ToastUtils.showCenterToast(
            application,
            application.resources.getString(
                R.string.cast_resolution_change_success_tip,
                showResolution
            )
        )
    }
}
