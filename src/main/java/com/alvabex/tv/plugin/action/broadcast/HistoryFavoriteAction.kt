/*
 * Turns playback events into Android broadcasts that add or delete favorites and add or delete
 * watch history. fillPayload copies fields from a StreamBean or an Episode into a HistoryInfo
 * stored in ActionInfo.data. dispatch later picks a broadcast from the playback event code. The
 * two add paths read that HistoryInfo back, so fillPayload must run on the same ActionInfo first,
 * or they return without sending anything. onCancel passes the event code and video context to the
 * InteractionHandler service.
 */
package com.alvabex.tv.plugin.action.broadcast

import android.content.Intent
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.BusinessModel
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.interaction.InteractionHandler

class HistoryFavoriteAction : BroadcastSender() {

    /**
     * A snapshot shared by fillPayload and the two add broadcasts; a field keeps its default when
     * its source is absent, as currentPosition stays 0 without a live video context.
     */
    private inner class HistoryInfo {
        var duration: Int = 0

        var episodeId: String = ""

        var title: String = ""

        var episodeCount: Int = 1

        var updateInfo: String = ""

        var currentPosition: Int = 0
    }

    override fun getRecordedTime(bean: StreamBean?): Long {
        return 0
    }

    override fun isSupportedType(type: Int): Boolean {
        // Only type code 2 is accepted here, while PlayRecordAction rejects every type code.
        return type == 2
    }

    override fun isEligible(data: Any): Boolean {
        return data is Episode
    }

    override fun isEligibleForPlayback(data: Any): Boolean {
        // Playback data qualifies only as a StreamBean whose business model has videoType 2, and
        // history eligibility below reuses this exact test.
        return data is StreamBean && data.businessModel.videoType == 2
    }

    override fun shouldNotify(data: Any): Boolean {
        return true
    }

    override fun isWatchedEnough(info: ActionInfo): Boolean {
        return true
    }

    override fun isEligibleForHistory(data: Any): Boolean {
        return isEligibleForPlayback(data)
    }


    override fun fillPayload(eventInfo: ActionInfo, data: Any) {
        if (data is StreamBean) {
            val history = HistoryInfo()
            // video_duration is scaled by 1000, so 90 becomes 90000, whereas PlayRecordAction
            // sends its duration unscaled.
            history.duration = data.video_duration.toInt() * 1000
            history.episodeId = data.businessModel.episode_id.toString()
            history.title = data.title
            history.episodeCount = data.businessModel.totalEpisodes
            history.updateInfo = buildUpdateStatus(data.businessModel)

            // The context reference may be null or its target gone; in either case currentPosition
            // keeps 0.
            eventInfo.playback.videoContextRef?.get()?.let { it ->
                history.currentPosition = it.currentPosition
            }
            eventInfo.data = history
        } else if (data is Episode) {
            val history = HistoryInfo()
            // Same fields as the StreamBean branch, but the duration comes from video_info and the
            // episode id from the Episode itself.
            history.duration = data.video_info.duration.toInt() * 1000
            history.episodeId = data.episode_id.toString()
            history.title = data.title
            history.episodeCount = data.businessModel.totalEpisodes
            history.updateInfo = buildUpdateStatus(data.businessModel)

            eventInfo.playback.videoContextRef?.get()?.let { it ->
                history.currentPosition = it.currentPosition
            }

            eventInfo.data = history
        }
    }

    override fun dispatch(info: ActionInfo) {
        // Code 1 adds a favorite, 2 and 21 delete favorites, 30 and 39 delete history, and every
        // other code tries a history add, which still drops codes that have no event name.
        when (info.playback.eventType) {
            1 -> buildOpenUrl(info)
            2, 21 -> sendFavoriteDelete(info)
            30 -> sendHistoryDelete(info, true)
            39 -> sendHistoryDelete(info, false)
            else -> sendHistoryAdd(info)
        }
    }

    /**
     * 删除观看历史
     *
     * @param clear  是否清空历史记录, 如果清空videoId为空
     */
    private fun sendHistoryDelete(info: ActionInfo, clear: Boolean) {
        val intent = Intent()
        intent.action = "com.tv.history.del.tolauncher"
        intent.putExtra("srcApp", "com.alvabex.tv.action.ACTION_ENTER")
        intent.putExtra("videoId", if (clear) "" else info.payload.videoId)
        // The safe call skips the broadcast when no application instance is available.
        AbsPluginApplication.getInst()?.sendBroadcast(intent)
    }

