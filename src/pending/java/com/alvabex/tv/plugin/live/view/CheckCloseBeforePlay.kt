package com.alvabex.tv.plugin.live.view

import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.live.label.EcommerceCloseCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import kotlin.coroutines.coroutineContext

// Checks whether the room (and, for QC live videos, its ad) was closed, caches the result and resumes playback.
suspend fun LiveVideoView.checkCloseBeforePlay(config: LivePlayParams, roomId: String, downgradeReplay: Boolean) {
    val streamBean = config.stream
    // Without a QC stream only the live room is checked, and that result alone is cached.
    if (streamBean == null || !streamBean.isQCLiveVideo) {
        val isLiveClose = closeService.closeLive(roomId, true)
        EcommerceCloseCache.setRoomCached(roomId, isLiveClose)
        resumePlayback(config, downgradeReplay)
    } else {
        // The checks run in their own supervisor scope, so the ad check is cancelled once the live check reports closed.
        val isClose = supervisorScope {
        // Both checks start together, so the ad check's wait overlaps the live check's.
        val closeLiveCheck = async { closeService.closeLive(roomId, true) }
        // With no ad info the end time passed is -1.
        val closeAdCheck = async { closeService.closeAd(config.stream?.qcAdInfoBean?.endTime ?: -1L) }
        // The ad result is only awaited when the live check reports open.
        val isLiveClose = closeLiveCheck.await()
        if (isLiveClose) closeAdCheck.cancel()
        isLiveClose || closeAdCheck.await()
        }
        // The ad flag takes the combined result, so a closed room also marks its ad.
        config.stream?.qcAdInfoBean?.enabled = isClose
        EcommerceCloseCache.setRoomCached(roomId, isClose)
        resumePlayback(config, downgradeReplay)
    }
}
