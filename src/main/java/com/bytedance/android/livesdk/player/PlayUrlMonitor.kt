package com.bytedance.android.livesdk.player

import com.bytedance.android.live.livepullstream.service.PullStreamService
import org.json.JSONObject

/**
 * Reports a player's CDN url changing during playback, as one event of the player monitor.
 */
object PlayUrlMonitor {

    /**
     * The event carries the monitor log that showed the new url, the first url and the room's
     * identity.
     */
    @JvmStatic
    fun reportCdnUrlChange(log: JSONObject, firstUrl: String, roomId: String, anchorId: String, enterFrom: String, streamId: String) {
        val event = JSONObject()
            .put("event_key", "cdn_url_change")
            .put("first_cdn_play_url", firstUrl)
            .put("cdn_play_url", log.optString("cdn_play_url"))
            .put("room_id", roomId)
            .put("anchor_id", anchorId)
            .put("enter_from", enterFrom)
            .put("stream_id", streamId)
            .put("monitor_log", log)
        PullStreamService.getInstance().getPlayerMonitor().logEvent(event, false)
    }
}
