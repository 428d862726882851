/*
 * Announces play-record changes to other apps as broadcast intents sent through the plugin
 * application instance. fillPayload derives a private PlayRecordInfo from a StreamBean according
 * to the playback mode and stores it in ActionInfo.data. dispatch then sends a clear intent for
 * code 30 and a delete intent for code 39. Every other code gets an add intent built from the
 * stored info. No intent is sent when AbsPluginApplication.getInst() returns null.
 */
package com.alvabex.tv.plugin.action.broadcast

import android.content.Intent

import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.jupiter.builddependencies.util.ImportantLog

class PlayRecordBroadcastHandler : BroadcastSender() {

    /**
     * The defaults describe an unpaid, non-long record with videoType 0, one episode and an empty
     * episode id. fillPayload overrides only what the mode and album type supply.
     */
    private inner class PlayRecordInfo {
        var position = 0
        var duration = 0
        var episodeId: String = ""
        var episodeName: String = ""
        var episodeCount: Int = 1
        var videoType = 0
        var longVideo = false
        var pay = 0
    }

    /**
     * Only StreamBean data is handled. Modes 1 and 3 set videoType 0, and any mode other than 1, 2
     * or 3 keeps the defaults. All of them still copy the title, position and duration.
     */
    override fun fillPayload(eventInfo: ActionInfo, data: Any) {
        if (data is StreamBean) {
            val playEvent = PlayRecordInfo()
            playEvent.episodeName = data.title
            playEvent.position = eventInfo.playback.videoContext?.get()?.currentPosition ?: 0
            playEvent.duration = data.video_duration.toInt()
            when (eventInfo.playback.mode) {
                1 -> {
                    playEvent.videoType = 0
                }
                2 -> {
                    playEvent.videoType = 0
                    playEvent.longVideo = true

                    if (data.businessModel.isPaidVideo) {
                        playEvent.pay = 1
                    }
                    // albumTypeStr maps the listed strings to videoType 1 through 5, and unlisted
                    // strings keep 0. For example, the second listed string gives videoType 2,
                    // with episodeId taken from businessModel.rank.
                    when (data.businessModel.albumTypeStr) {
                        "电影" -> {
                            playEvent.videoType = 1
                        }
                        "电视剧" -> {
                            playEvent.videoType = 2
                            playEvent.episodeId = data.businessModel.rank.toString()
                        }
                        "动画", "卡通" -> {
                            playEvent.videoType = 3
                            playEvent.episodeId = data.businessModel.rank.toString()
                        }
                        "体育" -> {
                            playEvent.videoType = 4
                        }
                        "娱乐", "综艺", "纪录片" -> {
                            playEvent.videoType = 5
                            // The label is copied only when it is non-null, so episodeId otherwise
                            // keeps its empty default.
                            if (data.businessModel.label != null) {
                                playEvent.episodeId = data.businessModel.label
                            }
                        }
                        else -> {}
                    }
                    // episodeCount is set for every mode-2 item, whatever its album type.
                    playEvent.episodeCount = data.businessModel.totalEpisodes
                }
                3 -> {
                    playEvent.videoType = 0
                }
            }
            eventInfo.data = playEvent
        }
    }

    /**
     * Any code other than 30 and 39 is handled as an add, with no fixed list.
     */
    override fun dispatch(info: ActionInfo) {
        when (info.playback.code) {
            30 -> sendClearRecord(info)
            39 -> sendDeleteRecord(info)
            else -> buildOpenUrl(info)
        }
    }

    /**
     * Mode 3 items are never announced. Nothing is sent when fillPayload stored no PlayRecordInfo.
     */
    private fun buildOpenUrl(info: ActionInfo) {
        if (info.playback.mode == 3) {
            return
        }
        val playEvent = info.data as? PlayRecordInfo ?: return
        val videoImgUrl = info.payload.videoImgUrl
        val intent = Intent()
        intent.action = "com.alvabex.android.tv.wasu.action.playrecord.add"
        intent.putExtra("srcApp", info.payload.srcApp)
        intent.putExtra("videoId", info.payload.videoId)
        intent.putExtra("videoName", info.payload.videoName)
        intent.putExtra("videoImgUrl", videoImgUrl)
        intent.putExtra("videoType", playEvent.videoType)
        intent.putExtra("episodeId", playEvent.episodeId)
        intent.putExtra("episodeName", playEvent.episodeName)
        intent.putExtra("episodeCount", playEvent.episodeCount)
        intent.putExtra("currentPosition", playEvent.position)
        // duration is multiplied by 1000 while currentPosition is sent as read, so a duration of
        // 90 is sent as 90000.
        intent.putExtra("duration", playEvent.duration * 1000)
        intent.putExtra("isLongVideo", playEvent.longVideo)
        intent.putExtra("isPay", playEvent.pay)
        intent.putExtra("appIcon", "http://cdn.example/obj/tv-app/app_icon.png")
        ImportantLog.d("GiantActionBroadcastHelper", "doPlayRecordBroadcast, action=com.alvabex.android.tv.wasu.action.playrecord.add")
        AbsPluginApplication.getInst()?.sendBroadcast(intent)
    }

    /**
     * clearType is 1 in mode 2 and 2 in every other mode.
     */
    private fun sendClearRecord(info: ActionInfo) {
        val intent = Intent()
        intent.action = "com.alvabex.android.tv.wasu.action.playrecord.clear"
        intent.putExtra("clearType",
            if (info.playback.mode == 2) 1 else 2)
        AbsPluginApplication.getInst()?.sendBroadcast(intent)
    }

    /**
     * This intent carries only the video id.
     */
    private fun sendDeleteRecord(info: ActionInfo) {
        val intent = Intent()
        intent.action = "com.alvabex.android.tv.wasu.action.playrecord.del"
        intent.putExtra("videoId", info.payload.videoId)
        AbsPluginApplication.getInst()?.sendBroadcast(intent)
    }

    /**
     * Every check here returns true except isEligible, which always returns false.
     */
    override fun isEligibleForPlayback(data: Any): Boolean = true

    override fun isEligibleForHistory(data: Any): Boolean = true

    override fun isEligible(data: Any): Boolean = false

    override fun isSupportedType(type: Int): Boolean = true

}
