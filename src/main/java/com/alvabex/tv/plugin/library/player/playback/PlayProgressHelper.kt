/*
 * Computes where playback should start for a stream and offers helpers for trial-watch highlight
 * windows, episode titles, the continue-watching label and fetching one stream from the network.
 * resolveStartPosition combines the related seek position or history duration with the
 * WatchTimeStore record and, for auto-play, the VideoPref progress, choosing by videoType. It then
 * clamps the result to the trial highlight window, the pending trial offset or the video length,
 * and records it in StatsRegistry. Whenever the history position is positive, the stored watch
 * time is cleared on the main thread.
 */
package com.alvabex.tv.plugin.library.player.playback

import android.os.Looper
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Observable
import com.alvabex.lightrx.Schedulers
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkResponseException
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.resp.SingleStreamResp
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.stats.StatsRegistry
import com.alvabex.tv.plugin.library.common.utility.video.WatchTimeStore
import com.alvabex.utility.GlobalHandler
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.pref.VideoPref

object PlayProgressHelper {
    @JvmField val instance = this

    fun resolveStartPosition(streamBean: StreamBean): Long {
        // Long-video first play in a series starts at the highlight start and skips every later
        // rule, including the StatsRegistry record.
        if (isLongVideoFirstPlay(streamBean)) {
            return streamBean.businessModel.highlightStartTime
        }
        // The related seek position wins over the history duration only when it is positive.
        var startPosition: Long = if (streamBean.businessModel.relatedStartSeekPos > 0) {
            streamBean.businessModel.relatedStartSeekPos
        } else {
            streamBean.historyDuration
        }
        var historyPosition = WatchTimeStore.getWatchTime(streamBean.video_id)
        // Example for videoType 1: a start of 30000 and a record of 45000 give 45000. Type 2 also
        // takes an equal record. Type 3 uses only the VideoPref progress for auto-play and 0
        // otherwise, and any other type starts at 0.
        when (streamBean.businessModel.videoType) {
            1 -> {
                if (streamBean.businessModel.isFromLynxAutoPlay) {
                    // 直接取本地记录的播放进度
                    historyPosition = VideoPref.tryGetVideoProgress(streamBean.video_id) ?: 0
                }
                if (historyPosition > startPosition) {
                    startPosition = historyPosition
                }
            }
            2 -> {
                if (historyPosition >= startPosition) {
                    startPosition = historyPosition
                }
            }
            3 -> {
                if (streamBean.businessModel.isFromLynxAutoPlay) {
                    // 直接取本地记录的播放进度
                    startPosition = VideoPref.tryGetVideoProgress(streamBean.video_id) ?: 0
                } else {
                    startPosition = 0
                }
            }
            else -> {
                startPosition = 0
            }
        }
        // The entry is cleared even for types where the record did not affect the start. The clear
        // runs directly on the main thread and is posted there from any other thread.
        if (historyPosition > 0) {
            ProgressReportRunnable(streamBean).run {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    this.run()
                } else {
                    GlobalHandler.getMainHandler().post(this)
                }
            }
        }
        // Example: with a highlight start of 120000 and an end of 480000, a start of 500000 or
        // 60000 becomes 120000.
        if (isTrailWatchPlay(streamBean)) {
            // 如果开始时间不在高光的区间内, 那么放到高光的开始位置, 超过高光的结束位置也改到高光的开始位置
            if (startPosition >= getHighlightEndTime(streamBean) || startPosition < streamBean.businessModel.highlightStartTime) {
                startPosition = streamBean.businessModel.highlightStartTime
            }
        } else if (isPendingTrailWatch(streamBean)) {
            // 起播位置超出试看时长则从头开始
            if (startPosition >= getHighlightOffset(streamBean)) {
                startPosition = 0
            }
        } else if (startPosition < 0 || startPosition / 1000f > streamBean.video_duration - 1) {
            startPosition = 0
        }
        if (!streamBean.businessModel.blockStartEvent) {
            StatsRegistry.INSTANCE.putDuration(streamBean.video_id, startPosition.toLong())
        }
        return startPosition
    }

    private class ProgressReportRunnable(private var mStreamBean: StreamBean) : Runnable {

        override fun run() {
            // 重置历史上报时间
            WatchTimeStore.removeWatchTime(mStreamBean.video_id)
        }
    }

    /**
     * Pending means trial watch is flagged and in-feed ads may show, but the real trial watch is
     * not set.
     */
    fun isPendingTrailWatch(streamBean: StreamBean?): Boolean {
        return streamBean != null && streamBean.businessModel.canShowIadInFeed && streamBean.businessModel.isTrailWatch && !streamBean.businessModel.realTrailWatch
    }

    fun getHighlightEndTime(streamBean: StreamBean?) : Long {
        // 获取当前activity的videoContext, 从播放实体中获取视频的长度
        var videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity())
        // The duration comes in seconds from the top activity's play entity bundle, not from the
        // stream, and is 0 when any part is missing.
        val realDuration = videoContext?.playEntity?.bundle?.getInt("real_duration", 0) ?: 0
        val videoDurationMs = realDuration * 1000L
        val highlightStartTime = streamBean?.businessModel?.highlightStartTime ?: 0
        // Example: a highlight start of 120000 in a 15-minute video (900000 ms) gets a 6-minute
        // window and ends at 480000. A start of 450000 in an 8-minute video (480000 ms) gets 1
        // minute, giving 510000, which is clamped to 480000.
        val highlightOffset = if (videoDurationMs >= 12 * 60 * 1000) { 6 * 60 * 1000 } else { 1 * 60 * 1000 }
        var highlightEndTime = highlightStartTime + highlightOffset
        // 如果结束时间直接到视频的末尾了, 那么需要提前结束
        if (videoDurationMs != 0L) {
            highlightEndTime = highlightEndTime.coerceAtMost(videoDurationMs)
        }
        return highlightEndTime
    }

    /**
     * Uses the same 12-minute threshold as getHighlightEndTime, but reads the stream's
     * video_duration in seconds instead of the bundle's real_duration.
     */
    fun getHighlightOffset(streamBean: StreamBean?): Int {
        return if ((streamBean?.video_duration ?: 0) >= 12 * 60) {
            6 * 60 * 1000
        } else {
            1 * 60 * 1000
        }
    }

    fun isLongVideoFirstPlay(streamBean: StreamBean?): Boolean {
        return StreamTypeUtils.isSeriesEpisode(streamBean) && streamBean?.businessModel?.isLongVideoInStreamFirstPlay == true
    }

    fun isTrailWatchPlay(streamBean: StreamBean?): Boolean {
        return StreamTypeUtils.isSeriesEpisode(streamBean) && streamBean?.businessModel?.isTrailWatch == true
    }

    /**
     * Converts the bundle's seconds to milliseconds, giving 0 when the entity or bundle is
     * missing.
     */
    fun getRealDurationMs(playEntity: PlayEntity?): Int {
        return (playEntity?.bundle?.getInt("real_duration", 0) ?: 0) * 1000
    }

    fun getStreamBean(playEntity: PlayEntity?): StreamBean? {
        return playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
    }


    /**
     * Returns an empty string when the list is empty, when the next index is out of range (as for
     * the last episode) or when the title is null.
     */
    fun getNextEpisodeTitle(curEpisodeIndex: Int, seriesStreams: List<StreamBean>?): String {
        if (seriesStreams.isNullOrEmpty()) return ""
        val next = curEpisodeIndex + 1
        if (next in 0 until seriesStreams.size) {
            val episodeTitle = seriesStreams[next].title
            if (episodeTitle != null) {
                return episodeTitle
            }
        }
        return ""
    }

    private class StreamRequestOnSubscribe(private val mGroupId: String) :
        Observable.OnSubscribe<SingleStreamResp> {

        override fun call(subscriber: Subscriber<in SingleStreamResp>) {
            requestStream(subscriber)
        }

        private fun requestStream(subscriber: Subscriber<in SingleStreamResp>) {
            // When offline, fails at once with NetworkDisconnectException and makes no request.
            val isNetworkAvailable = NetworkStateChecker.isNetworkAvailable()
            if (!isNetworkAvailable) {
                subscriber.onError(NetworkDisconnectException())
                return
            }
            val builder = UrlBuilder(TvConstants.TV_OTT_QUERY_STREAM_URL).addParam(
                "group_id",
                mGroupId
            )
            try {
                val response = NetworkUtilsCompat.executeGet(10 * 1024 * 1000, builder.build())
                val singleStreamResp =
                    GsonParseUtil.gson.fromJson(response, SingleStreamResp::class.java)
                // A missing response or data field gives a NetworkResponseException with no
                // message. Data with a message other than "success" gives one that carries that
                // message.
                if (singleStreamResp?.data == null) {
                    subscriber.onError(NetworkResponseException())
                    return
                }
                if ("success" == singleStreamResp.message) {
                    subscriber.onNext(singleStreamResp)
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(NetworkResponseException(singleStreamResp.message))
                }
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }

    /**
     * The request is made inside call, so it runs once per subscription: on the async scheduler,
     * with callbacks delivered on the main thread.
     */
    fun fetchStream(gid: String): Observable<SingleStreamResp> {
        return Observable.create(StreamRequestOnSubscribe(gid))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Example: a seekPos of 95000 ms is passed to formatDuration as 95 seconds and placed between
     * the prefix and suffix strings.
     */
    fun getContinueWatchText(seekPos: Long) : String {
        val prefix = AbsPluginApplication.getInst().resources.getString(R.string.play_continuation_continue_prefix)
        val suffix = AbsPluginApplication.getInst().resources.getString(R.string.play_continuation_continue_suffix)
        val formatHistoryTime = NumberFormatUtils.formatDuration(seekPos / 1000)
        val continueWatchText = "${prefix}${formatHistoryTime}${suffix}"
        return  continueWatchText
    }
}
