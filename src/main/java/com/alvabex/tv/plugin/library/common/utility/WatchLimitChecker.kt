/*
 * Decides whether the watch count is hidden, using two optional end times set by callers and the
 * settings.
 */
package com.alvabex.tv.plugin.library.common.utility

import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.utils.ChannelUtils

object WatchLimitChecker {

    private var firstEndTime: Long? = null
    private var secondEndTime: Long? = null

    fun setFirstEndTime(endTime: Long?) {
        firstEndTime = endTime
    }

    fun setSecondEndTime(endTime: Long?) {
        secondEndTime = endTime
    }

    fun shouldHideWatchCount(): Boolean {
        if (PluginSettings.inst().mRadicalIncentiveEnable.enable()) {
            // Applies only when the incentive setting is on. A positive end time, in seconds,
            // hides the count once the millisecond clock passes it times 1000; null or
            // non-positive end times are ignored.
            if ((firstEndTime ?: 0).compareTo(0) > 0) {
                if (System.currentTimeMillis() > (firstEndTime ?: 0) * 1000) {
                    return true
                }
            }
            if ((secondEndTime ?: 0).compareTo(0) > 0) {
                if (System.currentTimeMillis() > (secondEndTime ?: 0) * 1000) {
                    return true
                }
            }
        }
        val value = PluginSettings.inst().mHideWatchCount.get()
        return when {
            // Only 0 reaches the next branch, since negative values return false first.
            value < 0 -> false
            // 配置大于0时隐藏观看次数，小于0时展示，等于0时按渠道判断
            value <= 0 -> ChannelUtils.isSpecialChannel()
            else -> true
        }
    }
}
