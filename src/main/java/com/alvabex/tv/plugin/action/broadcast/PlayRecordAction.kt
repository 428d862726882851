/*
 * Sends a play-record broadcast when playback starts, plays, pauses or stops. fillPayload stores
 * the position, duration, episode and a type label in a PlayRecordInfo on ActionInfo.data.
 * dispatch maps the event code to a play state and broadcasts only when both that state and the
 * record exist. The intent carries the payload fields and an open_url JSON built from the schema.
 * Watch thresholds depend on the video type.
 */
package com.alvabex.tv.plugin.action.broadcast

import android.content.Intent
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.utility.JsonUtil

class PlayRecordAction : BroadcastSender() {

    companion object {
        /**
         * Returned by both getRecordedTime and getWatchThreshold for video types 1 and 2.
         */
        private const val MIN_WATCH_TIME_SHORT = 5000L
    }

    private inner class PlayRecordInfo {
        var currentPosition: Int = 0

        var duration: Int = 0

        var episodeId: String = ""

        val episodeName: String = ""

        var episodeCount: Int = 1

        var videoType: String = ""
    }

    override fun getRecordedTime(bean: StreamBean?): Long {
        // Type 3 needs 0 and types 1 and 2 need 5000, while a null bean or an unknown type gives
        // Long.MAX_VALUE.
        return if (bean != null) {
            when (bean.businessModel.videoType) {
                1, 2 -> MIN_WATCH_TIME_SHORT
                3 -> 0L
                else -> Long.MAX_VALUE
            }
        } else {
            Long.MAX_VALUE
        }
    }

    override fun getWatchThreshold(info: ActionInfo): Long {
        // Same mapping as getRecordedTime, but it reads the type from the playback info instead of
        // a bean.
        return when (info.playback.videoType) {
            1, 2 -> MIN_WATCH_TIME_SHORT
            3 -> 0
            else -> Long.MAX_VALUE
        }
    }

    override fun isSupportedType(type: Int): Boolean {
        // Rejects every type code; isEligible and isEligibleForHistory also return false, while
        // isEligibleForPlayback accepts any data.
        return false
    }

    override fun fillPayload(eventInfo: ActionInfo, data: Any) {
        if (data is StreamBean) {
            val playRecord = PlayRecordInfo()
            eventInfo.playback.videoContextRef?.get()?.let { it ->
                playRecord.currentPosition = it.currentPosition
            }
            // Passed on unscaled, unlike the ×1000 conversion in HistoryFavoriteAction.
            playRecord.duration = data.video_duration.toInt()
            // Type 1 takes group_id and a category name from FeedView, type 2 leaves episodeId
            // empty and uses the album's episode count and type, and type 3 is labelled 短视频; other
            // types keep the defaults.
            when (eventInfo.playback.videoType) {
                1 -> {
                    playRecord.episodeId = data.group_id.toString()
                    playRecord.episodeCount = 1
                    playRecord.videoType = PluginServiceLocator.obtainService(FeedView::class.java)
                            .getCategoryName(data.businessModel.category_name)
                }
                2 -> {
                    playRecord.episodeCount = data.businessModel.totalEpisodes
                    // A null album type string becomes "" so that the extra is never null.
                    playRecord.videoType = data.businessModel.albumTypeStr ?: ""
                }
                3 -> {
                    playRecord.episodeId = data.group_id.toString()
                    playRecord.episodeCount = 1
                    playRecord.videoType = "短视频"
                }
            }

            eventInfo.data = playRecord
        }
    }

    override fun isEligible(data: Any): Boolean {
        return false
    }

    override fun isEligibleForPlayback(data: Any): Boolean {
        return true
    }

    override fun isEligibleForHistory(data: Any): Boolean {
        return false
    }

    override fun dispatch(info: ActionInfo) {
        val intent = Intent()
        // Despite its name, buildOpenUrl returns the play state code, not a URL.
        val state = buildOpenUrl(info)

        val playRecord = info.data as? PlayRecordInfo
        // For example, event 34 maps to a null state, so nothing is sent even when fillPayload has
        // already stored a record.
        if (state != null && playRecord != null) {
            val openUrl = JsonUtil.buildJsonObject("open_url", info.payload.schema).toString()
            intent.action = "com.tv.playrecord.add.to.konka.videorecords"
            // This flag lets the broadcast also reach receivers in apps that are in the stopped
            // state.
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            intent.putExtra("playState", state)
            intent.putExtra("videoId", info.payload.videoId)
            intent.putExtra("videoName", info.payload.videoName)
            intent.putExtra("videoImgUrl", info.payload.videoImgUrl)
            intent.putExtra("videoType", playRecord.videoType)
            intent.putExtra("episodeId", playRecord.episodeId)
            intent.putExtra("episodeName", playRecord.episodeName)
            intent.putExtra("episodeCount", playRecord.episodeCount)
            intent.putExtra("currentPosition", playRecord.currentPosition)
            intent.putExtra("duration", playRecord.duration)
            intent.putExtra("packageName", "com.alvabex.android.tv.wasu")
            intent.putExtra("startType", 0)
            intent.putExtra("paramType", 1)
            intent.putExtra("action", "com.alvabex.tv.action.ACTION_ENTER")
            intent.putExtra("paramsJson", openUrl)
            AbsPluginApplication.getInst()?.sendBroadcast(intent)
        }
    }

    // Maps the playback event code to the play state sent with the record; null means no broadcast.
    private fun buildOpenUrl(info: ActionInfo): Int? {
        // For example, 32 gives state 1 and 37 gives state 4, while 38 and the seek codes 34 and
        // 35 give null and produce no record.
        return when (info.playback.eventType) {
            32 -> 1
            36 -> 3
            31 -> 2
            37 -> 4
            else -> null
        }
    }

}
