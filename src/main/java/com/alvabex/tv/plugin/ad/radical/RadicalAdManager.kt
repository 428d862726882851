package com.alvabex.tv.plugin.ad.radical

import com.alvabex.tv.plugin.common.business.ad.radical.model.AdUsageData
import com.alvabex.tv.plugin.library.common.model.StreamBean

/**
 * Entry used by the application, the task page and the dialogs; the state lives in
 * RadicalIncentiveManager.
 */
object RadicalAdManager {

    fun onConfigReady() = RadicalIncentiveManager.loadIncentiveConfig()

    fun restoreCache() {
        RadicalIncentiveManager.cachedStreamBean?.let { RadicalIncentiveManager.streamBean = it }
    }

    fun onAppBackgroundChanged(background: Boolean) = RadicalIncentiveManager.setBackground(background)

    fun updateHeartData(data: AdUsageData) {
        RadicalIncentiveManager.countdownEnd = data.endTime()
    }

    // a flow dialog was already shown, so the trial has started
    fun isActive() = RadicalIncentiveManager.isReady()

    // free time is left
    fun isShowing() = RadicalIncentiveManager.isLive()

    fun isPending() = RadicalIncentiveManager.isCompleted()

    fun start() = RadicalIncentiveManager.pausePlayback()

    fun stop() = RadicalIncentiveManager.stopPlayback()

    fun setDestroyed(destroyed: Boolean) {
        RadicalIncentiveManager.isCastEnabled = destroyed
    }

    fun setStream(streamBean: StreamBean?) {
        RadicalIncentiveManager.streamBean = streamBean
    }

    fun isBackAllowed() = RadicalIncentiveManager.isBuffering()

    fun isExitAllowed() = RadicalIncentiveManager.isLive()

    // a VIP sees no radical dialog
    fun isBlocked() = RadicalIncentiveManager.isSeeking()

    fun isShowSuppressed() = RadicalIncentiveManager.isSeeking()

    fun onDialogDismissed() = RadicalIncentiveManager.scheduleCheck()

    fun resolveSchema(url: String?, parentSource: String?, isNoAccess: Boolean) =
        RadicalIncentiveManager.buildIncentiveUrl(url, parentSource, isNoAccess)
}
