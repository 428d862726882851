/*
 * Records play events, adds and removes favorites and deletes play history through the
 * VideoStoreSDK singleton, chosen by the ActionInfo playback code. fillPayload copies fields from
 * a StreamBean or Episode into a private PlayEventData and stores it in ActionInfo.data. dispatch
 * then routes by code: the play-event and add-favorite paths read that stored object and return
 * early without it, while the deletions take ids from payload.videoId or playback.streamList.
 * trySendCollectBroadcast builds a bare ActionInfo when there is no data, and initSdkContext gives
 * the SDK the host application context.
 */
package com.alvabex.tv.plugin.action.broadcast

import android.content.Context

import com.huawei.himovie.tv.sdk.videostore.VideoStoreSDK
import com.huawei.himovie.tv.sdk.videostore.api.bean.PlayEvent
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.ss.android.common.applog.TeaAgent

class PlayHistorySdkHandler : BroadcastSender() {

    /**
     * Holds the values kept in ActionInfo.data between fillPayload and dispatch; buildOpenUrl and
     * addFavoriteFromInfo read volumeId and position from it.
     */
    private class PlayEventData {
        var volumeId: String = ""
        var vodName: String = ""
        var duration: Int = 0
        var position: Int = 0
        var episodeCount: Int = 1
        var title: String = ""
        var albumId: String = ""
    }

    companion object {
        /**
         * Sits in the companion object, so it can be called without a handler instance; it passes
         * the host application's context to the shared SDK instance.
         */
        fun initSdkContext() {
            VideoStoreSDK.getInstance().setApplicationContext(HostApplicationUtils.getContext())
        }
    }

    /**
     * Both branches fill the same fields and differ only in where the episode id and duration come
     * from: a StreamBean uses businessModel.episode_id and video_duration, an Episode uses
     * episode_id and video_info.duration. Position falls back to 0 when the video context
     * reference or its target is null. Data of any other type leaves eventInfo.data unchanged.
     */
    override fun fillPayload(eventInfo: ActionInfo, data: Any) {
        if (data is StreamBean) {
            val playEvent = PlayEventData()
            playEvent.volumeId = data.businessModel.episode_id.toString()
            playEvent.duration = data.video_duration.toInt()
            playEvent.episodeCount = data.businessModel.totalEpisodes
            playEvent.position = eventInfo.playback.videoContext?.get()?.currentPosition ?: 0
            playEvent.title = data.title
            playEvent.albumId = data.businessModel.album_id.toString()
            eventInfo.data = playEvent
        } else if (data is Episode) {
            val playEvent = PlayEventData()
            playEvent.volumeId = data.episode_id.toString()
            playEvent.duration = data.video_info.duration.toInt()
            playEvent.episodeCount = data.businessModel.totalEpisodes
            playEvent.position = eventInfo.playback.videoContext?.get()?.currentPosition ?: 0
            playEvent.title = data.title
            playEvent.albumId = data.businessModel.album_id.toString()
            eventInfo.data = playEvent
        }
    }

    /**
     * Code 1 adds a favorite. Codes 2 and 21 delete favorites, for one id or for a stream list.
     * Codes 30 and 39 delete history, for a stream list or for one id. Codes 31, 32, 36, 37 and 38
     * record a play event, and any other code does nothing.
     */
    override fun dispatch(info: ActionInfo) {
        when (info.playback.code) {
            1 -> addFavoriteFromInfo(info)
            2 -> removeSingleFavorite(info)
            21 -> removeFavorites(info)
            30 -> deleteHistoryBeans(info)
            39 -> deleteSingleHistory(info)
            31,
            32,
            36,
            37,
            38 -> buildOpenUrl(info)
        }
    }

    /**
     * When data is present the superclass handles it, and null is passed in place of streamList.
     * When data is null, a fresh ActionInfo carries only the type as its code and the list in
     * playback.streamList, the field that removeFavorites and deleteHistoryBeans read.
     */
    override fun trySendCollectBroadcast(
        type: Int,
        data: Any?,
        value: Int?,
        streamList: ArrayList<StreamBean>?,
        context: Context?
    ) {
        if (data != null) {
            super.trySendCollectBroadcast(type, data, value, null, context)
        } else {
            val info = ActionInfo()
            info.playback.code = type
            info.playback.streamList = streamList
            sendInfo(info)
        }
    }

