/*
 * Maps a play entity to a resolution downgrade controller by the video type in its stream bean's
 * business model, and gives each strategy an event name.
 */
package com.alvabex.tv.plugin.videolayer.invalidwatch

import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController
import com.ss.android.videoshop.entity.PlayEntity

/**
 * A null entity, a missing stream bean or model, or any video type other than 1 or 2 yields null;
 * type 1 yields getShortVideo and type 2 yields getLongVideo.
 */
fun getWatchType(playEntity: PlayEntity?): ResolutionDowngradeController? {
    return if (playEntity == null) null else if (playEntity.isVideoTypeOne) {
        ResolutionDowngradeController.getShortVideo()
    } else if (playEntity.isVideoTypeTwo) {
        ResolutionDowngradeController.getLongVideo()
    } else {
        null
    }
}

private val PlayEntity.isVideoTypeOne: Boolean
    get() = PlayProgressHelper.getStreamBean(this)?.businessModel?.videoType == 1

private val PlayEntity.isVideoTypeTwo: Boolean
    get() = PlayProgressHelper.getStreamBean(this)?.businessModel?.videoType == 2

val InvalidWatchStrategy2.eventName: String
    get() = when (this) {
        is PauseStrategy -> "pause"
        is AudioOnlyStrategy -> "audio"
        is LowerResolutionStrategy -> "lower_resolution"
        else -> ""
    }
