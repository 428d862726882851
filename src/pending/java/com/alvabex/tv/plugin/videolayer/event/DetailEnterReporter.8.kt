package com.alvabex.tv.plugin.videolayer.event

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.purchase.LongVideoReportParams
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AutoPlayCountHelper
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.player.event.CacheDirEvent
import com.alvabex.tv.plugin.service.lynx.TvPlayerService
import com.alvabex.tv.plugin.service.search.ISearchService
import com.alvabex.tv.plugin.videolayer.history.WatchHistoryUploader
import com.alvabex.utility.JsonUtil
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.api.VideoStateInquirerExt
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.utils.TimeUtils
import org.json.JSONObject

/**
 * Builds and sends the "video_over" family of analytics events when playback of a PlayEntity ends,
 * and tracks impression recorders for the entries it reports on.
 */
class DetailEnterReporter {

    private val searchService: ISearchService? by lazy {
        PluginServiceLocator.obtainService(ISearchService::class.java)
    }

    private var commonParams: JSONObject? = null

    @Volatile
    private var lastReportTime = 0L

    private var impressionItemHolder: ImpressionItemHolder? = null

    private var impressionRecorder: IImpressionRecorder? = null

    private val impressionRecorders: MutableMap<String, IImpressionRecorder> = LinkedHashMap()

