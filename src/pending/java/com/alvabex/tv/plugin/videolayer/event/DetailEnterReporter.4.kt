package com.alvabex.tv.plugin.videolayer.event

import android.text.TextUtils
import android.util.Log
import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.purchase.LongVideoReportParams
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.PlayCounter
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.player.event.CacheDirEvent
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.tv.plugin.service.search.ISearchService
import com.alvabex.utility.JsonUtils
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import org.json.JSONObject

class DetailEnterReporter {

    private val searchService: ISearchService by lazy {
        PluginServiceLocator.obtainService(ISearchService::class.java)
    }

    @Volatile
    private var lastReportTime: Long = 0


    private var commonParams: JSONObject? = null
    private var impressionHolder: ImpressionItemHolder? = null
    private var impressionRecorder: IImpressionRecorder? = null

    fun reportPlay(
        entity: PlayEntity?,
        inquirer: VideoStateInquirer?,
        cacheDirEvent: CacheDirEvent,
        voiceCommand: Int
    ) {
        // Nothing is reported, and the play counter is left untouched, when there is no entity or
        // no bundle.
        if (entity == null || entity.bundle == null) {
            return
        }
        // This runs before the stream bean and inquirer checks, so the counter's start can be
        // marked even when no event is sent.
        PlayCounter.getInstance().markStartIfUnset()
        val bundle = entity.bundle
        val autoPlay = bundle.getBoolean("autoPlay", false)
        val position = bundle.getString("position", "list")
        val profileTab = bundle.getString("profile_tab")
        // Only a StreamBean stored under "streamBean" leads to a report. Any other or missing
        // value ends the call after the counter mark.
        if (bundle.getSerializable("streamBean") != null && bundle.getSerializable("streamBean") is StreamBean) {
            val bean = bundle.getSerializable("streamBean") as StreamBean ?: return
            // This is evaluated before the inquirer check, so it still runs when the inquirer is
            // null and nothing is reported.
            val attachExtra: Boolean = resolveExtra(entity, bean)
            // Every branch below reads the resolution and fullscreen state from the inquirer, so a
            // null inquirer drops the event.
            inquirer ?: return
            // Block style 103 has its own shorter path and returns early. It skips the
            // blockStartEvent check and the category-click override, so autoPlay alone chooses
            // between "video_play_auto" and "video_play".
            if (bean.businessModel.block_style == 103) {
                val json = JSONObject()
                JsonUtils.appendJsonObject(
                    json,
                    "cell_name", bean.businessModel.cell_name,
                    "rank_in_block", bean.businessModel.rank_in_block.toString(),
                    "video_clarity", inquirer.resolution?.toString(0),
                    "category_name", bean.businessModel.category_name
                )
                bean.log_pb?.let {
                    JsonUtils.appendJsonObject(
                        json,
                        "block_style", it.block_style,
                        "block_name", it.block_name,
                        "cell_type", it.cell_type,
                        "group_id", it.group_id,
                        "group_source", it.group_source,
                        "impr_id", it.impr_id,
                        "impr_type", it.impr_type
                    )
                }

                addVoiceCommand(voiceCommand,json)
                bean.productInfo?.let {
                    JsonUtils.appendJsonObject(json, "ecom_entrance_form", "video_product_card")
                }

                addHotTopicInfo(bean, json)
                putResolutionInfo(bean, inquirer, json)

                addPreloadParams(json, bean)

                addOpenApiParams(bean, json)
                addHotInsertParams(
                    bean = bean,
                    inquirer = inquirer,
                    json = json,
                    isImmersivePlay = true
                )

                putVipInfo(json, bean)

                // This runs before commonParams is merged. The json handed over at this point does
                // not yet hold those keys.
                reportOperateEvent("operate_video_play", bean, json, inquirer)
                // commonParams is merged only when resolveExtra returned true for this entity and
                // bean.
                if (attachExtra) {
                    JsonUtils.mergeJsonObject(json, commonParams)
                }
                AppLogCompat.onEventV3(if (autoPlay) "video_play_auto" else "video_play", json)
                return
            }
            // A videoType of 2 is the long-video path, which matches the "long_video" mapping in
            // addPreloadParams.
            if (bean.businessModel.videoType == 2) {
                val isFromSearchAutoPlay = bean.businessModel.isFromSearchAutoPlay
                val json = buildStreamParams(bean)
                putVipInfo(json, bean)
                putPageInfo(json, bean)
                // The "position" key here falls back to "detail", while the short-video path uses
                // the bundle value with a "list" fallback.
                JsonUtils.appendJsonObject(
                    json,
                    "album_id", bean.businessModel.album_id.toString(),
                    "is_inner_feed", if (bean.businessModel.isInLongStream) "1" else "0",
                    "category_name", bean.businessModel.category_name,
                    "from_category_name", bean.businessModel.from_category_name,
                    "enter_from", toClickEvent(bean.businessModel.category_name),
                    "rank_in_block", bean.businessModel.rank_in_block.toString(),
                    "position", bundle.getString("position", "detail"),
                    "has_ad", "0",
                    "author_id", getAuthorId(bean),
                    "article_type", "0",
                    "video_clarity", inquirer.resolution?.toString(0),
                    "item_id", bean.businessModel.episode_id.toString(),
                    "is_fullscreen", getFullScreenFlag(bean, inquirer),
                    "total_duration", ((bean.businessModel?.lv_real_duration ?: 0L) * 1000).toString(),
                    "group_id",
                    if (bean.group_source == 24) bean.businessModel.album_id.toString() else bean.businessModel.episode_id.toString(),
                    "group_source", bean.group_source.toString(),


                    "episode_type", bean.businessModel.episodeType.toString(),

                    "highlight_id", bean.businessModel.episode_id.toString(),
                    "is_highlight", if (StreamTypeUtils.isSeriesEpisode(bean)) "1" else "2",
                    "from_group_id", bean.businessModel.from_gid,
                    "recommend_type", "recommend_feed"
                )

                // A malformed log_pb_album or filterCategory string throws here and is swallowed.
                // Every later put inside this block is then skipped, including filter_extra and
                // ecom_entrance_form, while the event is still sent.
                try {
                    // From button report
                    if (bean.businessModel.fromButton != -1) {
                        // A fromButton of -1 adds no key. A value of 1 reports the fullscreen
                        // button, and any other value reports "list".
                        if (bean.businessModel.fromButton == 1) {
                            json.put(
                                "from_button",
                                bean.businessModel.fullScreenFromButton
                            )
                        } else {
                            json.put("from_button", "list")
                        }
                    }

                    if (bean.businessModel.childGroupId > 0) {
                        JsonUtils.put(json, "child_group_id", bean.businessModel.childGroupId)
                    }

                    if (!TextUtils.isEmpty(bean.businessModel.log_pb_album)) {
                        val mode = bean.businessModel.mode
                        // log_pb is replaced here, not merged: the album log_pb is combined with
                        // the bean's log_pb and from_gid by LongVideoReportParams.
                        val receiveLogPb = JSONObject(bean.businessModel.log_pb_album)
                        json.put(
                            "log_pb",
                            LongVideoReportParams.buildReportParams(
                                mode,
                                receiveLogPb,
                                bean.log_pb?.toJsonObject(),
                                bean.businessModel.from_gid
                            )
                        )
                    }

                    if (!TextUtils.isEmpty(bean.businessModel.filterCategory)) {
                        val categoryObj = JSONObject(bean.businessModel.filterCategory)
                        // opt returns null when the key is absent.
                        val filterExtraString = categoryObj.opt("filter_extra")

                        json.put("filter_extra", filterExtraString)
                    }

                    if (bean.productInfo != null) {
                        json.put("ecom_entrance_form", "video_product_card")
                    }

                } catch (ignore: Exception) {
                }
                // "count" is attached only to auto-play events and reads the shared PlayCounter,
                // whose start was marked at the top of reportPlay.
                if (autoPlay) {
                    JsonUtils.appendJsonObject(json, "count", PlayCounter.getInstance().count.toString())
                }
                addVoiceCommand(voiceCommand,json)
                addEventParams(json, bean, isVideoEvent = true)
                putResolutionInfo(bean, inquirer, json)

                addPreloadParams(json, bean)
                addOpenApiParams(bean, json)
                var isAutoPlay = autoPlay
                // When category-click params are added, the event is always reported as
                // "video_play", even if the bundle said autoPlay.
                if (addCategoryClickParams(json, bean)) {
                    isAutoPlay = false
                }
                reportOperateEvent("operate_video_play", bean, json, inquirer)

                // Add the common data params
                if (!bean.businessModel.blockStartEvent) {
                    if (attachExtra) {
                        JsonUtils.mergeJsonObject(json, commonParams)
                    }
                    AppLogCompat.onEventV3(
                        if (isAutoPlay) "video_play_auto" else "video_play",
                        json
                    )
                }
                // Impressions are resumed only for immersive page play on the long-video path.
                if (bean.isImmersivePagePlay()) {
                    resumeImpression(bean)
                }
            } else {
                // author_id prefers the log_pb author and falls back to user_info.
                val json = JsonUtils.buildJsonObject(
                    "position", position,
                    "article_type", "video",
                    "item_id", bean.group_id.toString(),
                    "video_clarity", inquirer.resolution?.toString(0),
                    "is_fullscreen", getFullScreenFlag(bean, inquirer),
                    "author_id", bean.log_pb?.author_id ?: bean.user_info?.userId,
                    "is_following", if (bean.user_info?.isFollow == true) "1" else "0",
                    "enter_from", toClickEvent(bean.businessModel.category_name),
                    "from_category_name", bean.businessModel.from_category_name,
                    "from_group_id", bean.businessModel.from_gid
                )
                putPageInfo(json, bean)
                putDirectionInfo(json, cacheDirEvent)
                putVipInfo(json, bean)
                if (profileTab != null) {
                    JsonUtils.put(json, "profile_tab", profileTab)
                }
                // The hot-info overrides are written only when they carry a value: a non-empty
                // category name or a non-zero landing group id.
                if (null != bean.hot_info) {
                    if (!TextUtils.isEmpty(bean.businessModel.from_category_name)) {
                        JsonUtils.put(json, "from_category_name", bean.businessModel.from_category_name)
                    }
                    if (bean.businessModel.landing_group_id != 0L) {
                        JsonUtils.put(json, "landing_gid", bean.businessModel.landing_group_id)
                    }
                }
                if (!TextUtils.isEmpty(bean.businessModel.parentImprType)) {
                    JsonUtils.put(json, "parent_impr_type", bean.businessModel.parentImprType)
                }
                // category_name is added only when it is non-empty, so an empty name leaves the
                // key out rather than sending "".
                if (bean.businessModel.category_name?.isNotEmpty() == true) {
                    JsonUtils.put(json, "category_name", bean.businessModel.category_name)
                }
                if (bean.businessModel.childGroupId > 0) {
                    JsonUtils.put(json, "child_group_id", bean.businessModel.childGroupId)
                }

                if (bean.productInfo != null) {
                    JsonUtils.put(json, "ecom_entrance_form", "video_product_card")
                }
                addHotTopicInfo(bean, json)
                addHotInsertParams(
                    bean = bean,
                    inquirer = inquirer,
                    json = json,
                    isImmersivePlay = true
                )
                // This is always written as 1 or 0, unlike most flags here, which are strings.
                JsonUtils.put(
                    json, "anti_addiction", if (bean.businessModel.isAntiAddictionVideo) 1 else 0
                )

                addAuthorPageParams(json, bean)
                JsonUtils.put(json, "log_pb", bean.log_pb?.toJsonObject())
                if (autoPlay) {
                    JsonUtils.appendJsonObject(json, "count", PlayCounter.getInstance().getCount().toString())
                }
                addVoiceCommand(voiceCommand,json)
                addEventParams(json, bean, isVideoEvent = true)
                putResolutionInfo(bean, inquirer, json)

                addPreloadParams(json, bean)
                addOpenApiParams(bean, json)
                // The playback speed is sent as its string form.
                JsonUtils.appendJsonObject(json, "speed", bean.businessModel.speed.toString())
                var isAutoPlay = autoPlay
                if (addCategoryClickParams(json, bean)) {
                    isAutoPlay = false
                }
                // "source" and the ecommerce params are added after this call, so the json passed
                // here lacks them at call time.
                reportOperateEvent("operate_video_play", bean, json, inquirer)

                if (bean.businessModel.category_name == "xg_tv_hotnews") {
                    JsonUtils.put(json, "source", bean.businessModel.hotTopicSceneEnterFullScreenSource)
                }

                addEcommerceParams(json, bean)

                // Add the common data params
                if (!bean.businessModel.blockStartEvent) {
                    if (attachExtra) {
                        JsonUtils.mergeJsonObject(json, commonParams)
                    }
                    AppLogCompat.onEventV3(
                        if (isAutoPlay) "video_play_auto" else "video_play",
                        json
                    )
                }

                // && binds tighter than ||. Immersive page play alone resumes impressions, while
                // other plays need both fullscreen "1" and the "xg_tv_slide" category.
                if (json.get("is_fullscreen") == "1" && bean.businessModel.category_name == "xg_tv_slide" || bean.isImmersivePagePlay()) {
                    resumeImpression(bean)
                }

                // Anti-addiction settings are cleared only after the play has been reported.
                if (bean.businessModel.isAntiAddictionVideo) {
                    val antiAddictionService =
                        PluginServiceLocator.obtainService(AntiAddictionComponents::class.java)
                    antiAddictionService.clearSettings()
                }
            }
        }
    }

