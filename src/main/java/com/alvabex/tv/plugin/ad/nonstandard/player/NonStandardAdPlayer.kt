package com.alvabex.tv.plugin.ad.nonstandard.player

import com.alvabex.tv.plugin.service.ad.subad.SubAdPlayer
import com.ss.android.videoshop.mediaview.SimpleMediaView

/**
 * A non-standard ad of one category, as NonStandardAdController drives it.
 */
interface NonStandardAdPlayer {
    fun startAd()
    fun stopAd()
    fun refresh()
    fun isAdShowing(): Boolean

    /** Players that report their progress to the feed keep this source; others ignore it. */
    fun setPlayerSource(player: SubAdPlayer?) {}

    /** Null for players that show no video. */
    fun getMediaView(): SimpleMediaView? = null
}
