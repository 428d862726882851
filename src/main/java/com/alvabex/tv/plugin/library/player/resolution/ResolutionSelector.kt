/*
 * Picks a playback resolution from the network score's last target bitrate and from plugin
 * settings, and keeps it in one shared field. Callers run updateResolution to recompute it, then
 * applyResolution to copy it into VideoPlayHelper. getCurrentResolution only reads it.
 */
package com.alvabex.tv.plugin.library.player.resolution

import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.video.VideoUtils
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.log.PortraitNetworkScore

object ResolutionSelector {
    @JvmField val instance = this
    private var currentResolution: Resolution = Resolution.SuperHigh

    var enabled: Boolean = false

    fun updateResolution() {
        val bitrateKbps = PortraitNetworkScore.getInstance().lastTargetBitrate * 1000.0
        if (PluginSettings.inst().isNetSpeedBitrateToast.get() && DebugUtils.isTestChannel()) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "当前推荐码率：$bitrateKbps Kbps")
        }
        val bitrate720 = PluginSettings.inst().recommendBitrate720.get()
        val bitrate1080 = PluginSettings.inst().recommendBitrate1080.get()
        // The thresholds come from settings. For example, with bitrate720 at 2000 and bitrate1080
        // at 4000, a value of 3000 picks SuperHigh, and 4000 goes on to the a() and peak-time
        // checks. A value of 0 or below sets SuperHigh directly and skips the no-upgrade rule.
        if (bitrateKbps <= 0) {
            currentResolution = Resolution.SuperHigh
        } else if (bitrateKbps < bitrate720) {
            selectHigh()
        } else if (bitrateKbps >= bitrate720 && bitrateKbps < bitrate1080) {
            selectSuperHigh()
        } else {
            val accountAdapter = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            // If a() is false, the result is capped at SuperHigh.
            val login = accountAdapter.a()
            if (!login) {
                selectSuperHigh()
            } else {
                val peakLimit = PluginSettings.inst().autoResolutionPeakTimeLimit.get()
                if (peakLimit && VideoUtils.isPeakTime()) {
                    selectSuperHigh()
                } else {
                    selectExtremelyHigh()
                }
            }
        }
    }

    fun getCurrentResolution(): Resolution {
        return currentResolution
    }

    fun applyResolution() {
        VideoPlayHelper.shortVideoResolution = currentResolution
        VideoPlayHelper.landResolution = currentResolution
    }

    /**
     * This is always applied, because lowering is allowed even when upgrading is turned off.
     */
    private fun selectHigh() {
        currentResolution = Resolution.High
    }

    // When upgrading is disabled, only lower the resolution
    private fun selectSuperHigh() {
        // Resolution values compare by enum declaration order, so with autoResolutionDoNotUpgrade
        // on, a current value declared before SuperHigh is kept.
        if (!PluginSettings.inst().autoResolutionDoNotUpgrade.get() || currentResolution >= Resolution.SuperHigh) {
            currentResolution = Resolution.SuperHigh
        }
    }

    private fun selectExtremelyHigh() {
        if (!PluginSettings.inst().autoResolutionDoNotUpgrade.get() || currentResolution >= Resolution.ExtremelyHigh) {
            currentResolution = Resolution.ExtremelyHigh
        }
    }
}