    // Adds preload state and player type details to a play event
    private fun addPreloadParams(json: JSONObject, bean: StreamBean) {
        // All preload and player-type keys are left out unless the preload report setting is
        // enabled.
        if (!PluginSettings.inst().mVideoPreloadSetting.getReportSetting().enable()) {
            return
        }

        // Any failure below is logged and swallowed. Keys appended before the failure stay in the
        // json, so a report can carry a partial set.
        try {
            // Preload flags are sent as "1"/"0" strings and durations as their string form.
            JsonUtils.appendJsonObject(
                json,
                "mdl_is_init", if (PreloadManager.getInstance().isDataLoaderStarted()) "1" else "0"
            )
            JsonUtils.appendJsonObject(
                json,
                "video_wait_preload_duration",
                VideoPreloadManager.instance.getWaitingTime(bean.video_id).toString()
            )
            JsonUtils.appendJsonObject(
                json,
                "video_success_duration",
                VideoPreloadManager.instance.getPreloadCostTime(bean.video_id).toString()
            )
            JsonUtils.appendJsonObject(
                json,
                "video_preload_success_total_duration",
                VideoPreloadManager.instance.getTotalCostTime(bean.video_id).toString()
            )
            JsonUtils.appendJsonObject(
                json,
                "has_load_this_video", if (VideoPreloadManager.instance.isWaitingVid(bean.video_id)) "1" else "0"
            )
            JsonUtils.appendJsonObject(
                json,
                "support_preload", if (PluginSettings.inst().mEnableBufferPreload.enable()) "1" else "0"
            )
            JsonUtils.appendJsonObject(
                json,
                "support_mdl", if (PluginSettings.inst().mVideoDataLoaderEnable.enable()) "1" else "0"
            )

            // video type
            var videoType = "short_video"
            var playerType = ""
            // videoType 2 maps to "long_video", 3 to "small_video", and anything else to
            // "short_video". player_type "0" is the OS player, "2" is soft decode, and "1" covers
            // the rest.
            when (bean.businessModel.videoType) {
                2 -> {
                    videoType = "long_video"
                    // The long-video player type is looked up by the stored setting index rather
                    // than by a fixed setting.
                    val index = PluginSettings.inst().mLVLandVideoPlayerType.get()
                    playerType = if (PlayerLocalDefaultSettings.getLVVideoOSPlayer(index)) {
                        "0"
                    } else if (PlayerLocalDefaultSettings.getLVVideoSoftPlayer(index)) {
                        "2"
                    } else {
                        "1"
                    }
                }
                3 -> {
                    videoType = "small_video"
                    playerType = if (PlayerLocalDefaultSettings.portVideoOSPlayer()) {
                        "0"
                    } else if (PlayerLocalDefaultSettings.portVideoSoftDecode()) {
                        "2"
                    } else {
                        "1"
                    }
                }
                else -> {
                    if (PlayerLocalDefaultSettings.landVideoOSPlayer()) {

                    } else {
                        PlayerLocalDefaultSettings.portVideoSoftDecode()
                    }
                }
            }
            json.put("video_type", videoType)
            json.put("player_type", playerType)

            // This extra log runs only in debug mode and does not change the reported json. It
            // re-queries the preload manager, so its values may differ from those already
            // appended.
            if (DebugUtils.isDebugMode()) {
                val logJson = JSONObject()
                logJson.put(
                    "video_preload_success_total_duration",
                    VideoPreloadManager.instance.getTotalCostTime(bean.video_id).toString()
                )
                logJson.put(
                    "mdl_is_init",
                    if (PreloadManager.getInstance().isDataLoaderStarted()) "1" else "0"
                )
                logJson.put(
                    "video_wait_preload_duration",
                    VideoPreloadManager.instance.getWaitingTime(bean.video_id).toString()
                )
                logJson.put(
                    "video_load_success_duration",
                    VideoPreloadManager.instance.getPreloadCostTime(bean.video_id).toString()
                )
                logJson.put(
                    "has_load_this_video",
                    if (!VideoPreloadManager.instance.isWaitingVid(bean.video_id)) "0" else "1"
                )
                logJson.put("video_type", videoType)
                logJson.put("player_type", playerType)
                Logger.i(
                    "VideoPreloadServiceImpl",
                    "vid = " + bean.video_id + " " + logJson.toString()
                )
            }
        } catch (e: Exception) {
            Logger.e(Log.getStackTraceString(e))
        }
    }
}
