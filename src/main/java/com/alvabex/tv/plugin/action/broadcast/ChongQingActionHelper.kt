/*
 * Turns playback and favourite actions into system broadcasts with "nns_" extras for a receiving
 * app. fillPayload runs first and stores a private ChongQingPlayInfo in ActionInfo.data, built
 * from a StreamBean or an Episode. dispatch then routes on playback.actionType to one of four
 * senders. The add senders read that play info back through buildOpenUrl, so they depend on
 * fillPayload having run. The delete senders use only payload.id, or a null id.
 */
package com.alvabex.tv.plugin.action.broadcast

import android.content.Context
import android.content.Intent
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.utility.JsonUtils2
import java.text.SimpleDateFormat
import java.util.Date

class ChongQingActionHelper : BroadcastSender() {
    /**
     * Other action types match no branch and send nothing.
     */
    override fun dispatch(info: ActionInfo) {
        when (info.playback.actionType) {
            1 -> sendAddCollect(info)
            // Both codes send delete_collect_v2, but sendDeleteCollect puts a null video id for 21
            // and the payload id for 2.
            2, 21 -> sendDeleteCollect(info)
            37,
            38,
            -> sendAddHistory(info)
            // 30 passes clear=true, which sends a null video id; 39 sends the payload id.
            30 -> sendDeleteHistory(info, true)
            39 -> sendDeleteHistory(info, false)
        }
    }

    /**
     * Long-video StreamBeans and every Episode qualify.
     */
    override fun isEligible(data: Any) =
        (data is StreamBean && StreamTypeUtils.isLongVideo(data)) || data is Episode

    /**
     * Anything that is not a StreamBean passes; a StreamBean passes only when its videoType is 2.
     */
    override fun isEligibleForHistory(data: Any) = data !is StreamBean || data.businessModel.videoType == 2

    override fun isEligibleForPlayback(data: Any) = data is StreamBean && data.businessModel.videoType == 2

    override fun isSupportedType(type: Int) = true

