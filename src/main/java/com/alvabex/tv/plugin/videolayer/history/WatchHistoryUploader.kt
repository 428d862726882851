/*
 * Tracks one player's watch progress to decide when play history and play records are sent, and
 * also acts as a PlayerStatsReporter. uploadHistory sends history at most once per instance until
 * setHasUploaded resets the flag. reportWatchHistory sends a play record on every call that passes
 * the position threshold, and both methods skip that threshold for videoType 3. recordWatchTime
 * stores the latest wall-clock time and group id once the position reaches 10000. A static,
 * bounded queue of watch-history JSON is shared by all instances, and buildReport attaches it to
 * outgoing reports.
 */
package com.alvabex.tv.plugin.videolayer.history

import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.service.playercomponent.PlayerStatsReporter
import com.alvabex.utility.JsonUtil
import com.alvabex.vmmapping.ModelMappingCenter
import com.ss.android.videoshop.api.VideoStateInquirer
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class WatchHistoryUploader : PlayerStatsReporter {

    /**
     * Wall-clock millis set by recordWatchTime and returned by getCurrentPosition; stays 0 until
     * set.
     */
    private var lastWatchTime = 0L
    private var lastGroupId = 0L
    /**
     * Read once when the instance is built, so later settings changes do not affect this instance.
     */
    private val minUploadHistoryTime = PluginSettings.inst().mVideoPlayRecordMinTime.get()
    /**
     * 10000, compared with the player's currentPosition in recordWatchTime.
     */
    private val recordThreshold = 10 * 1000

    /**
     * Limits uploadHistory to one send per instance; only setHasUploaded clears it.
     */
    private var hasUploaded = false

    fun setHasUploaded(uploaded: Boolean) {
        hasUploaded = uploaded
    }

    /**
     * Returns the last recorded wall-clock time, not the player's position.
     */
    override fun getCurrentPosition(): Long {
        return lastWatchTime
    }

    fun setLastWatchTime(lastWatchTime: Long) {
        this.lastWatchTime = lastWatchTime
    }

    /**
     * Returns the last recorded group id, not a duration.
     */
    override fun getDuration(): Long {
        return lastGroupId
    }

    fun setLastGroupId(lastGroupId: Long) {
        this.lastGroupId = lastGroupId
    }

    /**
     * True when the shared queue is empty or the configured upload count is zero or less, meaning
     * there is no history to attach.
     */
    override fun isPlaying(): Boolean {
        return (historyQueue.size <= 0 || PluginSettings.inst().mUploadRecWatchHistoryNum.get() <= 0)
    }

    override fun buildReport(params: JSONObject): JSONObject {
        //观看历史不为空且上报数量大于0时，附带观看历史
        if (!isPlaying()) {
            // The shared queue itself, not a copy made here, is put under "tv_watch_history", and
            // the same params object is returned.
            JsonUtil.put(params, "tv_watch_history", historyQueue)
        }
        return params
    }

    /**
     * Logs the queue size against the configured maximum, together with the caller's thread and
     * empty-data flags; no state changes.
     */
    override fun setPlaybackFlags(isUiThread: Boolean, isDataEmpty: Boolean) {
        AppLogCompat.onEventV3(
            "event_upload_rec_watch_history_when_request",
            "curNum", "" + historyQueue.size,
            "maxNum",
            "" + PluginSettings.inst().mUploadRecWatchHistoryNum.get(),
            "UIThread", isUiThread.toString(),
            "isDataEmpty", isDataEmpty.toString()
        )
    }

    /**
     * 播放进度大于等于播放历史开始上报最小阈值，上传播放历史
     */
    fun uploadHistory(streamBean: StreamBean?, inquirer: VideoStateInquirer?) {
        if (streamBean == null || inquirer == null) {
            return
        }
        // hasUploaded blocks repeat sends, and forbidUploadHistory blocks sending entirely.
        if (hasUploaded || streamBean.businessModel.forbidUploadHistory) {
            return
        }
        val isLoopVideo = streamBean.businessModel.videoType == 3
        //videoType为3时，不判断最小阈值
        if (isLoopVideo) {
            // The flag is set before the send, so a later call returns early even if this send
            // throws.
            hasUploaded = true
            PlayHistoryReporter.getInstance().uploadHistory(streamBean, inquirer)
            return
        }
        val position = inquirer.currentPosition
        // With a minimum of 5000 and positions of 3000 then 6000, the first call sends nothing and
        // the second sends once.
        if (position >= minUploadHistoryTime) {
            hasUploaded = true
            PlayHistoryReporter.getInstance().uploadHistory(streamBean, inquirer)
        }
    }

    /**
     * 记录观看历史
     */
    fun reportWatchHistory(streamBean: StreamBean?, inquirer: VideoStateInquirer?) {
        if (streamBean == null || inquirer == null) {
            return
        }
        // Unlike uploadHistory, no hasUploaded guard applies here, so each qualifying call records
        // again.
        val isLoop = streamBean.businessModel.videoType == 3
        //videoType为3时，不判断最小阈值
        if (!isLoop) {
            val position = inquirer.currentPosition
            if (position < minUploadHistoryTime) {
                return
            }
        }
        //forbidUploadHistory为true，不上报历史
        if (!streamBean.businessModel.forbidUploadHistory) {
            // The bean's historyDuration is updated and its bindings notified before the record
            // values are read.
            streamBean.historyDuration = inquirer.currentPosition.toLong()
            ModelMappingCenter.notifyBindings(streamBean)

            // All values are read on the calling thread first, so the background upload uses this
            // snapshot and does not read inquirer or streamBean.
            val videoSource: String = inquirer.watchedDuration.toString()
            val videoPlayData: String = inquirer.currentPosition.toString()
            val isSeries =
                StreamTypeUtils.isSeriesEpisode(streamBean)
            val videoType: Int = streamBean.businessModel.videoType
            val videoId = streamBean.group_id
            val endVideoId = streamBean.video_id
            val itemId = streamBean.item_id
            val episodeId: Long = streamBean.businessModel.episode_id
            val parentEpisodeId: Long =
                streamBean.businessModel.parent_episode_id
            val albumId: Long = streamBean.businessModel.album_id
            val rank: Int = streamBean.businessModel.rank
            val userId: String = streamBean.user_info?.user_id ?: ""
            // The setting chooses between a new ThreadPlus for each call and a synchronous upload
            // on the caller's thread.
            if (PluginSettings.inst().mSaveRCAsync.enable()) {
                val thread = ThreadPlus({
                    PlayHistoryReporter.getInstance().uploadPlayRecord(
                        videoType,
                        videoId,
                        endVideoId,
                        itemId,
                        episodeId,
                        isSeries,
                        parentEpisodeId,
                        albumId,
                        rank,
                        userId,
                        videoSource,
                        videoPlayData
                    )
                }, "UploadHistory", true)
                thread.start()
            } else {
                PlayHistoryReporter.getInstance().uploadPlayRecord(
                    videoType,
                    videoId,
                    endVideoId,
                    itemId,
                    episodeId,
                    isSeries,
                    parentEpisodeId,
                    albumId,
                    rank,
                    userId,
                    videoSource,
                    videoPlayData
                )
            }
        }
    }

    /**
     * 播放进度大于等于10秒时，记录观看时间和groupId
     */
    fun recordWatchTime(streamBean: StreamBean?, inquirer: VideoStateInquirer?) {
        if (streamBean == null || inquirer == null) {
            return
        }
        // Stores the current wall-clock time, not the position: a position of 12000 records now
        // plus this bean's group id, while 9000 changes nothing.
        if (inquirer.currentPosition >= recordThreshold) {
            lastWatchTime = System.currentTimeMillis()
            lastGroupId = streamBean.group_id
        }
    }

    companion object {
        /**
         * Static, so every instance and both companion helpers share one concurrent queue.
         */
        private val historyQueue = ConcurrentLinkedQueue<JSONObject>()

        fun getHistoryQueue(): ConcurrentLinkedQueue<JSONObject> {
            return historyQueue
        }

        /**
         * 添加观看历史，超出上报数量时移除最早的记录
         */
        @JvmStatic
        fun addToQueue(data: JSONObject) {
            historyQueue.add(data)
            // Trims from the head, oldest first: with a maximum of 3, a fourth add removes the
            // earliest entry, and a maximum of 0 or less empties the queue after every add.
            while (historyQueue.size > PluginSettings.inst().mUploadRecWatchHistoryNum.get()) {
                historyQueue.poll()
            }
        }

        @JvmStatic
        fun logUploadEvent(syncEvent: Boolean?, hasTryAdd: Boolean?) {
            AppLogCompat.onEventV3(
                "event_upload_rec_watch_history",
                "curNum", "" + historyQueue.size,
                "maxNum",
                "" + PluginSettings.inst().mUploadRecWatchHistoryNum.get(),
                "syncEvent", syncEvent?.toString() ?: "",
                "hasTryAdd", hasTryAdd?.toString() ?: ""
            )
        }
    }
}
