package com.alvabex.tv.plugin.videolayer.event

import android.os.SystemClock
import android.text.TextUtils
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.purchase.LongVideoReportParams
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.PlayCounter
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.player.event.CacheDirEvent
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.search.ISearchService
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import org.json.JSONObject

class DetailEnterReporter
{
    @Volatile
    private var lastReportTime: Long = 0
    private var cachedParams: JSONObject? = null
    private var impressionItemHolder: ImpressionItemHolder? = null
    private var impressionRecorder: IImpressionRecorder? = null
    private val impressionRecorders: MutableMap<String, IImpressionRecorder> = LinkedHashMap()
    private var playerOverlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)

    /**
     * 上报一次组播放数统计
     */
    fun recordPlayStart(entity: PlayEntity?, inquirer: VideoStateInquirer?, cacheDirEvent: CacheDirEvent?, voiceCommandCode: Int) {
        // The bean is read three times from the bundle. Reporting only starts when it is a
        // StreamBean and an inquirer exists; otherwise nothing is recorded and lastReportTime
        // stays unchanged.
        if (entity != null && entity.bundle != null
            && entity.bundle.getSerializable("streamBean") != null && entity.bundle.getSerializable(
                "streamBean") is StreamBean && inquirer != null
        ) {
            // The timestamp uses elapsedRealtime, so it is monotonic and not affected by
            // wall-clock changes. It is set on the caller's thread before the async work runs.
            this.lastReportTime = SystemClock.elapsedRealtime()
            var autoPlay = entity.bundle.getBoolean("autoPlay", false)
            var position = entity.bundle.getString("position", "detail")
            val profileTab = entity.bundle.getString("profile_tab")
            val streamBean = entity.bundle.getSerializable("streamBean") as StreamBean
            // Resolution and fullscreen state are read here, on the calling thread, so the worker
            // thread reports the player state as it was when play started.
            val resolution = inquirer.resolution
            val qulaity = resolution?.toString(0)
            val isFullScreen = inquirer.isFullScreen
            // The play counter's start is marked only if it is unset, so repeated plays keep the
            // first mark. The autoplay branches later report its count.
            PlayCounter.getInstance().markStartIfUnset()
            // All payload building and sending runs on a separate ThreadPlus named
            // "recordPlayStartEventAsync". autoPlay and position are captured and may be changed
            // inside it.
            ThreadPlus(object : Runnable
            {
                override fun run() {
                    // This is computed once before branching, and each branch merges
                    // getExtraObject() into the payload just before sending.
                    val shouldAttachExtra = shouldAttachExtra(entity, streamBean)
                    // block_style 103 is a separate path: it never adds the count, never sends
                    // impressions and never downgrades autoPlay.
                    if (streamBean.businessModel.block_style == 103) {
                        val param = JSONObject()
                        JsonUtils2.appendParams(param,
                            "cell_name", streamBean.businessModel.cell_name,
                            "rank_in_block", streamBean.businessModel.rank_in_block.toString(),
                            "video_clarity", qulaity,
                            "category_name", streamBean.businessModel.category_name)
                        if (streamBean.log_pb != null) {
                            JsonUtils2.appendParams(param,
                                "block_style", streamBean.log_pb.block_style,
                                "block_name", streamBean.log_pb.block_name,
                                "cell_type", streamBean.log_pb.cell_type,
                                "group_id", streamBean.log_pb.group_id,
                                "group_source", streamBean.log_pb.group_source,
                                "impr_id", streamBean.log_pb.impr_id,
                                "impr_type", streamBean.log_pb.impr_type
                            )
                        }
                        addCardParams(param, streamBean)
                        if (streamBean.productInfo != null) {
                            JsonUtils2.appendParams(param, "ecom_entrance_form", "video_product_card")
                        }
                        addVoiceCommand(voiceCommandCode, param)
                        addPlayerState(streamBean, inquirer, param)
                        addHotParams(param, streamBean)
                        addHotTopicInfo(streamBean, param)
                        // The operate event is sent from the payload built so far, so common
                        // params, hot-insert params and extras added after it are not part of it.
                        reportOperateEventFlagged("operate_video_play", streamBean, param, isFullScreen)
                        addCommonParams(streamBean, param)
                        addHotInsertParams(streamBean, inquirer, param, second = true)
                        if (shouldAttachExtra) {
                            JsonUtils2.merge(param, getExtraObject())
                        }
                        // The same event name rule applies in every branch: video_play_auto when
                        // autoPlay is still true, otherwise video_play.
                        AppLogCompat.onEventV3(if (autoPlay) "video_play_auto" else "video_play", param)
                    }
                    else if (streamBean.businessModel.videoType == 2) {
                        // position is reset to "detail" unless playback came from search autoplay,
                        // so a position passed in the bundle is kept only in that case.
                        if (!streamBean.businessModel.isFromSearchAutoPlay) {
                            position = "detail"
                        }
                        val streamParams = buildStreamParams(streamBean)
                        addCardParams(streamParams, streamBean)
                        addBaseInfo(streamParams, streamBean)
                        JsonUtils2.appendParams(streamParams,
                            "category_name", streamBean.businessModel.category_name,
                            "album_id", streamBean.businessModel.album_id.toString(),
                            "is_inner_feed", if (streamBean.businessModel.isInLongStream) "1" else "0",
                            "position", position,
                            "from_category_name", streamBean.businessModel.from_category_name,
                            "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                            "rank_in_block", streamBean.businessModel.rank_in_block.toString(),
                            "has_ad", "0",
                            "author_id", EventParamUtils.getAuthorId(streamBean),
                            "article_type", "0",
                            "video_clarity", qulaity,
                            "item_id", streamBean.businessModel.episode_id.toString(),
                            "is_fullscreen", EventParamUtils.getFullScreenFlag(streamBean, isFullScreen),
                            "total_duration", (streamBean.businessModel?.lv_real_duration!! * 1000).toString(),
                            "group_id",
                            (if (streamBean.group_source == 24) streamBean.businessModel.album_id else streamBean.businessModel.episode_id).toString(),
                            "group_source", streamBean.group_source.toString(),
                            "episode_type", streamBean.businessModel.episodeType.toString(),
                            "highlight_id", streamBean.businessModel.episode_id.toString(),
                            "is_highlight", if (!StreamTypeUtils.isSeriesEpisode(streamBean)) "2" else "1",
                            "from_group_id", streamBean.businessModel.from_gid,
                            "recommend_type", "recommend_feed")
                        // Any failure while parsing log_pb_album or filterCategory as JSON is
                        // swallowed, and the remaining keys in this block are skipped. The event
                        // is still sent with the params gathered so far.
                        try {
                            if (streamBean.businessModel.fromButton != -1) {
                                if (streamBean.businessModel.fromButton == 1) {
                                    streamParams.put("from_button", streamBean.businessModel.fullScreenFromButton)
                                }
                                else {
                                    streamParams.put("from_button", "list")
                                }
                            }
                            if (streamBean.businessModel.childGroupId > 0L) {
                                JsonUtils2.appendParam(streamParams, "child_group_id", streamBean.businessModel.childGroupId)
                            }
                            if (!TextUtils.isEmpty(streamBean.businessModel.log_pb_album)) {
                                val logExtraJsonObject = JSONObject(streamBean.businessModel.log_pb_album)
                                var logPb: JSONObject? = null
                                if (streamBean.log_pb != null) {
                                    logPb = streamBean.log_pb.toJsonObject()
                                }
                                val mode = streamBean.businessModel.mode
                                streamParams.put(
                                    "log_pb",
                                    LongVideoReportParams.buildReportParams(
                                        mode,
                                        logExtraJsonObject,
                                        logPb,
                                        streamBean.businessModel.from_gid
                                    ))
                            }
                            if (!TextUtils.isEmpty(streamBean.businessModel.filterCategory)) {
                                val jsonObject = JSONObject(streamBean.businessModel.filterCategory)
                                streamParams.put("filter_extra", jsonObject.opt("filter_extra"))
                            }
                            if (streamBean.productInfo != null) {
                                JsonUtils2.appendParams(streamParams, "ecom_entrance_form", "video_product_card")
                            }
                        } catch (exception: Exception) {
                        }
                        if (autoPlay) {
                            JsonUtils2.appendParams(streamParams, "count", PlayCounter.getInstance().count.toString())
                        }
                        addVoiceCommand(voiceCommandCode, streamParams)
                        addPlayerState(streamBean, inquirer, streamParams)
                        addHotParams(streamParams, streamBean)
                        addHotTopicInfo(streamBean, streamParams)
                        addEventParams(streamParams, streamBean, fromPlayStart = true)
                        // isAutoPlay is checked only after all params are filled, so it sees the
                        // final payload; when it returns true the event goes out as video_play,
                        // not video_play_auto.
                        if (isAutoPlay(streamParams, streamBean)) {
                            autoPlay = false
                        }
                        reportOperateEventFlagged("operate_video_play", streamBean, streamParams, isFullScreen)
                        if (shouldAttachExtra) {
                            JsonUtils2.merge(streamParams, getExtraObject())
                        }
                        AppLogCompat.onEventV3(if (autoPlay) "video_play_auto" else "video_play", streamParams)
                        if (streamBean.isImmersivePagePlay()) {
                            recordImpression(streamBean)
                        }
                    }
                    else {
                        // This branch covers everything that is neither block_style 103 nor
                        // videoType 2. item_id here comes from group_id, not from episode_id.
                        JsonUtils2.buildJsonObject(
                            "position", position,
                            "article_type", "video",
                            "item_id", streamBean.group_id.toString(),
                            "video_clarity", qulaity,
                            "is_fullscreen", EventParamUtils.getFullScreenFlag(streamBean, isFullScreen),
                            "author_id", streamBean.log_pb?.author_id ?: streamBean.user_info?.userId,
                            "is_following", if (streamBean.user_info?.isFollow == true) "1" else "0",
                            "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                            "from_category_name", streamBean.businessModel.from_category_name,
                            "from_group_id", streamBean.businessModel.from_gid
                        ).also { json ->
                            addBaseInfo(json, streamBean)
                            addPlayerEventParams(json, cacheDirEvent)
                            addCardParams(json, streamBean)
                            if (profileTab != null) {
                                JsonUtils2.appendParam(json, "profile_tab", profileTab)
                            }
                            if (streamBean.hot_info != null) {
                                JsonUtils2.appendParam(json, "event_id", streamBean.hot_info.hot_id)
                                JsonUtils2.appendParam(json, "event_app", "aweme")
                                if (!TextUtils.isEmpty(streamBean.businessModel.from_category_name)) {
                                    JsonUtils2.appendParam(json, "from_category_name", streamBean.businessModel.from_category_name)
                                }
                                if (streamBean.businessModel.landing_group_id != 0L) {
                                    JsonUtils2.appendParam(json, "landing_gid", streamBean.businessModel.landing_group_id)
                                }
                            }
                            if (!TextUtils.isEmpty(streamBean.businessModel.parentImprType)) {
                                JsonUtils2.appendParam(json, "parent_impr_type", streamBean.businessModel.parentImprType)
                            }
                            if (streamBean.businessModel.category_name != null && streamBean.businessModel.category_name.length > 0) {
                                JsonUtils2.appendParam(json, "category_name", streamBean.businessModel.category_name)
                            }
                            if (streamBean.businessModel.childGroupId > 0L) {
                                JsonUtils2.appendParam(json, "child_group_id", streamBean.businessModel.childGroupId)
                            }
                            // This repeats the event_app and event_id writes made under the
                            // earlier hot_info check, so with hot_info set both keys end up with
                            // the same values either way.
                            if (streamBean.hot_info != null) {
                                JsonUtils2.appendParam(json, "event_app", "aweme")
                                JsonUtils2.appendParam(json, "event_id", streamBean.hot_info.hot_id)
                            }
                            JsonUtils2.appendParam(json, "anti_addiction", if (streamBean.businessModel.isAntiAddictionVideo) 1 else 0)
                            // This runs before addHotTopicInfo, which writes event_app again from
                            // group_source; when both write a key, the later write wins if
                            // appendParam overwrites.
                            addHotInsertParams(streamBean, inquirer, json, second = true)
                            addTrackParams(json, streamBean)
                            // log_pb is appended even when it is null, so the value passed depends
                            // on how appendParam treats null.
                            JsonUtils2.appendParam(json, "log_pb", if (streamBean.log_pb != null) streamBean.log_pb.toJsonObject() else null)
                            if (autoPlay) {
                                JsonUtils2.appendParams(json, "count", PlayCounter.getInstance().count.toString())
                            }
                            addEventParams(json, streamBean, fromPlayStart = true)
                            JsonUtils2.appendParams(json, "speed", streamBean.businessModel.speed.toString())

                            if (streamBean.productInfo != null) {
                                JsonUtils2.appendParams(json, "ecom_entrance_form", "video_product_card")
                            }
                            addVoiceCommand(voiceCommandCode, json)
                            addPlayerState(streamBean, inquirer, json)
                            addHotParams(json, streamBean)
                            addHotTopicInfo(streamBean, json)
                            // Same downgrade as in the long-video branch: once isAutoPlay matches
                            // on the finished json, the event name drops back to video_play.
                            if (isAutoPlay(json, streamBean)) {
                                autoPlay = false
                            }
                            reportOperateEventFlagged("operate_video_play", streamBean, json, isFullScreen)
                            addCommonParams(streamBean, json)
                            buildDetailParams(json, streamBean)
                            if (shouldAttachExtra) {
                                JsonUtils2.merge(json, getExtraObject())
                            }
                            AppLogCompat.onEventV3(if (autoPlay) "video_play_auto" else "video_play", json)
                            // json["is_fullscreen"] is compared with the string "1", so this holds
                            // only when getFullScreenFlag put the text "1" there; a numeric 1
                            // would not match.
                            if(json["is_fullscreen"] == "1" && streamBean.businessModel.category_name == "xg_tv_slide"
                                || streamBean.isImmersivePagePlay())
                            {
                                recordImpression(streamBean)
                            }
                            // The anti-addiction settings are cleared only after the event is
                            // sent, and only for videos flagged as anti-addiction.
                            if (streamBean.businessModel.isAntiAddictionVideo) {
                                val antiAddictionComponent = PluginServiceLocator.obtainService(
                                    AntiAddictionComponents::class.java)
                                antiAddictionComponent.clearSettings()
                            }
                        }
                    }
                }
            }
                , "recordPlayStartEventAsync", true).start()
        }
    }

    // Only codes 1 to 5 produce a voice_command value. Zero, negative and unknown codes leave the
    // json unchanged.
    private fun addVoiceCommand(voiceCommandCode: Int, json: JSONObject) {
        if (voiceCommandCode > 0) {
            when (voiceCommandCode) {
                1 -> JsonUtils2.appendParam(json, "voice_command", "play")
                4 -> JsonUtils2.appendParam(json, "voice_command", "stop")
                3 -> JsonUtils2.appendParam(json, "voice_command", "skipToPrevious")
                2 -> JsonUtils2.appendParam(json, "voice_command", "skipToNext")
                5 -> JsonUtils2.appendParam(json, "voice_command", "episode")
            }
        }
    }

    // Null bean or null json makes this a no-op. Otherwise is_hotnews is always written, as "true"
    // or "false".
    private fun addHotTopicInfo(streamBean: StreamBean?, json: JSONObject?) {
        if (streamBean != null && json != null) {

            val sourceApp = when (streamBean.group_source) {
                308 -> "aweme"
                2 -> "video_article"
                else -> ""
            }
            // event_app is written even when hot_info is null, as an empty string for group
            // sources other than 308 and 2, so a value put there earlier is replaced.
            JsonUtils2.appendParam(json, "event_app", sourceApp)
            if (streamBean.hot_info != null) {
                JsonUtils2.appendParam(json, "event_id", streamBean.hot_info.hot_id)
                JsonUtils2.appendParam(json, "is_hotnews", "true")
                // A non-empty hot_info correlation type wins. Otherwise log_pb's correlation_type
                // is used, and if that is missing too, an empty string.
                JsonUtils2.appendParam(
                    json, "event_correlation", if (!TextUtils.isEmpty(streamBean.hot_info.getCorrelationType())
                ) streamBean.hot_info?.correlationType
                else streamBean.log_pb?.correlation_type ?: "")
                JsonUtils2.appendParam(json, "event_label", streamBean.hot_info.realLabel)
                JsonUtils2.appendParam(json, "event_rank", streamBean.hot_info.rank)
                // video_hot_info takes precedence over hot_info as the source for fillHotTopic
                // when both are present.
                if (streamBean.video_hot_info != null) {
                    fillHotTopic(json, streamBean.video_hot_info, streamBean)
                }
                else {
                    fillHotTopic(json, streamBean.hot_info, streamBean)
                }
            }
            else {
                JsonUtils2.appendParam(json, "is_hotnews", "false")
            }
        }
    }

    private val searchService by lazy { PluginServiceLocator.obtainService(ISearchService::class.java) }
}