    /**
     * Data that is neither a StreamBean nor an Episode leaves eventInfo.data unchanged.
     */
    override fun fillPayload(eventInfo: ActionInfo, data: Any) {
        if (data is StreamBean) {
            val playInfo = ChongQingPlayInfo().apply {
                episodeId = data.businessModel.episode_id.toString()
                // publish_time is taken as seconds and scaled to milliseconds for Date, so 1000
                // becomes Date(1000000). A publish_time of 0 falls back to the plain year, e.g.
                // "2019".
                onlineTime = if (data.publish_time == 0) data.businessModel.year.toString() else SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss"
                ).format(Date(data.publish_time.toLong() * 1000)).toString()
                // Duration is copied without scaling, unlike the ChuangWei helper, which
                // multiplies by 1000.
                duration = data.video_duration.toInt()
                totalEpisodes = data.businessModel.totalEpisodes
                // Falls back to 0 when the context reference is null or already cleared.
                playedTime = eventInfo.playback.videoContextRef?.get()?.currentPosition ?: 0
            }
            eventInfo.data = playInfo
        } else if (data is Episode) {
            val playInfo = ChongQingPlayInfo().apply {
                episodeId = data.episode_id.toString()
                onlineTime = data.businessModel.year.toString()
                duration = data.video_info.duration.toInt()
                totalEpisodes = data.businessModel.totalEpisodes
                playedTime = eventInfo.playback.videoContextRef?.get()?.currentPosition ?: 0
            }
            eventInfo.data = playInfo
        }
    }

    /**
     * playFrom 1 or 2 gives 5000, 3 gives 0, and any other value gives Long.MAX_VALUE, the largest
     * possible threshold.
     */
    override fun getWatchThreshold(info: ActionInfo) = when (info.playback.playFrom) {
        1, 2 -> 5000L
        3 -> 0L
        else -> Long.MAX_VALUE
    }

    /**
     * With isCollect set, the base class handles the call with the stream list replaced by null.
     * Without it, only from == 2 sends a bare ActionInfo whose actionType is name. Other from
     * values do nothing.
     */
    override fun trySendCollectBroadcast(name: Int, isCollect: Any?, from: Int?, playFrom: ArrayList<StreamBean>?, context: Context?) {
        if (isCollect != null) {
            super.trySendCollectBroadcast(name, isCollect, from, null, context)
        } else {
            if (from == 2) {
                val info = ActionInfo().apply { playback.actionType = name }
                sendInfo(info)
            }
        }
    }

    /**
     * Without a ChongQingPlayInfo in info.data this returns an empty Intent, and sendAddCollect
     * still broadcasts it with only its action and nns_first_one.
     */
    private fun buildOpenUrl(info: ActionInfo): Intent {
        val playInfo = info.data as? ChongQingPlayInfo
        return if (playInfo != null) {
            val intent = Intent()
            intent.putExtra("nns_video_type", "0")
            intent.putExtra("nns_video_id", info.payload.id)
            intent.putExtra("nns_video_index", playInfo.episodeId)
            intent.putExtra("nns_video_online_time", playInfo.onlineTime)
            // Collect (type 1) uses the album title; every other type uses the item title.
            intent.putExtra("nns_video_name", if (info.playback.actionType == 1) info.payload.albumTitle else info.payload.title)
            intent.putExtra("nns_cp_id", "xianshiguang")
            intent.putExtra("nns_platform_type", "xianshiguang")

            // img_h and img_s both carry the cover URL and img_v carries the poster; null URLs
            // become empty strings. cmd_start wraps the payload schema in an am start command
            // line.
            val imageMap = JsonUtils2.buildJsonObject(
                "img_h", info.payload.coverUrl.orEmpty(),
                "img_s", info.payload.coverUrl.orEmpty(),
                "img_v", info.payload.posterUrl.orEmpty(),
                "video_all_index", playInfo.totalEpisodes.toString(),
                "redirect", "com.alvabex.android.business.tvbase.base.app.schema.AdsAppActivity",
                "cmd_start", "am start -a android.intent.action.VIEW -d ${info.payload.schema}"
            )
            intent.putExtra("nns_extension_field", imageMap.toString())

            intent.putExtra("nns_time_len", playInfo.duration)
            println("ChongQingActionBroadcastHelper getCommonIntent ${intent.extras}")
            intent
        } else {
            Intent()
        }
    }

    /**
     * Unlike sendAddHistory, this sends even when fillPayload produced no play info.
     */
    private fun sendAddCollect(info: ActionInfo) {
        val intent = buildOpenUrl(info)
        intent.action = "add_collect_v2"
        intent.putExtra("nns_first_one", "1")
        println("ChongQingActionBroadcastHelper 同步收藏 ${intent.extras}")
        AbsPluginApplication.getInst()?.sendBroadcast(intent)
    }

    private fun sendDeleteCollect(info: ActionInfo) {
        val intent = Intent()
        intent.action = "delete_collect_v2"
        intent.putExtra("nns_video_id", if (info.playback.actionType == 21) null else info.payload.id)
        intent.putExtra("nns_no_record", "1")
        println("ChongQingActionBroadcastHelper 删除收藏 ${intent.extras}")
        AbsPluginApplication.getInst()?.sendBroadcast(intent)
    }

    /**
     * Sends nothing unless fillPayload stored a ChongQingPlayInfo.
     */
    private fun sendAddHistory(info: ActionInfo) {
        val playInfo = info.data as? ChongQingPlayInfo
        if (playInfo != null) {
            val intent = buildOpenUrl(info)
            intent.action = "add_playlist_v2"
            intent.putExtra("nns_played_time_len", playInfo.playedTime)
            println("ChongQingActionBroadcastHelper 同步历史 ${intent.extras}")
            AbsPluginApplication.getInst()?.sendBroadcast(intent)
        }
    }

    private fun sendDeleteHistory(info: ActionInfo, clear: Boolean) {
        val intent = Intent()
        intent.action = "delete_playlist_v2"
        intent.putExtra("nns_video_id", if (clear) null else info.payload.id)
        println("ChongQingActionBroadcastHelper 删除历史 ${intent.extras}")
        AbsPluginApplication.getInst()?.sendBroadcast(intent)
    }

    /**
     * totalEpisodes defaults to 1 and every other field to empty or 0 until fillPayload assigns
     * them.
     */
    private inner class ChongQingPlayInfo {
        var episodeId = ""
        var onlineTime = ""
        var duration = 0
        var playedTime = 0
        var totalEpisodes = 1
    }

    companion object
}
