package com.alvabex.tv.plugin.videolayer.event

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker
import com.alvabex.tv.plugin.common.business.longvideo.purchase.LongVideoReportParams
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.PlayCounter
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.search.ISearchService
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import org.json.JSONObject

class DetailEnterReporter {

    @Volatile
    private var lastReportTime: Long = 0
    private var impressionRecorder: IImpressionRecorder? = null
    private var impressionHolder: ImpressionItemHolder? = null
    private var commonParams: JSONObject? = null
    private val searchService: ISearchService by lazy { PluginServiceLocator.obtainService(ISearchService::class.java) }
    private var playService =
        PluginServiceLocator.obtainService(PlayerOverlayHost::class.java)

    fun recordStartEvent(
        playEntity: PlayEntity?,
        videoStateInquirer: VideoStateInquirer?
    ) {
        // The bean is looked up by key three times; any bundle without a StreamBean under
        // "streamBean", or a null inquirer, drops the event silently with no timestamp update.
        if (playEntity?.bundle == null || playEntity.bundle.getSerializable("streamBean") == null
            || playEntity.bundle.getSerializable("streamBean") !is StreamBean || videoStateInquirer == null
        ) {
            return
        }
        // Set before the report is built, so the timestamp marks the entry itself and not when the
        // worker thread finishes.
        lastReportTime = SystemClock.elapsedRealtime()
        var isAutoPlay = playEntity.bundle.getBoolean("autoPlay", false)
        var from = playEntity.bundle.getString("position", "detail")
        val profileTab = playEntity.bundle.getString("profile_tab")
        val streamBean = playEntity.bundle.getSerializable("streamBean") as StreamBean
        val resolution = videoStateInquirer.resolution?.toString(0) //视频分辨率清晰度

        val isFullScreen = videoStateInquirer.isFullScreen

        // Values from the bundle and the inquirer are read before the worker starts so the
        // background thread works from a snapshot; only streamBean, from, isAutoPlay and
        // videoStateInquirer are touched inside it, and videoStateInquirer is still queried later
        // by addPlayerState and addHotInsertParams.
        ThreadPlus(Runnable {
            if (streamBean.businessModel.videoType == 2) {
                // For long videos the bundle position is kept only for search auto-play entries;
                // every other entry is reported with position "detail".
                from = if (streamBean.businessModel.isFromSearchAutoPlay) from else "detail"
                val params = buildStreamParams(streamBean)
                params.addBaseInfo(streamBean)
                params.addCardParams(streamBean)
                JsonUtils2.appendJsonObject(
                    params,
                    "category_name", streamBean.businessModel.category_name,
                    "position", from,
                    "from_category_name", streamBean.businessModel.from_category_name,
                    "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                    "rank_in_block", streamBean.businessModel.rank_in_block.toString(),
                    "video_clarity", resolution,
                    "is_fullscreen", EventParamUtils.getFullScreenFlag(streamBean, isFullScreen),
                    "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                    "total_duration",
                    (streamBean.businessModel.lv_real_duration * 1000).toString(),
                    "group_id",
                    (if (streamBean.group_source == 24) streamBean.businessModel.album_id else streamBean.businessModel.episode_id).toString(),
                    "group_source", streamBean.group_source.toString(),
                    "episode_type", streamBean.businessModel.episodeType.toString(),
                    "highlight_id", streamBean.businessModel.episode_id.toString(),
                    "is_highlight", if (StreamTypeUtils.isSeriesEpisode(streamBean)) "1" else "2",
                    "from_group_id", streamBean.businessModel.from_gid,
                    "recommend_type", "recommend_feed"
                )
                // Everything in this block is optional; a malformed log_pb_album or filterCategory
                // string makes JSONObject throw, and the catch drops the remaining optional keys
                // of this block while the event is still sent.
                try {
                    // -1 means no from_button is reported; 1 reports the full-screen source value,
                    // any other value reports "list".
                    if (streamBean.businessModel.fromButton != -1) {
                        if (streamBean.businessModel.fromButton == 1) {
                            params.put("from_button", streamBean.businessModel.fullScreenFromButton)
                        } else {
                            params.put("from_button", "list")
                        }
                    }
                    // Only positive child ids are added; zero or negative values leave the key
                    // absent.
                    if (streamBean.businessModel.childGroupId > 0) {
                        JsonUtils2.appendJsonObject(
                            params,
                            "child_group_id",
                            streamBean.businessModel.childGroupId
                        )
                    }

                    if (!TextUtils.isEmpty(streamBean.businessModel.log_pb_album)) {
                        val businessModel = streamBean.businessModel.mode
                        val streamLogPb =
                            JSONObject(streamBean.businessModel.log_pb_album)
                        val episodeLogPb = streamBean.log_pb?.toJsonObject()
                        val fromGid = streamBean.businessModel.from_gid
                        params.put(
                            "log_pb",
                            LongVideoReportParams.buildReportParams(
                                businessModel,
                                streamLogPb,
                                episodeLogPb,
                                fromGid
                            )
                        )
                    }
                    if (!TextUtils.isEmpty(streamBean.businessModel.filterCategory)) {
                        params.put(
                            "filter_extra",
                            JSONObject(streamBean.businessModel.filterCategory).opt("filter_extra")
                        )
                    }
                    if (streamBean.productInfo != null) {
                        params.put(
                            "ecom_entrance_form",
                            "video_product_card"
                        )
                    }

                } catch (e: Exception) {

                }
                // The play count is attached only for auto-play entries, read at the moment the
                // worker runs.
                if (isAutoPlay) {
                    JsonUtils2.appendJsonObject(
                        params,
                        "count",
                        PlayCounter.getInstance().count.toString()
                    )
                }
                addEventParams(params, streamBean)
                addPlayerState(streamBean, videoStateInquirer, params)
                addStreamInfo(streamBean, params)
                // an auto-play entry rejected by this check is reported as a manual one
                if (params.isAutoPlay(streamBean)) {
                    isAutoPlay = false
                }
                AppLogCompat.onEventV3(if (isAutoPlay) "go_detail_auto" else "go_detail", params)
            } else {
                val jsonObject = JsonUtils2.buildJsonObject(
                    "position", from,
                    "article_type", "video",
                    "item_id", streamBean.group_id.toString(),
                    "video_clarity", resolution,
                    "is_fullscreen", EventParamUtils.getFullScreenFlag(streamBean, isFullScreen),
                    "author_id", streamBean.log_pb?.author_id,
                    "is_following", if (streamBean.user_info?.follow == true) "1" else "0",
                    "enter_from", EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                    "from_category_name", streamBean.businessModel.from_category_name,
                    "from_group_id", streamBean.businessModel.from_gid
                )
                jsonObject.addBaseInfo(streamBean)
                jsonObject.addCardParams(streamBean)
                // These hot-topic keys are written again further down; later appends to the same
                // key overwrite earlier ones, so the last write decides the value.
                if (streamBean.hot_info != null) {
                    val hotInfo: HotTopic = streamBean.hot_info
                    JsonUtils2.appendJsonObject(jsonObject, "event_id", hotInfo.hot_id)
                    JsonUtils2.appendJsonObject(jsonObject, "event_app", "aweme")
                    if (!TextUtils.isEmpty(streamBean.businessModel.from_category_name)) {
                        JsonUtils2.appendJsonObject(
                            jsonObject,
                            "from_category_name",
                            streamBean.businessModel.from_category_name
                        )
                    }
                    // A landing id of 0 is treated as absent and not reported.
                    if (streamBean.businessModel.landing_group_id != 0L) {
                        JsonUtils2.appendJsonObject(
                            jsonObject,
                            "landing_gid",
                            streamBean.businessModel.landing_group_id
                        )
                    }
                }
                addCommonParams(streamBean, jsonObject)
                if (profileTab != null) {
                    JsonUtils2.appendJsonObject(jsonObject, "profile_tab", profileTab)
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.parentImprType)) {
                    JsonUtils2.appendJsonObject(
                        jsonObject,
                        "parent_impr_type",
                        streamBean.businessModel.parentImprType
                    )
                }
                // Category is added only when non-empty, so a null or blank name leaves any value
                // set by earlier helpers in place.
                if (streamBean.businessModel.category_name != null && streamBean.businessModel.category_name.length > 0) {
                    JsonUtils2.appendJsonObject(jsonObject, "category_name", streamBean.businessModel.category_name)
                }
                if (streamBean.businessModel.childGroupId > 0) {
                    JsonUtils2.appendJsonObject(jsonObject, "child_group_id", streamBean.businessModel.childGroupId)
                }
                if (streamBean.hot_info != null) {
                    JsonUtils2.appendJsonObject(jsonObject, "event_app", "aweme")
                    JsonUtils2.appendJsonObject(jsonObject, "event_id", streamBean.hot_info.hot_id)
                }
                JsonUtils2.appendJsonObject(
                    jsonObject,
                    "anti_addiction",
                    if (streamBean.businessModel.isAntiAddictionVideo) 1 else 0
                )
                streamBean.addHotInsertParams(videoStateInquirer, jsonObject)
                jsonObject.addTrackParams(streamBean)
                JsonUtils2.appendJsonObject(
                    jsonObject,
                    "log_pb",
                    if (streamBean.log_pb != null) streamBean.log_pb.toJsonObject() else null
                )
                if (isAutoPlay) {
                    JsonUtils2.appendJsonObject(
                        jsonObject,
                        "count",
                        PlayCounter.getInstance().count.toString()
                    )
                }
                if (streamBean.productInfo != null) {
                    jsonObject.put(
                        "ecom_entrance_form",
                        "video_product_card"
                    )
                }
                addEventParams(jsonObject, streamBean)
                JsonUtils2.appendJsonObject(
                    jsonObject,
                    "speed",
                    streamBean.businessModel.speed.toString()
                )
                addPlayerState(streamBean, videoStateInquirer, jsonObject)
                addStreamInfo(streamBean, jsonObject)
                jsonObject.buildDetailParams(streamBean)
                // Same rule as the long-video branch: a passing check turns the event into plain
                // "go_detail".
                if (jsonObject.isAutoPlay(streamBean)) {
                    isAutoPlay = false
                }


                AppLogCompat.onEventV3(if (isAutoPlay) "go_detail_auto" else "go_detail", jsonObject)
            }
        }, "recordStatyStartEventAsync", true).start()
    }

    /**
     * Lets callers restart the timer without sending an event.
     */
    fun refreshReportTime() {
        lastReportTime = SystemClock.elapsedRealtime()
    }

    /**
     * Builds the long-video base params from the attribute bits; when both bit 2 and bit 18 are
     * set on lv_attribute, bit 2 wins and access_way is "single".
     */
    fun buildStreamParams(streamBean: StreamBean): JSONObject {
        val jsonObject = JsonUtils2.buildJsonObject()
        when (streamBean.businessModel.mode) {
            3 -> JsonUtils2.appendJsonObject(
                jsonObject,
                "from_category_name",
                streamBean.businessModel.from_category_name
            )
            9 -> JsonUtils2.appendJsonObject(
                jsonObject,
                "from_category_name",
                streamBean.businessModel.from_category_name
            )
        }
        // is_trial_watch is "0" only when lv_vip_play_control is 1; any other value reports "1".
        if (AlbumAttributeUtils.hasAttributeBit2(streamBean.businessModel.lv_attribute)) {
            JsonUtils2.appendJsonObject(
                jsonObject,
                "access_way", "single",
                "is_trial_watch",
                if (
                    streamBean.businessModel.lv_vip_play_control == 1
                ) "0" else "1"
            )
        } else if (
            AlbumAttributeUtils.hasAttributeBit18(streamBean.businessModel.lv_attribute)
        ) {
            // The VIP channel check splits bit-18 content into "vip_iptv" and "vip_ott".
            JsonUtils2.appendJsonObject(
                jsonObject,
                "access_way",
                if (IptvPurchaseChecker.isIptvVipChannel()) "vip_iptv" else "vip_ott",
                "is_trial_watch",
                if (
                    streamBean.businessModel.lv_vip_play_control == 1
                ) "0" else "1"
            )
        } else {
            // Both outcomes report free access with no trial, whatever the album attribute bits
            // are.
            if (AlbumAttributeUtils.hasAttributeBit2(streamBean.businessModel.lv_album_attribute)
                || AlbumAttributeUtils.hasAttributeBit18(streamBean.businessModel.lv_album_attribute)
            ) {
                JsonUtils2.appendJsonObject(
                    jsonObject,
                    "access_way",
                    "free",
                    "is_trial_watch",
                    "0"
                )
            } else {
                JsonUtils2.appendJsonObject(
                    jsonObject,
                    "access_way",
                    "free",
                    "is_trial_watch",
                    "0"
                )
            }
        }
        // Bit 18 gives "vip"; any other known bit gives "video"; no known bit gives an empty
        // string, which is still appended.
        val purchaseType: String = if (AlbumAttributeUtils.hasAttributeBit18(streamBean.businessModel.lv_attribute)) "vip" else if (
            AlbumAttributeUtils.hasAnyKnownAttributeBit(streamBean.businessModel.lv_attribute)
        )
            "video" else ""
        var trialWatchDuration = 0
        // The watched duration is taken from the top activity's video context; with no context or
        // media view it stays 0 and is reported as "0".
        if (streamBean.businessModel.isTrailWatch) {
            val videoContext = VideoContext.findVideoContext(
                ActivityStack.getTopActivity() as Context?
            )
            val simpleMediaView = videoContext?.simpleMediaView
            if (simpleMediaView != null) {
                trialWatchDuration = simpleMediaView.watchedDuration
            }
        }
        JsonUtils2.appendJsonObject(
            jsonObject,
            "trial_duration",
            trialWatchDuration.toString()
        )
        JsonUtils2.appendJsonObject(jsonObject, "purchase_type", purchaseType)
        JsonUtils2.appendJsonObject(jsonObject, "title", streamBean.title)
        JsonUtils2.appendJsonObject(jsonObject, "speed", streamBean.businessModel.speed.toString())
        // Reported as "1" only when the item has a known attribute bit and all three incentive-ad
        // controls allow it.
        JsonUtils2.appendJsonObject(
            jsonObject,
            "is_incentive_ad",
            if (
                AlbumAttributeUtils.hasAnyKnownAttributeBit(streamBean.businessModel.lv_attribute)
                && isIncentiveAdEnabled(streamBean)
            ) "1" else "0"
        )
        JsonUtils2.appendJsonObject(jsonObject, "media_source", if (streamBean.isWasuSdk) "1" else "0")
        return jsonObject
    }

    /**
     * True only when VIP play control is 1, the episode control is anything but 2, and the album
     * control is exactly 1.
     */
    private fun isIncentiveAdEnabled(bean: StreamBean): Boolean {
        return bean.businessModel.lv_vip_play_control == 1
                && bean.businessModel.episodeIncentiveAdControl != 2
                && bean.businessModel.albumIncentiveAdControl == 1
    }

}
