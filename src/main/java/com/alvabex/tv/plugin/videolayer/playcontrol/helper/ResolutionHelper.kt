/*
 * Top-level helpers that decide whether a video resolution is blocked and start the
 * resolution-change timer. The public functions only delegate to private checks. Blocking depends
 * on whether the host build enables login and, for ExtremelyHigh, whether the account is logged
 * in. notifyResolutionChanged reuses checkHighResRestricted.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol.helper

import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.ss.ttvideoengine.Resolution

/**
 * 分辨率相关处理
 */
fun isRestricted(resolution: Resolution?): Boolean {
    return checkRestricted(resolution)
}

fun onResolutionChanged(resolution: Resolution?) {
    notifyResolutionChanged(resolution)
}

fun isHighResRestricted(resolution: Resolution?): Boolean {
    return checkHighResRestricted(resolution)
}

private fun checkRestricted(resolution: Resolution?): Boolean {
    // FourK and ExtremelyHighPlus are blocked whenever login is enabled, even for a logged-in
    // account. ExtremelyHigh is blocked only when logged out. With login disabled, nothing is
    // blocked.
    if (resolution == Resolution.FourK || resolution == Resolution.ExtremelyHighPlus) {
        if (HostBuildUtils.isEnableLogin()) {
            return true
        }
    } else if (resolution == Resolution.ExtremelyHigh) {
        if (HostBuildUtils.isEnableLogin()) {
            var mBdAccount = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            if (!mBdAccount.isLogin) {
                return true
            }
        }
    }
    return false
}

/**
 * Applies only the ExtremelyHigh rule, so FourK and ExtremelyHighPlus return false here.
 */
private fun checkHighResRestricted(resolution: Resolution?): Boolean {
    if (resolution == Resolution.ExtremelyHigh) {
        if (HostBuildUtils.isEnableLogin()) {
            val mBdAccount = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            if (!mBdAccount.isLogin) {
                return true
            }
        }
    }
    return false
}

private fun notifyResolutionChanged(resolution: Resolution?) {
    when (resolution) {
        Resolution.FourK, Resolution.ExtremelyHighPlus -> {
            val service =
                PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)
            // While playing, the timer starts only in full screen. When not playing, it always
            // starts.
            if (service.isPlaying) {
                //播放中
                if (service.isFullScreen) {
                    PerformanceTimer.startResolutionChange()
                }
                //正在播放但是退回到小屏了就不记录了
            } else {
                //非播放中直接补录
                PerformanceTimer.startResolutionChange()
            }
        }
        null -> {}
        else -> {
            // For other resolutions the timer starts unless the resolution is blocked. For
            // example, ExtremelyHigh with login enabled and no logged-in account skips the timer.
            if (!checkHighResRestricted(resolution)) {
                PerformanceTimer.startResolutionChange()
            }
        }
    }
}
