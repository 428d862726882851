/*
 * Detects long stretches of viewing without any remote key press and switches into a listen mode
 * when one happens. Each played video goes through isPlaying, which counts it and then either
 * stays in listen mode or checks the video count, the time since the last key and
 * WatchFrequencyLimiter to enter it. The next key goes through handleKeyEvent, which resets the
 * counters, leaves listen mode and notifies the registered callbacks. The KeyEventListener methods
 * serve as queries: isBuffering reports listen mode, getPosition the last key time and getDuration
 * the video count.
 */
package com.alvabex.tv.plugin.feed.category.utils.watch

import android.os.SystemClock
import android.view.KeyEvent
import com.bytedance.common.utility.collection.WeakContainer
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.service.playback.KeyEventListener
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.video.VideoUtils
import org.json.JSONObject

object InvalidWatchStrategy : KeyEventListener {
    private var lastEventElapsed: Long = SystemClock.elapsedRealtime()
    private var videoCount = 0
    private var allowedVideoCount = 0
    private var triggerTimestamp: Long = 0
    private var listenModeActive = false

    private val listeners: WeakContainer<(KeyEvent, Long, Int) -> Unit> = WeakContainer()

    private fun isStrategyEnabled(): Boolean {
        val strategy: Int? = PluginSettings.inst().invalidWatchStrategy.get()
        // True only for setting values 1 or 2; null, 0 or any other value disables interception.
        return (strategy != null) && (strategy == 1) || (strategy != null) && (strategy == 2)
    }

    fun shouldInterceptKey(event: KeyEvent): Boolean {
        return listenModeActive && isStrategyEnabled()
    }

    fun handleKeyEvent(event: KeyEvent): Boolean {
        lastEventElapsed = SystemClock.elapsedRealtime()
        videoCount = 0
        // The count is captured before the reset, so listeners get how many videos passed during
        // the listen mode this key ends.
        val count = allowedVideoCount
        allowedVideoCount = 0
        if (listenModeActive) {
            listenModeActive = false
            notifyListeners(event, count)
            // The key is consumed only when listen mode was active and the strategy is 1 or 2.
            if (isStrategyEnabled()) {
                return true
            }
        }
        return false
    }

    fun attachListenModeExtra(category: String?, extra: JSONObject?) {
        if (listenModeActive) {
            val strategy: Int? = PluginSettings.inst().invalidWatchStrategy.get()
            if ((strategy != null) && (strategy == 2) && (category == TvConstants.CATEGORY_IMMERSIVE_TAB) && (extra != null)) {
                extra.put("tv_listen_mode", 1)
            }
        }
    }

    override fun setKeyListener(callBack: (keyEvent: KeyEvent, triggerTime: Long, consumedCount: Int) -> Unit) {
        listeners.add(callBack)
    }

    override fun isPlaying(): Boolean {
        videoCount += 1
        // Short-circuit: while in listen mode, tryTrigger and the limiter's counters are skipped.
        // Example: a trigger at video 10, then two more videos, then a key gives listeners a count
        // of 3.
        val whether = listenModeActive || tryTrigger()
        if (whether) {
            allowedVideoCount += 1
        }
        return whether
    }

    override fun isPaused(): Boolean {
        return if (PluginSettings.inst().invalidWatchStrategy.get() == 0) {
            false
        } else if (!PluginServiceLocator.obtainService(IMineService::class.java).isEyeProtectionSwitchOn()) {
            false
        } else {
            // Previews the next video without keeping the change. With a trigger count of 10 and
            // videoCount 9, the temporary 10 meets it; the limiter is not consulted.
            videoCount += 1
            val whether = isVideoCountReached() && isWatchDurationReached()
            videoCount -= 1
            whether
        }
    }

    override fun isBuffering(): Boolean {
        return listenModeActive
    }

    override fun getPosition(): Long {
        return lastEventElapsed
    }

    override fun getDuration(): Int {
        return videoCount
    }

    private fun isWatchDurationReached(): Boolean {
        val watchDurationMs = SystemClock.elapsedRealtime() - lastEventElapsed
        return watchDurationMs >= getWatchDurationLimitMs()
    }

    private fun getWatchDurationLimitMs(): Int {
        return if (VideoUtils.isPeakTime()) {
            // Settings are in minutes, so 30 becomes 1_800_000 ms.
            PluginSettings.inst().invalidWatchTriggerPeakTimeWatchDurationMin.get() * 60_000
        } else {
            PluginSettings.inst().invalidWatchTriggerWatchDurationMin.get() * 60_000
        }
    }

    private fun isVideoCountReached(): Boolean {
        return videoCount >= getTriggerVideoCount()
    }

    private fun getTriggerVideoCount(): Int {
        return if (VideoUtils.isPeakTime()) {
            PluginSettings.inst().invalidWatchTriggerPeakTimeVideoCount.get()!!
        } else {
            PluginSettings.inst().invalidWatchTriggerVideoCount.get()!!
        }
    }

    private fun tryTrigger(): Boolean {
        // The limiter comes last, so its persisted counts only advance once both the count and the
        // duration thresholds are met.
        if (isVideoCountReached() && isWatchDurationReached() && WatchFrequencyLimiter.isWatchAllowed()) {
            listenModeActive = true
            triggerTimestamp = System.currentTimeMillis()
            return true
        }
        return false
    }

    private fun notifyListeners(event: KeyEvent, count: Int) {
        for (listener in listeners) {
            listener?.invoke(event, triggerTimestamp, count)
        }
    }
}
