package com.alvabex.tv.plugin.videolayer.event

import android.os.SystemClock
import android.text.TextUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.purchase.LongVideoReportParams
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.PlayCounter
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.search.ISearchService
import com.alvabex.utility.JsonUtil
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import org.json.JSONObject

class DetailEnterReporter {
    // 上次上报时间
    @Volatile
    private var lastReportTime: Long = 0

    private var playService: PlayerOverlayHost = PluginServiceLocator.obtainService(
        PlayerOverlayHost::class.java
    )
    private var commonParams: JSONObject? = null
    private var impressionHolder: ImpressionItemHolder? = null
    private var impressionRecorder: IImpressionRecorder? = null

    /**
     * The search service is looked up lazily on first use, not when the reporter is built.
     */
    private val searchService: ISearchService by lazy {
        PluginServiceLocator.obtainService(ISearchService::class.java)
    }
    /**
     * LinkedHashMap keeps recorders in insertion order. Both keys and values may be null.
     */
    private val impressionRecorders: MutableMap<String?, IImpressionRecorder?> = LinkedHashMap()

    /**
     * 上报进入播放详情页事件（go_detail / go_detail_auto）
     * @param entity
     * @param inquirer
     */
    fun reportDetailEnter(entity: PlayEntity?, inquirer: VideoStateInquirer?) {
        // With no entity or bundle, nothing is recorded and the report time is left unchanged.
        val payload = entity?.bundle ?: return
        // The report time is stamped before any early return, so it moves forward even when no
        // event is sent (no stream bean, no inquirer, or a blocked start event). It uses
        // elapsedRealtime, so wall-clock changes don't affect it.
        lastReportTime = SystemClock.elapsedRealtime()
        val autoPlay: Boolean = payload.getBoolean("autoPlay", false)
        val position: String = payload.getString("position", "detail")
        val profile_tab: String? = payload.getString("profile_tab")
        val streamBean = payload.getSerializable("streamBean") as? StreamBean

        streamBean?.let {
            val stream = it
            // Without an inquirer there is no resolution or full-screen state, so no event is
            // sent. The report time stays updated.
            if (inquirer == null) {
                return
            }
            if (stream.businessModel.lynxAutoSwitchTime > 0) {
                // The lynx auto-switch time replaces the entry time just stamped, and is then
                // cleared to 0, so it applies to one report only. A later report falls back to the
                // current elapsed time.
                lastReportTime = stream.businessModel.lynxAutoSwitchTime
                stream.businessModel.lynxAutoSwitchTime = 0
            }
            // A blocked start event stops the report after the auto-switch time has already been
            // used up. That time is not restored for the next call.
            if (stream.businessModel.blockStartEvent) {
                return
            }
            // videoType 2 takes the long-video parameter set. Every other type takes the
            // short-video set below.
            if (stream.businessModel.videoType == 2) {
                val params = buildStreamParams(stream)
                putPageInfo(params, stream)
                putVipInfo(params, stream)
                // Long videos report position "detail" unless they come from search auto-play.
                // Only then is the bundle position used.
                var position2 = "detail"
                if (stream.businessModel.isFromSearchAutoPlay) {
                    position2 = position
                }
                JsonUtil.appendJsonObject(
                    params, *arrayOf(
                        "category_name",
                        stream.businessModel.category_name,
                        "position",
                        position2,
                        "from_category_name",
                        stream.businessModel.from_category_name,
                        "enter_from",
                        EventParamUtils.toClickEvent(stream.businessModel.category_name),
                        "rank_in_block",
                        java.lang.String.valueOf(stream.businessModel.rank_in_block),
                        "video_clarity",
                        inquirer.resolution?.toString(0),
                        "is_fullscreen",
                        EventParamUtils.getFullScreenFlag(stream, inquirer),
                        "enter_from",
                        EventParamUtils.toClickEvent(stream.businessModel.category_name),
                        "total_duration",
                        java.lang.String.valueOf(stream.businessModel.lv_real_duration * 1000),
                        "group_id",
                        java.lang.String.valueOf(
                            if (stream.getGroup_source() == 24) stream.businessModel.album_id else stream.businessModel.episode_id
                        ),
                        "group_source",
                        java.lang.String.valueOf(stream.getGroup_source()),
                        "episode_type",
                        java.lang.String.valueOf(stream.businessModel.episodeType),
                        "highlight_id",
                        java.lang.String.valueOf(stream.businessModel.episode_id),
                        "is_highlight",
                        if (StreamTypeUtils.isSeriesEpisode(stream)) "1" else "2",
                        "from_group_id",
                        stream.businessModel.from_gid,
                        "recommend_type",
                        "recommend_feed"
                    )
                )
                // Any exception in this block drops the rest of the optional fields. For example,
                // malformed log_pb_album JSON skips filter_extra and ecom_entrance_form, but the
                // event is still sent with what was built so far.
                try {
                    // -1 means no from_button field at all. 1 takes the full-screen button value,
                    // and any other value reports "list".
                    if (stream.businessModel.fromButton != -1) {
                        if (stream.businessModel.fromButton == 1) {
                            params.put("from_button", stream.businessModel.fullScreenFromButton)
                        } else {
                            params.put("from_button", "list")
                        }
                    }
                    if (stream.businessModel.childGroupId > 0) {
                        JsonUtil.putValue(params, "child_group_id", stream.businessModel.childGroupId)
                    }
                    if (!TextUtils.isEmpty(stream.businessModel.log_pb_album)) {
                        val isMagicVideo: Int = stream.businessModel.mode
                        val logPbAlbum = JSONObject(stream.businessModel.log_pb_album)
                        val logPb: JSONObject? = stream.getLog_pb()?.toJsonObject()
                        val reportParams = LongVideoReportParams.buildReportParams(
                            isMagicVideo,
                            logPbAlbum,
                            logPb,
                            stream.businessModel.from_gid
                        )
                        params.put("log_pb", reportParams)
                    }
                    if (!TextUtils.isEmpty(stream.businessModel.filterCategory)) {
                        val jsonObject = JSONObject(stream.businessModel.filterCategory)
                        val filterExtra = jsonObject.opt("filter_extra")
                        params.put("filter_extra", filterExtra)
                    }
                    if (stream.productInfo != null) {
                        params.put("ecom_entrance_form", "video_product_card")
                    }
                } catch (e: Exception) {
                }
                // count is read from the shared PlayCounter only for auto-play. Manual entries
                // carry no count.
                if (autoPlay) {
                    JsonUtil.appendJsonObject(
                        params,
                        "count",
                        PlayCounter.getInstance().getCount().toString()
                    )
                }
                addSearchParams(params, stream)
                putResolutionInfo(stream, inquirer, params)
                addOpenApiParams(stream, params)
                // The event name depends on addCategoryClickParams. When it returns true, the
                // event is always go_detail, even for auto-play. Only otherwise does autoPlay pick
                // go_detail_auto. The call also runs for its effect on params, so it must stay in
                // the argument and run before sending.
                AppLogCompat.onEventV3(
                    if (addCategoryClickParams(params, stream)) {
                        "go_detail"
                    } else {
                        if (autoPlay) "go_detail_auto" else "go_detail"
                    }, params
                )
            } else {
                val params = JsonUtil.buildJsonObject(
                    "position",
                    position,
                    "article_type",
                    "video",
                    "item_id",
                    java.lang.String.valueOf(stream.group_id),
                    "video_clarity",
                    inquirer.resolution?.toString(0),
                    "is_fullscreen",
                    EventParamUtils.getFullScreenFlag(stream, inquirer),
                    "author_id",
                    stream.getLog_pb()?.getAuthor_id(),
                    "is_following",
                    if (stream.getUser_info() != null && stream.getUser_info()?.follow == true) "1" else "0",
                    "enter_from",
                    EventParamUtils.toClickEvent(stream.businessModel.category_name),
                    "from_category_name",
                    stream.businessModel.from_category_name,
                    "from_group_id",
                    stream.businessModel.from_gid
                )
                putPageInfo(params, stream)
                putVipInfo(params, stream)
                // landing_gid is added only when hot info exists and the id is non-zero. 0 counts
                // as "no landing group".
                if (if (stream.getHot_info() != null && stream.getHot_info() != null) true else false) {
                    if (!TextUtils.isEmpty(stream.businessModel.from_category_name)) {
                        JsonUtil.putValue(
                            params,
                            "from_category_name",
                            stream.businessModel.from_category_name
                        )
                    }
                    if (stream.businessModel.landing_group_id != 0L) {
                        JsonUtil.putValue(params, "landing_gid", stream.businessModel.landing_group_id)
                    }
                }
                // profile_tab is taken from the bundle and added only when present. An empty
                // string is still written.
                if (profile_tab != null) {
                    JsonUtil.putValue(params, "profile_tab", profile_tab)
                }
                if (!TextUtils.isEmpty(stream.businessModel.parentImprType)) {
                    JsonUtil.putValue(params, "parent_impr_type", stream.businessModel.parentImprType)
                }
                // category_name is written only when it is non-empty. A null name counts as length
                // 0.
                if ((stream.businessModel.category_name?.length ?: 0) > 0) {
                    JsonUtil.putValue(params, "category_name", stream.businessModel.category_name)
                }
                if (stream.businessModel.childGroupId > 0) {
                    JsonUtil.putValue(params, "child_group_id", stream.businessModel.childGroupId)
                }
                if (stream.productInfo != null) {
                    params.put("ecom_entrance_form", "video_product_card")
                }
                addHotTopicInfo(stream, params)
                // anti_addiction is always present, as 1 or 0, so the receiver never sees the key
                // missing.
                if (stream.businessModel.isAntiAddictionVideo) {
                    JsonUtil.putValue(params, "anti_addiction", 1)
                } else {
                    JsonUtil.putValue(params, "anti_addiction", 0)
                }
                addHotInsertParams(stream, inquirer, params)
                addAuthorPageParams(params, stream)
                // The raw log_pb goes in here. In the long-video path it is replaced by
                // LongVideoReportParams output instead.
                JsonUtil.putValue(params, "log_pb", stream.getLog_pb()?.toJsonObject())
                if (autoPlay) {
                    JsonUtil.appendJsonObject(
                        params,
                        "count",
                        PlayCounter.getInstance().getCount().toString()
                    )
                }
                addSearchParams(params, stream)
                putResolutionInfo(stream, inquirer, params)
                addOpenApiParams(stream, params)
                // speed is written as the string form of the model value.
                JsonUtil.appendJsonObject(params, "speed", stream.businessModel.speed.toString())
                // Only the hot-news category records the full-screen source.
                if ("xg_tv_hotnews" == stream.businessModel.category_name) {
                    JsonUtil.putValue(
                        params, "source", stream.businessModel.hotTopicSceneEnterFullScreenSource
                    )
                }
                addEcommerceParams(params, stream)
                AppLogCompat.onEventV3(
                    if (addCategoryClickParams(
                            params,
                            stream
                        )
                    ) "go_detail" else if (autoPlay) "go_detail_auto" else "go_detail", params
                )
            }
        }
    }