    private fun buildOpenUrl(info: ActionInfo) {
        // Returns before building any intent unless fillPayload stored a HistoryInfo on this
        // ActionInfo.
        val history = info.data as? HistoryInfo ?: return

        val intent = Intent()
        intent.action = "com.tv.favorite.add"
        intent.putExtra("srcApp", "com.alvabex.tv.action.ACTION_ENTER")
        intent.putExtra("videoId", info.payload.videoId)
        intent.putExtra("videoName", info.payload.videoName)
        intent.putExtra("videoImgUrl", info.payload.videoImgUrl)
        intent.putExtra("episodeId", history.episodeId)
        intent.putExtra("episodeName", history.title)
        intent.putExtra("episodeCount", history.episodeCount)
        intent.putExtra("updateInfo", history.updateInfo)
        intent.putExtra("duration", history.duration)
        // The extras match the history-add intent except for the action and this cmdInfo value.
        intent.putExtra("cmdInfo", "favorite")
        intent.putExtra("currentPosition", history.currentPosition)
        AbsPluginApplication.getInst()?.sendBroadcast(intent)
    }

    private fun sendFavoriteDelete(eventInfo: ActionInfo) {
        val intent = Intent()
        intent.action = "com.tv.favorite.del.tolauncher"
        intent.putExtra("srcApp", "com.alvabex.tv.action.ACTION_ENTER")
        // Event 21 sends an empty videoId and event 2 sends the payload's id, the same pattern
        // sendHistoryDelete uses for codes 30 and 39.
        intent.putExtra("videoId",
                if (eventInfo.playback.eventType == 21) {
                    ""
                } else {
                    eventInfo.payload.videoId
                })
        AbsPluginApplication.getInst()?.sendBroadcast(intent)
    }

    private fun sendHistoryAdd(info: ActionInfo) {
        val history = info.data as? HistoryInfo ?: return

        val intent = Intent()
        intent.action = "com.tv.history.add"
        intent.putExtra("srcApp", "com.alvabex.tv.action.ACTION_ENTER")
        intent.putExtra("videoId", info.payload.videoId)
        intent.putExtra("videoName", info.payload.videoName)
        intent.putExtra("videoImgUrl", info.payload.videoImgUrl)
        intent.putExtra("episodeId", history.episodeId)
        intent.putExtra("episodeName", history.title)
        intent.putExtra("episodeCount", history.episodeCount)
        intent.putExtra("updateInfo", history.updateInfo)
        intent.putExtra("duration", history.duration)
        intent.putExtra("cmdInfo", "history")
        intent.putExtra("currentPosition", history.currentPosition)
        // A null event name makes the elvis return before sending, so a code such as 33 builds the
        // intent but broadcasts nothing.
        getEventName(info)?.let { intent.putExtra("event", it) } ?: return
        AbsPluginApplication.getInst()?.sendBroadcast(intent)
    }

    // Event name reported with a history record; events without a name are not reported.
    private fun getEventName(info: ActionInfo): String? {
        return when (info.playback.eventType) {
            31 -> "pause"
            32 -> "start"
            34 -> "forward"
            35 -> "rewind"
            36 -> "playing"
            37 -> "stop"
            38 -> "complete"
            else -> null
        }
    }

    private fun buildUpdateStatus(businessModel: BusinessModel): String {
        val albumType = businessModel.albumTypeStr
        // A film album type returns an empty string at once; variety uses 期 and every other type
        // uses 集 as the suffix.
        val suffix = when (albumType) {
            "电影" -> return ""
            "综艺" -> "期"
            else -> "集"
        }

        var updateInfo = ""
        // With updateStatus 1 and latestSeq 12 on a variety album, the result is "更新至12期"; with
        // updateStatus 2 and totalEpisodes 40 on another type, it is "40集全"; any other status or a
        // zero count gives "".
        if (businessModel.updateStatus == 1 && businessModel.latestSeq > 0) {
            return "更新至${businessModel.latestSeq}${suffix}"
        } else if (businessModel.updateStatus == 2 && businessModel.totalEpisodes > 0) {
            updateInfo = "${businessModel.totalEpisodes}${suffix}全"
        }
        return updateInfo
    }

    override fun onCancel(info: ActionInfo) {
        // The handler comes from the service locator on each cancel and receives the event code
        // together with the reference to the video context.
        val handler = PluginServiceLocator.obtainService(InteractionHandler::class.java)
        val eventType = info.playback.eventType
        handler.doPlayState(eventType, info.playback.videoContextRef)
    }
}
