package com.alvabex.tv.plugin.videolayer.event

import android.os.SystemClock
import android.text.TextUtils
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.log.LogPbBuilder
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
import kotlin.jvm.Volatile
import org.json.JSONObject

class DetailEnterReporter {

    @Volatile
    private var lastReportTime = 0L
    private var commonParams: JSONObject? = null
    private var impressionHolder: ImpressionItemHolder? = null
    private var impressionRecorder: IImpressionRecorder? = null
    private val searchService: ISearchService by lazy {
        PluginServiceLocator.obtainService(ISearchService::class.java)
    }
    private val impressionRecorders: MutableMap<String, IImpressionRecorder> = LinkedHashMap()

    fun recordPlayOverEvent(
        entity: PlayEntity?,
        inquirer: VideoStateInquirer?,
        playerEvent: CacheDirEvent?,
        eventType: Int,
        trailWatchDuration: Int?
    ) {
        if (entity?.bundle != null && inquirer != null) {
            val bundle = entity.bundle
            var autoPlay = bundle.getBoolean("autoPlay", false)
            val profileTab = bundle.getString("profile_tab")
            var position: String? = bundle.getString("position", "list")
            if (bundle.getSerializable("streamBean") != null
                && bundle.getSerializable("streamBean") is StreamBean
            ) {
                val bean = bundle.getSerializable("streamBean") as StreamBean
                var startPlayPosition = inquirer.startPlayPosition.toLong()
                var startOffset = 0L
                // When the start event was blocked, measure from the recorded start position instead.
                if (bean.businessModel.blockStartEvent) {
                    val recordedPosition = PluginServiceLocator.obtainService(TvPlayerService::class.java)
                        .getStartPlayPosition(bean.video_id)
                    // A value of -1 or lower means no start position was recorded for this video,
                    // so the inquirer's own start position and a zero offset are kept.
                    if (recordedPosition > -1) {
                        val diff = startPlayPosition - recordedPosition
                        // A negative diff means the player reports a start before the recorded
                        // one; the offset stays 0 but the recorded position is still used as the
                        // start.
                        if (diff >= 0L) {
                            startOffset = diff
                        }
                        startPlayPosition = recordedPosition
                    }
                }
                val currentPosition = inquirer.currentPosition.toLong()
                val duration = inquirer.duration.toLong()
                // from_percent is measured from the adjusted start position, so a blocked start
                // event reports where the recorded play began.
                val fromPercent = TimeUtils.timeToFloatPercent(startPlayPosition, duration)
                var percent = TimeUtils.timeToFloatPercent(currentPosition, duration)
                // Completion forces percent to 100 even when the position falls short of the
                // duration at the end of playback.
                if (inquirer is VideoStateInquirerExt && inquirer.isCompleted) {
                    percent = 100.0F
                } else if (inquirer.isVideoPlayCompleted) {
                    percent = 100.0F
                }
                // The offset adds back the part played between the recorded start and the player's
                // start, so duration covers the whole watch. Example: recorded 10000 ms, player
                // start 25000 ms, watched 30000 ms gives 45000 ms.
                var watchedDuration = inquirer.watchedDuration.toLong() + startOffset
                val clarity = inquirer.resolution?.toString(0)
                val isFullScreen = inquirer.isFullScreen
                if (bean.businessModel.block_style != 103 && bean.businessModel.videoType != 2
                    && HostBuildUtils.isEnableLogin()
                ) {
                    val account = BDAccountDelegate.instance(AbsPluginApplication.getInst())
                    // Only a user who is not logged in triggers the no-login handling; block style
                    // 103 and video type 2 are excluded.
                    if (!account.a()) {
                        onPlayOverWithoutLogin(bean, inquirer)
                    }
                }
                // Everything below runs on a background thread; the values above are read from the
                // inquirer first, while they still describe this playback.
                ThreadPlus(Runnable {
                    // Evaluated on the background thread once, so every branch below sees the same
                    // answer.
                    val needCommonParams = shouldAttachCommonParams(entity, bean)
                    if (bean.businessModel.block_style == 103) {
                        val params = JSONObject()
                        addCommonEventParams(params, bean)
                        JsonUtil.appendJsonObject(
                            params,
                            "block_style", bean.businessModel.block_style.toString(),
                            "block_name", bean.businessModel.block_name,
                            "cell_type", bean.cell_type.toString(),
                            "cell_name", bean.businessModel.cell_name,
                            "rank_in_block", bean.businessModel.rank_in_block.toString(),
                            "duration", watchedDuration.toString(),
                            "percent", percent.toString(),
                            "group_id", bean.group_id.toString(),
                            "group_source", bean.group_source.toString(),
                            "video_clarity", clarity,
                            "category_name", bean.businessModel.category_name,
                            "impr_id", bean.log_pb?.impr_id,
                            "impr_type", bean.log_pb?.impr_type,
                            "total_duration", duration.toString(),
                            "non_act_duration",
                            (SystemClock.elapsedRealtime() - AutoPlayCountHelper.getInstance().lastActionTime).toString()
                        )
                        addEventTypeParams(eventType, params)
                        addPlayerState(bean, inquirer, params)
                        addStreamInfo(bean, params)
                        addHotInsertParams(bean, inquirer, params, isJump = true)
                        if (bean.productInfo != null) {
                            JsonUtil.appendJsonObject(params, "ecom_entrance_form", "video_product_card")
                        }
                        addCardParams(bean, params)
                        // In this branch the event params are merged into commonParams, and
                        // commonParams, not params, is sent as video_over.
                        if (needCommonParams) {
                            JsonUtil.mergeJsonObject(commonParams, params)
                        }
                        // If commonParams is null here, the event is sent with a null payload.
                        AppLogCompat.onEventV3(if (autoPlay) "video_over_auto" else "video_over", commonParams)
                        // The operate event gets the local params, not the merged commonParams.
                        reportOperateEventFlagged("operate_video_over", bean, params, isFullScreen)
                    } else if (bean.businessModel.videoType == 2) {
                        // Search auto-play keeps the bundle's position; any other long video
                        // reports "detail".
                        if (!bean.businessModel.isFromSearchAutoPlay) {
                            position = "detail"
                        }
                        if (bean.businessModel.isTrailWatch) {
                            // Trail watch time is passed in separately and added on top; a null
                            // value adds nothing.
                            watchedDuration += trailWatchDuration ?: 0
                        }
                        val params = buildStreamParams(bean)
                        addBaseInfo(params, bean)
                        addCommonEventParams(params, bean)
                        JsonUtil.appendJsonObject(
                            params,
                            "album_id", bean.businessModel.album_id.toString(),
                            "is_inner_feed", if (bean.businessModel.isInLongStream) "1" else "0",
                            "category_name", bean.businessModel.category_name,
                            "from_category_name", bean.businessModel.from_category_name,
                            "enter_from", EventParamUtils.getEnterFrom(bean.businessModel.category_name),
                            "rank_in_block", bean.businessModel.rank_in_block.toString(),
                            "position", position,
                            "has_ad", "0",
                            "author_id", EventParamUtils.getAuthorId(bean),
                            "article_type", "video",
                            "video_clarity", clarity,
                            "item_id", bean.businessModel.episode_id.toString(),
                            "is_fullscreen", EventParamUtils.getFullScreenValue(bean, isFullScreen),
                            "from_percent", fromPercent.toString(),
                            "percent", percent.toString(),
                            "duration", watchedDuration.toString(),
                            "total_duration", duration.toString(),
                            "non_act_duration",
                            (SystemClock.elapsedRealtime() - AutoPlayCountHelper.getInstance().lastActionTime).toString(),
                            "group_id",
                            (if (bean.group_source == 24) bean.businessModel.album_id else bean.businessModel.episode_id).toString(),
                            "group_source", bean.group_source.toString(),
                            "episode_type", bean.businessModel.episodeType.toString(),
                            "highlight_id", bean.businessModel.episode_id.toString(),
                            "is_highlight", if (!StreamTypeUtils.isHighlight(bean)) "2" else "1",
                            "from_group_id", bean.businessModel.from_gid,
                            "recommend_type", "recommend_feed"
                        )
                        // Any failure here, such as malformed log_pb_album or filterCategory JSON,
                        // drops the remaining extras but still sends the event.
                        try {
                            // -1 means no from_button; 1 uses the full-screen source, any other
                            // value reports "list".
                            if (bean.businessModel.fromButton != -1) {
                                if (bean.businessModel.fromButton == 1) {
                                    params.put("from_button", bean.businessModel.fullScreenFromButton)
                                } else {
                                    params.put("from_button", "list")
                                }
                            }
                            if (bean.businessModel.childGroupId > 0L) {
                                JsonUtil.putSafely(params, "child_group_id", bean.businessModel.childGroupId)
                            }
                            if (!TextUtils.isEmpty(bean.businessModel.log_pb_album)) {
                                params.put(
                                    "log_pb",
                                    LogPbBuilder.buildLogPb(
                                        bean.businessModel.mode,
                                        JSONObject(bean.businessModel.log_pb_album),
                                        bean.log_pb?.toJsonObject(),
                                        bean.businessModel.from_gid
                                    )
                                )
                            }
                            if (!TextUtils.isEmpty(bean.businessModel.filterCategory)) {
                                params.put(
                                    "filter_extra",
                                    JSONObject(bean.businessModel.filterCategory).opt("filter_extra")
                                )
                            }
                            if (bean.productInfo != null) {
                                JsonUtil.appendJsonObject(params, "ecom_entrance_form", "video_product_card")
                            }
                        } catch (e: Exception) {
                            // Optional extras; the event is sent without them.
                        }
                        if (autoPlay) {
                            JsonUtil.appendJsonObject(
                                params,
                                "count", AutoPlayCountHelper.getInstance().count.toString()
                            )
                        }
                        addEventTypeParams(eventType, params)
                        addPlayerState(bean, inquirer, params)
                        addStreamInfo(bean, params)
                        addEventParams(params, bean, true, true)
                        // A category-click play is reported once: the flag is cleared so later
                        // events are not marked too, and this event is sent as plain video_over.
                        if (isCategoryClickPlay(params, bean)) {
                            bean.businessModel.isSelectedCategoryClick = false
                            autoPlay = false
                        }
                        // The operate event is sent before commonParams is merged, so it never
                        // carries them, and it is sent even when blockOverEvent suppresses
                        // video_over.
                        reportOperateEventFlagged("operate_video_over", bean, params, isFullScreen)
                        if (!bean.businessModel.blockOverEvent) {
                            if (needCommonParams) {
                                JsonUtil.mergeJsonObject(params, commonParams)
                            }
                            AppLogCompat.onEventV3(if (autoPlay) "video_over_auto" else "video_over", params)
                        }
                        if (bean.isImmersivePagePlay) {
                            onImmersivePlayOver()
                        }
                    } else {
                        // log_pb's author id wins; the user info id is used only when log_pb or
                        // its author id is null.
                        val authorId = bean.log_pb?.author_id ?: bean.user_info?.userId
                        val params = JsonUtil.buildJsonObject(
                            "position", position,
                            "article_type", "video",
                            "item_id", bean.group_id.toString(),
                            "from_percent", fromPercent.toString(),
                            "percent", percent.toString(),
                            "duration", watchedDuration.toString(),
                            "video_clarity", clarity,
                            "is_fullscreen", EventParamUtils.getFullScreenValue(bean, isFullScreen),
                            "total_duration", duration.toString(),
                            "author_id", authorId,
                            "is_following", if (bean.user_info?.isFollow == true) "1" else "0",
                            "enter_from", EventParamUtils.getEnterFrom(bean.businessModel.category_name),
                            "non_act_duration",
                            (SystemClock.elapsedRealtime() - AutoPlayCountHelper.getInstance().lastActionTime).toString(),
                            "from_category_name", bean.businessModel.from_category_name,
                            "from_group_id", bean.businessModel.from_gid
                        )
                        addBaseInfo(params, bean)
                        addPlayerEventParams(params, playerEvent)
                        addCommonEventParams(params, bean)
                        if (profileTab != null) {
                            JsonUtil.putSafely(params, "profile_tab", profileTab)
                        }
                        if (!TextUtils.isEmpty(bean.businessModel.parentImprType)) {
                            JsonUtil.putSafely(params, "parent_impr_type", bean.businessModel.parentImprType)
                        }
                        val categoryName = bean.businessModel.category_name
                        if (!categoryName.isNullOrEmpty()) {
                            JsonUtil.putSafely(params, "category_name", bean.businessModel.category_name)
                        }
                        if (bean.businessModel.childGroupId > 0L) {
                            JsonUtil.putSafely(params, "child_group_id", bean.businessModel.childGroupId)
                        }
                        if (bean.hot_info != null) {
                            if (!TextUtils.isEmpty(bean.businessModel.from_category_name)) {
                                JsonUtil.putSafely(params, "from_category_name", bean.businessModel.from_category_name)
                            }
                            if (bean.businessModel.landing_group_id != 0L) {
                                JsonUtil.putSafely(params, "landing_gid", bean.businessModel.landing_group_id)
                            }
                        }
                        JsonUtil.putSafely(
                            params,
                            "anti_addiction",
                            if (bean.businessModel.isAntiAddictionVideo) 1 else 0
                        )
                        addHotInsertParams(bean, inquirer, params, isJump = true)
                        addTrackParams(params, bean)
                        // log_pb is written last among these keys and replaces any log_pb that
                        // earlier helpers may have put.
                        JsonUtil.putSafely(params, "log_pb", bean.log_pb?.toJsonObject())
                        if (autoPlay) {
                            JsonUtil.appendJsonObject(
                                params,
                                "count", AutoPlayCountHelper.getInstance().count.toString()
                            )
                        }
                        addCardParams(bean, params)
                        if (!TextUtils.isEmpty(bean.businessModel.searchId)) {
                            params.put("search_id", bean.businessModel.searchId)
                        }
                        if (!TextUtils.isEmpty(bean.businessModel.requestId)) {
                            params.put("request_id", bean.businessModel.requestId)
                        }
                        if (!TextUtils.isEmpty(bean.businessModel.searchResultId)) {
                            params.put("search_result_id", bean.businessModel.searchResultId)
                        }
                        if (bean.productInfo != null) {
                            JsonUtil.appendJsonObject(params, "ecom_entrance_form", "video_product_card")
                        }
                        addEventTypeParams(eventType, params)
                        addPlayerState(bean, inquirer, params)
                        addStreamInfo(bean, params)
                        addEventParams(params, bean, true, true)
                        JsonUtil.appendJsonObject(params, "speed", bean.businessModel.speed.toString())
                        if (isCategoryClickPlay(params, bean)) {
                            bean.businessModel.isSelectedCategoryClick = false
                            autoPlay = false
                        }
                        reportOperateEventFlagged("operate_video_over", bean, params, isFullScreen)
                        // Detail params are added after the operate event, so only video_over
                        // carries them.
                        buildDetailParams(params, bean)
                        if (!bean.businessModel.blockOverEvent) {
                            if (needCommonParams) {
                                JsonUtil.mergeJsonObject(params, commonParams)
                            }
                            AppLogCompat.onEventV3(if (autoPlay) "video_over_auto" else "video_over", params)
                        }
                        // A positive upload count records this watch locally for the watch history
                        // upload; otherwise the upload state is updated without a record.
                        if (PluginSettings.inst().mUploadRecWatchHistoryNum.get() > 0) {
                            // Times are in whole seconds: st is watched milliseconds / 1000, so
                            // 45999 ms becomes 45; nad is the idle time since the last user
                            // action, also in seconds.
                            val record = JsonUtil.buildJsonObject(
                                "gid", bean.group_id.toString(),
                                "st", (watchedDuration / 1000L).toString(),
                                "ts", (System.currentTimeMillis() / 1000L).toString(),
                                "it", "1",
                                "nad",
                                ((SystemClock.elapsedRealtime() - AutoPlayCountHelper.getInstance().lastActionTime) / 1000L).toString()
                            )
                            WatchHistoryUploader.addWatchRecord(record)
                            WatchHistoryUploader.updateUploadState(false, true)
                        } else {
                            WatchHistoryUploader.updateUploadState(false, false)
                        }
                        // The slide category is handled like an immersive page play.
                        if (bean.businessModel.category_name == "xg_tv_slide" || bean.isImmersivePagePlay) {
                            onImmersivePlayOver()
                        }
                    }
                }, "recordPlayOverEventAsync", true).start()
            }
        }
    }

}