    /**
     * 广告内的参数，需要特殊处理
     * @param entity
     * @param streamBean
     */
    private fun resolveExtra(entity: PlayEntity?, streamBean: StreamBean): Boolean {
        // commonParams is cleared first, so a call that returns false never leaves the previous
        // stream's extras behind.
        commonParams = null
        entity ?: return false

        // Only the immersive feed and main feed categories can produce ecommerce extras. Other
        // categories return false.
        if (streamBean.businessModel.category_name.equals("xg_tv_immersive_feed") ||
            streamBean.businessModel.category_name.equals("xg_tv_feed")
        ) {
            // An effective ad is either a small immersive-feed subTag with the ecommerce feed-ad
            // tag, or a bean flagged as ecommerce or normal feed ad. A littlevideo with a product
            // card counts as non-effective. It is checked only when the ad test fails.
            if ((entity.subTag == "small_immersive_feed" && entity.tag.equals("ecommerce_normal_feed_ad"))
                || streamBean.isEcommerceAd || streamBean.isNormalFeedAd
            ) {
                commonParams = buildEcomExtra(true, streamBean)
                return true
            } else if (entity.tag == "littlevideo" && streamBean.productInfo != null) {
                commonParams = buildEcomExtra(false, streamBean)
                return true
            }
        }
        return false
    }

    /**
     * The flag only switches is_other_channel between effective_ad and non_effective_ad. All other
     * fields are the same for both.
     */
    private fun buildEcomExtra(isEffectiveAd: Boolean, streamBean: StreamBean): JSONObject {
        return JSONObject().apply {
            put("ecom_group_type", "video")
            put("ecom_entrance_form", "video_product_card")
            put("enter_from_merge", streamBean.businessModel.category_name)
            if (isEffectiveAd) {
                put("is_other_channel", "effective_ad")
            } else {
                put("is_other_channel", "non_effective_ad")
            }
        }
    }
}
