package com.bytedance.android.livesdk.player

import android.os.Bundle
import com.bytedance.android.live.livepullstream.api.LivePlayerClientPool
import com.bytedance.android.livesdkapi.depend.model.live.LiveMode
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayRequest

/**
 * Starts pulling a room's stream ahead of its screen, muted, on the pooled client that the
 * screen will take over.
 */
object PrePullStreamController {

    const val EXTRA_ANCHOR_ID = "anchor_id"
    const val EXTRA_PULL_STREAM_DATA = "live.intent.extra.PULL_STREAM_DATA"
    const val EXTRA_STREAM_TYPE = "live.intent.extra.STREAM_TYPE"
    const val EXTRA_DEFAULT_RESOLUTION = "live.intent.extra.PULL_DEFAULT_RESOLUTION"

    /**
     * Needs the stream data in the bundle; returns whether the pull was started.
     */
    @JvmStatic
    fun prePullStream(roomId: Long, bundle: Bundle): Boolean {
        val streamData = bundle.getString(EXTRA_PULL_STREAM_DATA)
        if (streamData.isNullOrEmpty()) return false
        val anchorId = bundle.getString(EXTRA_ANCHOR_ID) ?: roomId.toString()
        val streamType = LiveMode.values().getOrNull(bundle.getInt(EXTRA_STREAM_TYPE, 0)) ?: LiveMode.VIDEO
        val request = RoomPlayRequest.PlayerConfigBuilder()
            .withData(streamData)
            .withResolution(bundle.getString(EXTRA_DEFAULT_RESOLUTION) ?: "")
            .withStreamType(streamType)
            .withMuted(true)
            .build()
        LivePlayerClientPool.get(roomId, anchorId, false).observe(request) { }
        return true
    }
}