    fun reportVideoOver(
        entity: PlayEntity?,
        inquirer: VideoStateInquirer?,
        cacheDirEvent: CacheDirEvent?,
        voiceCommand: Int,
        trailWatchOffset: Int?,
    ) {
        entity ?: return
        entity.bundle ?: return
        val bundle = entity.bundle
        var isAutoSubmit = bundle.getBoolean("autoPlay", false)
        val profileTab = bundle.getString("profile_tab")
        val placeFrom = bundle.getString("position", "list")
        bundle.getSerializable("streamBean") ?: return
        bundle.getSerializable("streamBean") as? StreamBean ?: return
        val streamBean = bundle.getSerializable("streamBean") as StreamBean
        val hasCommonParams = resolveExtra(entity, streamBean)

        inquirer ?: return
        var startPosition = inquirer.startPlayPosition
        var cacheStartPosition: Long = 0L
        if (streamBean.businessModel.blockStartEvent) {
            // 从缓存的起播位置开始计算，之前跳过的部分计入观看时长
            val tvPlayerService: TvPlayerService? =
                PluginServiceLocator.obtainService(TvPlayerService::class.java)
            // Minus one means no cache entry or no player service, in which case the start
            // position and the duration offset are left unchanged.
            val cachedSize = tvPlayerService?.getCachedSize(streamBean.video_id) ?: -1L
            if (cachedSize > -1) {
                // Example: start position 90000 ms with a cached size of 30000 gives
                // cacheStartPosition 60000 and a new start of 30000, so the 60000 ms skipped
                // before the cached point is added back to the watched duration below.
                cacheStartPosition = startPosition - cachedSize
                // A cached size larger than the start position would give a negative offset;
                // clamping to zero keeps the watched duration from shrinking.
                if (cacheStartPosition < 0) {
                    cacheStartPosition = 0
                }
                startPosition = cachedSize
            }
        }
        val currentPosition = inquirer.currentPosition
        val duration = inquirer.duration
        val startPositionPercent = TimeUtils.timeToFloatPercent(startPosition, duration)
        var currentPositionPercent = TimeUtils.timeToFloatPercent(currentPosition, duration)
        // Either completion signal forces the percent to 100, so a stop a few milliseconds before
        // the end still counts as fully watched.
        if ((inquirer is VideoStateInquirerExt && (inquirer as VideoStateInquirerExt).isCompleted) ||
            inquirer.isVideoPlayCompleted
        ) {
            currentPositionPercent = 100F
        }
        // Includes the skipped span computed above; it is zero unless blockStartEvent is set and a
        // cached size was found.
        var actualWatchDuration = inquirer.watchedDuration + cacheStartPosition
        // Block style 103 returns early with its own event, so none of the videoType branches
        // below run for it.
        if (streamBean.businessModel.block_style == 103) {
            // block_style 103 单独上报
            val jsonParams = JSONObject()
            putVipInfo(jsonParams, streamBean)
            JsonUtil.appendJsonObject(
                jsonParams,
                "block_style", streamBean.businessModel.block_style.toString(),
                "block_name", streamBean.businessModel.block_name,
                "cell_type", streamBean.cell_type.toString(),
                "cell_name", streamBean.businessModel.cell_name,
                "rank_in_block", streamBean.businessModel.rank_in_block.toString(),
                "duration", actualWatchDuration.toString(),
                "percent", currentPositionPercent.toString(),
                "group_id", streamBean.group_id.toString(),
                "group_source", streamBean.group_source.toString(),
                "video_clarity", inquirer.resolution?.toString(0),
                "category_name", streamBean.businessModel.category_name,
                "impr_id", streamBean.log_pb?.impr_id,
                "impr_type", streamBean.log_pb?.impr_type,
                "total_duration", duration.toString(),
                "non_act_duration",
                ((SystemClock.elapsedRealtime()) - AutoPlayCountHelper.getInstance()
                    .getStartTime()).toString()
            )
            //电商相关的埋点
            if (streamBean.productInfo != null) {
                JsonUtil.appendJsonObject(
                    jsonParams, "ecom_entrance_form", "video_product_card"
                )
            }
            addHotTopicInfo(streamBean, jsonParams)
            addVoiceCommand(voiceCommand, jsonParams)
            putResolutionInfo(streamBean, inquirer, jsonParams)
            addOpenApiParams(streamBean, jsonParams)
            addHotInsertParams(streamBean, inquirer, jsonParams, flag2 = true)
            // In this branch the built fields are merged into commonParams, and commonParams
            // itself is what gets sent. If resolveExtra found no common params, the send goes out
            // with whatever commonParams already holds, which may be null or left over from an
            // earlier entity.
            if (hasCommonParams) {
                JsonUtil.mergeJsonObject(commonParams, jsonParams)
            }
            AppLogCompat.onEventV3(
                if (isAutoSubmit) "video_over_auto" else "video_over", commonParams
            )
            // The operate event gets jsonParams only, not the merged commonParams.
            reportOperateEvent("operate_video_over", streamBean, jsonParams, inquirer)
            return
        }
        when (streamBean.businessModel.videoType) {
            2 -> {
                // The "position" field keeps the bundle's position only for search autoplay; every
                // other long-video play reports "detail".
                var categoryName = placeFrom
                if (!streamBean.businessModel.isFromSearchAutoPlay) {
                    categoryName = "detail"
                }
                if (streamBean.businessModel.isTrailWatch) {
                    // 试看时加上传入的时长补偿
                    actualWatchDuration += (trailWatchOffset ?: 0)
                }

                val videoEvent0 = buildStreamParams(streamBean)

                putPageInfo(videoEvent0, streamBean)
                putVipInfo(videoEvent0, streamBean)
                JsonUtil.appendJsonObject(
                    videoEvent0,
                    "album_id", streamBean.businessModel.album_id.toString(),
                    "is_inner_feed", if (streamBean.businessModel.isInLongStream) "1" else "0",
                    "category_name", streamBean.businessModel.category_name,
                    "from_category_name", streamBean.businessModel.from_category_name,
                    "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                    "rank_in_block", streamBean.businessModel.rank_in_block.toString(),
                    "position", categoryName,
                    "has_ad", "0",
                    "author_id", EventParamUtils.getAuthorId(streamBean),
                    "article_type", "video",
                    "video_clarity", inquirer.resolution?.toString(0),
                    "item_id", streamBean.businessModel.episode_id.toString(),
                    "is_fullscreen", EventParamUtils.getFullScreenFlag(streamBean, inquirer),
                    "from_percent", startPositionPercent.toString(),
                    "percent", currentPositionPercent.toString(),
                    "duration", actualWatchDuration.toString(),
                    "total_duration", duration.toString(),
                    "non_act_duration",
                    ((SystemClock.elapsedRealtime()) - AutoPlayCountHelper.getInstance().getStartTime())
                        .toString(),
                    "group_id",
                    (if (streamBean.group_source == 24) streamBean.businessModel.album_id else streamBean.businessModel.episode_id).toString(),
                    "group_source", streamBean.group_source.toString(),
                    "episode_type", streamBean.businessModel.episodeType.toString(),
                    "highlight_id", streamBean.businessModel.episode_id.toString(),
                    "is_highlight",
                    if (!StreamTypeUtils.isSeriesEpisode(streamBean)) "2" else "1",
                    "from_group_id", streamBean.businessModel.from_gid,
                    "recommend_type", "recommend_feed",
                )
                // Any failure while parsing log_pb_album or filterCategory as JSON skips the
                // remaining optional fields in this block, including the e-commerce flag. The
                // event is still sent without them.
                try {
                    // Minus one means no button source, so from_button is left out. A value of 1
                    // uses the full-screen button name, and any other value reports "list".
                    if (streamBean.businessModel.fromButton != -1) {
                        if (streamBean.businessModel.fromButton == 1) {
                            videoEvent0.put(
                                "from_button",
                                streamBean.businessModel.fullScreenFromButton
                            )
                        } else {
                            videoEvent0.put("from_button", "list")
                        }
                    }
                    if (streamBean.businessModel.childGroupId > 0) {
                        JsonUtil.safePut(videoEvent0, "child_group_id", streamBean.businessModel.childGroupId)
                    }
                    if (!TextUtils.isEmpty(streamBean.businessModel.log_pb_album)) {
                        videoEvent0.put(
                            "log_pb",
                            LongVideoReportParams.buildReportParams(
                                streamBean.businessModel.mode,
                                JSONObject(streamBean.businessModel.log_pb_album),
                                streamBean.log_pb?.toJsonObject(),
                                streamBean.businessModel.from_gid
                            )
                        )
                    }
                    if (!TextUtils.isEmpty(streamBean.businessModel.filterCategory)) {
                        val filterCategoryObject = JSONObject(streamBean.businessModel.filterCategory)
                        videoEvent0.put("filter_extra", filterCategoryObject.opt("filter_extra"))
                    }

                    //电商相关的埋点
                    if (streamBean.productInfo != null) {
                        JsonUtil.appendJsonObject(
                            videoEvent0, "ecom_entrance_form", "video_product_card"
                        )
                    }
                } catch (jsonException: Exception) {
                    // 解析失败时忽略
                }
                if (isAutoSubmit) {
                    JsonUtil.appendJsonObject(
                        videoEvent0,
                        "count", AutoPlayCountHelper.getInstance().getCount().toString()
                    )
                }
                addSearchParams(videoEvent0, streamBean, true, true)
                addVoiceCommand(voiceCommand, videoEvent0)
                putResolutionInfo(streamBean, inquirer, videoEvent0)
                addOpenApiParams(streamBean, videoEvent0)
                // A consumed category click downgrades the event to plain "video_over" and clears
                // the flag, so the click is attributed only once.
                if (addCategoryClickParams(videoEvent0, streamBean)) {
                    streamBean.businessModel.isSelectedCategoryClick = false
                    isAutoSubmit = false
                }
                // The operate event goes out before the common params are merged, so it never
                // carries them.
                reportOperateEvent("operate_video_over", streamBean, videoEvent0, inquirer)
                // blockOverEvent suppresses only the AppLog event; the operate event above and the
                // impression pause below still happen.
                if (!streamBean.businessModel.blockOverEvent) {
                    if (hasCommonParams) {
                        JsonUtil.mergeJsonObject(videoEvent0, commonParams)
                    }
                    AppLogCompat.onEventV3(
                        if (isAutoSubmit) "video_over_auto" else "video_over", videoEvent0
                    )
                }
                if (streamBean.isImmersivePagePlay()) {
                    pauseImpression()
                }
            }
            else -> {
                // The immersive over-play report is sent only when login is enabled and the
                // account check returns false.
                if (HostBuildUtils.isEnableLogin()) {
                    val accountService =
                        BDAccountDelegate.instance(AbsPluginApplication.getInst() as Context)
                    if (!accountService.a()) {
                        reportImmersiveOverPlay(streamBean, inquirer)
                    }
                }
                // author_id comes from log_pb when it has one, and falls back to user_info
                // otherwise.
                var videoEvent: JSONObject = JsonUtil.buildJsonObject(
                    "position", placeFrom,
                    "article_type", "video",
                    "item_id", streamBean.group_id.toString(),
                    "from_percent", startPositionPercent.toString(),
                    "percent", currentPositionPercent.toString(),
                    "duration", actualWatchDuration.toString(),
                    "video_clarity", inquirer.resolution?.toString(0),
                    "is_fullscreen", EventParamUtils.getFullScreenFlag(streamBean, inquirer),
                    "total_duration", duration.toString(),
                    "author_id", streamBean.log_pb?.takeIf {
                        it.author_id != null
                    }?.author_id ?: streamBean.user_info?.userId,
                    "is_following", if (streamBean.user_info?.isFollow == true) "1" else "0",
                    "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                    "non_act_duration",
                    (SystemClock.elapsedRealtime() - AutoPlayCountHelper.getInstance().getStartTime()).toString(),
                    "from_category_name", streamBean.businessModel.from_category_name,
                    "from_group_id", streamBean.businessModel.from_gid
                )
                putPageInfo(videoEvent, streamBean)
                putDirectionInfo(videoEvent, cacheDirEvent)
                putVipInfo(videoEvent, streamBean)
                if (profileTab != null) {
                    JsonUtil.safePut(videoEvent, "profile_tab", profileTab)
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.parentImprType)) {
                    JsonUtil.safePut(videoEvent, "parent_impr_type", streamBean.businessModel.parentImprType)
                }
                if (!streamBean.businessModel.category_name.isNullOrEmpty()) {
                    JsonUtil.safePut(videoEvent, "category_name", streamBean.businessModel.category_name)
                }
                if (streamBean.businessModel.childGroupId > 0) {
                    JsonUtil.safePut(videoEvent, "child_group_id", streamBean.businessModel.childGroupId)
                }
                if (streamBean.hot_info != null) {
                    if (!TextUtils.isEmpty(streamBean.businessModel.from_category_name)) {
                        JsonUtil.safePut(
                            videoEvent, "from_category_name", streamBean.businessModel.from_category_name
                        )
                    }
                    // Zero is treated as no landing group and is left out.
                    if (streamBean.businessModel.landing_group_id != 0L) {
                        JsonUtil.safePut(
                            videoEvent, "landing_gid", streamBean.businessModel.landing_group_id
                        )
                    }
                }
                JsonUtil.safePut(
                    videoEvent, "anti_addiction", if (streamBean.businessModel.isAntiAddictionVideo) 1 else 0
                )
                addHotInsertParams(streamBean, inquirer, videoEvent, flag2 = true)
                addAuthorPageParams(videoEvent, streamBean)
                JsonUtil.safePut(videoEvent, "log_pb", streamBean.log_pb?.toJsonObject())
                if (isAutoSubmit) {
                    JsonUtil.appendJsonObject(
                        videoEvent,
                        "count", AutoPlayCountHelper.getInstance().getCount().toString()
                    )
                }
                addHotTopicInfo(streamBean, videoEvent)
                addVoiceCommand(voiceCommand, videoEvent)
                if (!TextUtils.isEmpty(streamBean.businessModel.searchId)) {
                    videoEvent.put("search_id", streamBean.businessModel.searchId)
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.requestId)) {
                    videoEvent.put("request_id", streamBean.businessModel.requestId)
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.searchResultId)) {
                    videoEvent.put("search_result_id", streamBean.businessModel.searchResultId)
                }
                if ("xg_tv_hotnews" == streamBean.businessModel.category_name) {
                    JsonUtil.safePut(
                        videoEvent, "source", streamBean.businessModel.hotTopicSceneEnterFullScreenSource
                    )
                }
                if (streamBean.productInfo != null) {
                    JsonUtil.appendJsonObject(
                        videoEvent, "ecom_entrance_form", "video_product_card"
                    )
                }
                addSearchParams(videoEvent, streamBean, true, true)
                putResolutionInfo(streamBean, inquirer, videoEvent)
                addOpenApiParams(streamBean, videoEvent)
                JsonUtil.appendJsonObject(videoEvent, "speed", streamBean.businessModel.speed.toString())
                // Same one-time category-click handling as the long-video branch.
                if (addCategoryClickParams(videoEvent, streamBean)) {
                    streamBean.businessModel.isSelectedCategoryClick = false
                    isAutoSubmit = false
                }
                // The operate event is sent before the e-commerce params and the common params are
                // added, so it lacks both.
                reportOperateEvent("operate_video_over", streamBean, videoEvent, inquirer)
                addEcommerceParams(videoEvent, streamBean)
                if (!streamBean.businessModel.blockOverEvent) {
                    if (hasCommonParams) {
                        JsonUtil.mergeJsonObject(videoEvent, commonParams)
                    }
                    AppLogCompat.onEventV3(
                        if (isAutoSubmit) "video_over_auto" else "video_over", videoEvent
                    )
                }
                // When the setting is positive, the second event replaces videoEvent. Its st, ts
                // and nad fields are in whole seconds; for example, 65432 ms watched becomes "65".
                if (PluginSettings.inst().mUploadRecWatchHistoryNum.get().toInt() > 0) {
                    //满足一定条件上报播放记录
                    videoEvent = JsonUtil.buildJsonObject(
                        "gid", streamBean.group_id.toString(),
                        "st", (actualWatchDuration / 1_000L).toString(),
                        "ts", (System.currentTimeMillis() / 1_000L).toString(),
                        "it", "1",
                        "nad", (((SystemClock.elapsedRealtime()) - AutoPlayCountHelper.getInstance()
                            .getStartTime()) / 1_000L).toString(),
                    )
                    // The playback flags are set on both paths. The second flag records whether a
                    // history report was built.
                    WatchHistoryUploader.buildReport(videoEvent)
                    WatchHistoryUploader.setPlaybackFlags(true, true)
                } else {
                    WatchHistoryUploader.setPlaybackFlags(true, false)
                }
                // Impressions are paused only for the slide category or immersive-page play,
                // matching the immersive check in the long-video branch.
                if (streamBean.businessModel.category_name == "xg_tv_slide" || streamBean.isImmersivePagePlay()) {
                    pauseImpression()
                }
            }
        }
    }
}
