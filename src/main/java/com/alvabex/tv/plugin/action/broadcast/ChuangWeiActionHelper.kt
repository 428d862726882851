/*
 * Sends favourite and watch-record broadcasts for a receiving app, with the playing item's data
 * and a JSON launch instruction. fillPayload stores a position and a duration in milliseconds in
 * ActionInfo.data, and buildOpenUrl divides both back to seconds. dispatch sends collect for
 * action type 1 and record for types 31 and 37. Both senders go through buildOpenUrl, so with no
 * play info they broadcast an Intent that carries only its action.
 */
package com.alvabex.tv.plugin.action.broadcast

import android.content.Intent
import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.utility.JsonUtils2

class ChuangWeiActionHelper : BroadcastSender() {

    /**
     * Read once at construction, without a null-safe call, so the application instance must
     * already exist when this helper is created.
     */
    private val packageName = AbsPluginApplication.getInst().packageName

    override fun dispatch(info: ActionInfo) {
        when (info.playback.actionType) {
            1 -> sendCollect(info)
            31, 37 -> sendRecord(info)
        }
    }

    /**
     * Only Episodes qualify here; history eligibility and isSupportedType return false for every
     * input.
     */
    override fun isEligible(data: Any) = data is Episode

    /**
     * Accepts a long-video StreamBean, or an ActionInfo whose playFrom is 2.
     */
    override fun isEligibleForPlayback(data: Any) = isStreamOrInfo(data)

    override fun isEligibleForHistory(data: Any) = false

    override fun isSupportedType(type: Int) = false

    override fun fillPayload(eventInfo: ActionInfo, data: Any) {
        if (data is StreamBean) {
            val playInfo = ChuangWeiPlayInfo().apply {
                // video_duration is taken as seconds and stored as milliseconds; 90 becomes 90000,
                // which buildOpenUrl turns back into 90.
                duration = data.video_duration.toInt() * 1000
                position = eventInfo.playback.videoContextRef?.get()?.currentPosition ?: 0
            }
            eventInfo.data = playInfo
        } else if (data is Episode) {
            val playInfo = ChuangWeiPlayInfo().apply {
                duration = data.video_info.duration.toInt() * 1000
                position = eventInfo.playback.videoContextRef?.get()?.currentPosition ?: 0
            }
            eventInfo.data = playInfo
        }
    }

    private fun buildOpenUrl(info: ActionInfo): Intent {
        val playInfo = info.data as? ChuangWeiPlayInfo
        return if (playInfo != null) {
            val intent = Intent()
            intent.putExtra("id", info.payload.id)
            intent.putExtra("title", if (info.playback.actionType == 1) info.payload.albumTitle else info.payload.title)
            intent.putExtra("imageUrl", info.payload.coverUrl.orEmpty())
            intent.putExtra("imageUrlH", info.payload.posterUrl.orEmpty())
            intent.putExtra("packageName", packageName)
            intent.putExtra("from", "THIRD_XIGUA")
            // Integer division truncates, so a position of 12345 ms is sent as 12.
            intent.putExtra("position", playInfo.position / 1000)
            intent.putExtra("duration", playInfo.duration / 1000)

            // Tells the receiver to start an activity by URI, using the payload schema as the URI
            // and this app's package name.
            val map = JsonUtils2.buildJsonObject(
                "packagename", packageName,
                "versioncode", "3840000",
                "dowhat", "startActivity",
                "bywhat", "uri",
                "byvalue", info.payload.schema
            )
            intent.putExtra("action", map.toString())

            // Lets the broadcast reach receivers in packages that are in the stopped state.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)

            Logger.d("#ChuangWeiActionBroadcast-new intent:", intent.extras.toString())
            println("#ChuangWeiActionBroadcast-new intent:${intent.extras.toString()}")
            intent
        } else {
            Intent()
        }
    }

    private fun sendCollect(info: ActionInfo) {
        val intent = buildOpenUrl(info)
        intent.action = "coocaa.intent.action.broadcast.thirdplaycollects"
        AbsPluginApplication.getInst()?.sendBroadcast(intent)
    }

    private fun sendRecord(info: ActionInfo) {
        val intent = buildOpenUrl(info)
        intent.action = "coocaa.intent.action.broadcast.thirdplayrecords"
        Logger.d("#ChuangWeiActionBroadcast-sendbroadcast:", intent.extras.toString())
        println("#ChuangWeiActionBroadcast-sendbroadcast:${intent.extras.toString()}")
        AbsPluginApplication.getInst()?.sendBroadcast(intent)
    }

    private inner class ChuangWeiPlayInfo {
        var position = 0
        var duration = 0
    }

    private fun isStreamOrInfo(item: Any): Boolean {
        return (item is StreamBean && StreamTypeUtils.isLongVideo(item)) || (item is ActionInfo && item.playback.playFrom == 2)
    }

    companion object
}