    /**
     * Returns silently when fillPayload stored no PlayEventData. The action is 2 for code 31, 1
     * for 32 and 3 for 36, and 4 for any other code that reaches this method (37 and 38 from
     * dispatch).
     */
    private fun buildOpenUrl(info: ActionInfo) {
        val playEvent = (info.data as? PlayEventData) ?: return
        val vodId = info.payload.videoId
        val volumeId = playEvent.volumeId
        val action = when (info.playback.code) {
            31 -> {
                2
            }
            32 -> {
                1
            }
            36 -> {
                3
            }
            else -> {
                4
            }
        }

        val vodName = info.payload.videoName
        val volumeName = info.payload.volumeName
        // Only mode 1 is flagged as short video; every other mode sends 0.
        val shortVideoFlag = if (info.playback.mode == 1) 1 else 0

        // A volumeId of "0" is replaced by vodId. The position is divided by 1000 with integer
        // division, so 65999 becomes 65. playMode and overPreview are always 1.
        addPlayEvent(
            vodId,
            if ("0" == volumeId) vodId else volumeId,
            playEvent.position / 1000,
            1,
            action,
            1,
            vodName,
            volumeName,
            shortVideoFlag
        )
    }

    /**
     * Wraps the single payload.videoId in a list because the SDK deletion takes a list.
     */
    private fun deleteSingleHistory(info: ActionInfo) {
        val list = ArrayList<String>()
        list.add(info.payload.videoId)
        deletePlayHistory (list)
    }

    /**
     * Beans whose businessModel.videoType is 2 are keyed by album_id and all others by group_id. A
     * null streamList skips the SDK call. An empty list still calls it, with no ids.
     */
    private fun deleteHistoryBeans(info: ActionInfo) {
        val list = info.playback.streamList
        if (list != null) {
            val ids = ArrayList<String>()
            for (bean in list) {
                ids.add(
                    if (bean.businessModel.videoType == 2)
                        bean.businessModel.album_id.toString()
                    else
                        bean.group_id.toString()
                )
            }

            deletePlayHistory(ids)
        }
    }

    private fun removeSingleFavorite(info: ActionInfo) {
        val videoId = info.payload.videoId
        val list = ArrayList<String>()
        list.add(videoId)
        deleteFavorites(list)
    }

    /**
     * Picks ids the same way as deleteHistoryBeans: album_id for videoType 2 and group_id
     * otherwise. It applies them to favorites.
     */
    private fun removeFavorites(info: ActionInfo) {
        val beans = info.playback.streamList
        if (beans != null) {
            val vodIdList = ArrayList<String>()
            for (bean in beans) {
                vodIdList.add(
                    if (bean.businessModel.videoType == 2)
                        bean.businessModel.album_id.toString()
                    else
                        bean.group_id.toString()
                )
            }

            deleteFavorites(vodIdList)
        }
    }

    /**
     * Does nothing without the PlayEventData from fillPayload. As in buildOpenUrl, a volumeId of
     * "0" is replaced by the video id, so both arguments become payload.videoId.
     */
    private fun addFavoriteFromInfo(info: ActionInfo) {
        val pe = info.data as? PlayEventData ?: return
        val volumeId = pe.volumeId

        if ("0" == volumeId) {
            addFavorite(info.payload.videoId, info.payload.videoId)
        } else {
            addFavorite(info.payload.videoId, volumeId)
        }
    }

    /**
     * Only StreamBean data passes this check, while the history and general checks accept any
     * data.
     */
    override fun isEligibleForPlayback(data: Any): Boolean {
        return data is StreamBean
    }

    override fun isEligibleForHistory(data: Any): Boolean {
        return true
    }

    override fun isEligible(data: Any): Boolean {
        return true
    }

    /**
     * No time is read from the bean: any non-null bean gives 0 and null gives Long.MAX_VALUE.
     */
    override fun getRecordedTime(bean: StreamBean?): Long {
        if (bean != null) {
            return 0L
        }
        return Long.MAX_VALUE
    }

    /**
     * Modes 1, 2 and 3 get a threshold of 0, and any other mode gets Long.MAX_VALUE.
     */
    override fun getWatchThreshold(info: ActionInfo): Long {
        return when (info.playback.mode) {
            1, 2, 3 -> {
                0L
            }
            else -> {
                Long.MAX_VALUE
            }
        }
    }

    override fun isSupportedType(type: Int): Boolean {
        return true
    }

    /**
     * playEventId is the hashCode of the server device id concatenated with the current
     * millisecond time, so it can be negative. Two events from one device in the same millisecond
     * get the same id. The event goes to the SDK first, and the same fields are then printed to
     * standard output.
     */
    private fun addPlayEvent(
        vodId: String,
        volumeId: String,
        playtime: Int,
        playMode: Int,
        action: Int,
        overPreview: Int,
        vodName: String,
        volumeName: String,
        shortVideoFlag: Int
    ) {
        // 由设备ID和当前时间生成本次播放的ID
        val playEventId: String = (TeaAgent.getServerDeviceId() + System.currentTimeMillis()).hashCode().toString()
        val event = PlayEvent()
        event.vodId = vodId
        event.volumeId = volumeId
        // 播放时长，单位秒
        event.playtime = playtime
        event.action = action
        // 每次播放的ID
        event.playEventId = playEventId
        event.playMode = playMode
        event.overPreview = overPreview
        // 视频名称
        event.vodName = vodName
        //剧集名称
        event.volumeName = volumeName
        // 短视频标识（0：非短视频，1：短视频）
        event.shortVideoFlag = shortVideoFlag

        VideoStoreSDK.getInstance().addPlayEvent(event)
        val sb: StringBuffer = StringBuffer(",playEvent: ")
            .append("vodId=").append(vodId)
            .append(",volumeId=").append(volumeId)
            .append(",playTime=").append(playtime).append("S")
            .append(",action=").append(action)
            .append(",playEventId=").append(playEventId)
            .append(",playMode=").append(playMode)
            .append(",overPreview=").append(overPreview)
            .append(",vodName=").append(vodName)
            .append(",volumeName=").append(volumeName)
            .append(",shortVideoFlag=").append(shortVideoFlag)
        println("HuaWeiActionBroadcastHelper harmony sdk, invoke addPlayEvent$sb")
    }

    /**
     * Calls the SDK before logging. Each id is followed by a comma, so the log line ends with one,
     * and an empty list logs only the prefix.
     */
    private fun deletePlayHistory(vodIdList: List<String>) {
        val sb = StringBuffer(",vodIdList: ")
        VideoStoreSDK.getInstance().deletePlayHistory(vodIdList)
        for (vodId in vodIdList) {
            sb.append(vodId).append(",")
        }
        println("HuaWeiActionBroadcastHelper harmony sdk, invoke deletePlayHistory$sb")
    }

    /**
     * Passes both ids unchanged to the SDK, then logs them.
     */
    private fun addFavorite(vodId: String, volumeId: String) {
        VideoStoreSDK.getInstance().addFavorite(vodId, volumeId)
        val sb: StringBuffer = StringBuffer(",info: ")
            .append("vodId=").append(vodId)
            .append(",volumeId=").append(volumeId)
        println("HuaWeiActionBroadcastHelper harmony sdk, invoke addFavorite$sb")
    }

    /**
     * The only public SDK wrapper here, so it can be called directly on a handler instance; it
     * logs ids the same way deletePlayHistory does.
     */
    fun deleteFavorites(vodIdList: List<String>) {
        VideoStoreSDK.getInstance().deleteFavorite(vodIdList)
        val sb: StringBuffer = StringBuffer(",vodIdList: ")
        for (vodId in vodIdList) {
            sb.append(vodId).append(",")
        }
        println("HuaWeiActionBroadcastHelper harmony sdk, invoke deleteFavorite$sb")
    }
}
