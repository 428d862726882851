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
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.service.search.ISearchService
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import org.json.JSONObject

class DetailEnterReporter {
    /**
     * Volatile because both the calling thread and the background thread started by
     * recordStayOverEvent may read it.
     */
    @Volatile
    private var lastReportTime: Long = 0
    private var reportParams: JSONObject? = null
    private var impressionItemHolder: ImpressionItemHolder? = null
    private var impressionRecorder: IImpressionRecorder? = null
    /**
     * The search service is resolved on first use, not at construction.
     */
    private val searchService: ISearchService by lazy { PluginServiceLocator.getService(ISearchService::class.java) }
    /**
     * LinkedHashMap keeps recorders in insertion order when iterated.
     */
    private val impressionRecorders: MutableMap<String, IImpressionRecorder> = LinkedHashMap()
    /**
     * The overlay host is looked up once, when the reporter is constructed.
     */
    private var playerOverlayHost = PluginServiceLocator.getService(PlayerOverlayHost::class.java)

    fun recordStayOverEvent(entity: PlayEntity?, inquirer: VideoStateInquirer?) {
        val bundle = entity?.bundle ?: return
        inquirer ?: return
        // Stay time is measured on the elapsedRealtime clock from lastReportTime, so deep sleep
        // counts toward it and wall-clock changes do not. With lastReportTime at 0, the value is
        // the whole time since boot.
        val stayTime = SystemClock.elapsedRealtime() - lastReportTime
        val autoPlay = bundle.getBoolean("autoPlay", false)
        var position = bundle.getString("position", "detail")
        val profileTab = bundle.getString("profile_tab")
        // The resolution, fullscreen flag and duration are read here on the calling thread, before
        // the background thread starts. The event then reflects the player state at the moment of
        // the call, not when the thread later runs.
        val resolution = inquirer.getResolution()
        val videoClickity = resolution?.toString(0)
        val isFullScreen = inquirer.isFullScreen()
        val duration = inquirer.getDuration().toString()
        // The type check guards the cast below. A bundle without a StreamBean under "streamBean",
        // or with another type there, produces no event.
        if (bundle.getSerializable("streamBean") !is StreamBean) {
            return
        }
        val streamBean = bundle.getSerializable("streamBean") as StreamBean
        // blockOverEvent suppresses the stay event entirely.
        if (streamBean.businessModel.blockOverEvent) {
            return
        }
        // The event is built and sent off the calling thread
        ThreadPlus(Runnable runnable@{
            // Long videos (videoType 2) skip this branch and fall through to the stream-params
            // event below. Every other type builds a short-video event and returns early with
            // return@runnable.
            if (streamBean.businessModel.videoType == 2) {
                // Long videos keep the caller's position only when started by search autoplay
                if (!streamBean.businessModel.isFromSearchAutoPlay) {
                    // position is a var captured by the lambda. Resetting it here changes the
                    // value used by the long-video event below. Long videos keep the caller's
                    // position only when started by search autoplay; otherwise it becomes
                    // "detail".
                    position = "detail"
                }
            } else {
                val logParams: JSONObject = JsonUtils2.buildJsonObject(
                    "position",
                    position,
                    "article_type",
                    "video",
                    "item_id",
                    streamBean.group_id.toString(),
                    "stay_time",
                    stayTime.toString(),
                    "video_clarity",
                    videoClickity,
                    "is_fullscreen",
                    EventParamUtils.getFullScreenFlag(streamBean, isFullScreen),
                    "author_id",
                    streamBean.getLog_pb()?.getAuthor_id() ?: streamBean.getUser_info()?.userId,
                    "is_following",
                    if (streamBean.getUser_info()?.isFollow() == true) "1" else "0",
                    "enter_from",
                    EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                    "from_category_name",
                    streamBean.businessModel.from_category_name,
                    "from_group_id",
                    streamBean.businessModel.from_gid
                )
                putPageInfo(logParams, streamBean)
                putVipInfo(logParams, streamBean)
                // from_category_name is rewritten here only for hot items with a non-empty value.
                // landing_gid is skipped when it is 0.
                if (streamBean.getHot_info() != null) {
                    if (!TextUtils.isEmpty(streamBean.businessModel.from_category_name)) {
                        JsonUtils2.putValue(logParams, "from_category_name", streamBean.businessModel.from_category_name)
                    }
                    // 0 stands for "no landing group", so the key is left out.
                    if (streamBean.businessModel.landing_group_id != 0L) {
                        JsonUtils2.putValue(logParams, "landing_gid", streamBean.businessModel.landing_group_id)
                    }
                }
                if (profileTab != null) {
                    JsonUtils2.putValue(logParams, "profile_tab", profileTab)
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.parentImprType)) {
                    JsonUtils2.putValue(logParams, "parent_impr_type", streamBean.businessModel.parentImprType)
                }
                val category = streamBean.businessModel.category_name
                // category_name is added only when non-empty, so an empty category never
                // overwrites a key with "".
                if (!category.isNullOrEmpty()) {
                    JsonUtils2.putValue(logParams, "category_name", streamBean.businessModel.category_name)
                }
                // Only positive child group ids are reported; 0 and negatives are omitted.
                if (streamBean.businessModel.childGroupId > 0) {
                    JsonUtils2.putValue(logParams, "child_group_id", streamBean.businessModel.childGroupId)
                }
                if (streamBean.productInfo != null) {
                    JsonUtils2.appendJsonObject(logParams, "ecom_entrance_form", "video_product_card")
                }
                addLogParams(streamBean, logParams)
                JsonUtils2.putValue(logParams, "anti_addiction", if (streamBean.businessModel.isAntiAddictionVideo) 1 else 0)
                addTrackParams(logParams, streamBean)
                // If the item has no log_pb, a null value is passed here.
                JsonUtils2.putValue(logParams, "log_pb", streamBean.getLog_pb()?.toJsonObject())
                // The play count is attached only to autoplay events, which are also logged under
                // "stay_page_auto" instead of "stay_page".
                if (autoPlay) {
                    JsonUtils2.appendJsonObject(logParams, "count", PlayCounter.getInstance().count.toString())
                }
                addEventParams(logParams, streamBean)
                addPlayerState(streamBean, inquirer, logParams)
                addStreamInfo(streamBean, logParams)
                JsonUtils2.appendJsonObject(logParams, "speed", streamBean.businessModel.speed.toString())
                buildDetailParams(logParams, streamBean)
                // The event name follows autoPlay; the parameters do not otherwise depend on it
                // beyond "count".
                AppLogCompat.onEventV3(if (autoPlay) "stay_page_auto" else "stay_page", logParams)
                return@runnable
            }
            val videoParams: JSONObject = buildStreamParams(streamBean)
            putPageInfo(videoParams, streamBean)
            putVipInfo(videoParams, streamBean)
            // group_id depends on group_source: source 24 reports album_id, and any other source
            // reports episode_id. highlight_id is always the episode_id. is_highlight is "1" for
            // series episodes and "2" for everything else.
            JsonUtils2.appendJsonObject(
                videoParams,
                "position",
                position,
                "category_name",
                streamBean.businessModel.category_name,
                "from_category_name",
                streamBean.businessModel.from_category_name,
                "enter_from",
                EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                "rank_in_block",
                streamBean.businessModel.rank_in_block.toString(),
                "stay_time",
                stayTime.toString(),
                "video_clarity",
                videoClickity,
                "is_fullscreen",
                EventParamUtils.getFullScreenFlag(streamBean, isFullScreen),
                "total_duration",
                duration,
                "group_id",
                (if (streamBean.getGroup_source() == 24) streamBean.businessModel.album_id else streamBean.businessModel.episode_id).toString(),
                "group_source",
                streamBean.getGroup_source().toString(),
                "episode_type",
                streamBean.businessModel.episodeType.toString(),
                "highlight_id",
                streamBean.businessModel.episode_id.toString(),
                "is_highlight",
                if (StreamTypeUtils.isSeriesEpisode(streamBean)) "1" else "2",
                "from_group_id",
                streamBean.businessModel.from_gid,
                "recommend_type",
                "recommend_feed"
            )
            // Parsing log_pb_album or filterCategory as JSON can throw. The first failure skips
            // every later optional field in this block, such as filter_extra and
            // ecom_entrance_form, but the event is still sent without them.
            try {
                // fromButton -1 means from_button is omitted. A value of 1 reports
                // fullScreenFromButton, and any other value reports "list".
                if (streamBean.businessModel.fromButton != -1) {
                    if (streamBean.businessModel.fromButton == 1) {
                        videoParams.put("from_button", streamBean.businessModel.fullScreenFromButton)
                    } else {
                        videoParams.put("from_button", "list")
                    }
                }
                if (streamBean.businessModel.childGroupId > 0) {
                    JsonUtils2.putValue(videoParams, "child_group_id", streamBean.businessModel.childGroupId)
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.log_pb_album)) {
                    // When log_pb_album is set, log_pb is the combined long-video report built
                    // from the album JSON and the item's own log_pb. Otherwise log_pb is absent
                    // from this event.
                    videoParams.put("log_pb", LongVideoReportParams.buildReportParams(streamBean.businessModel.mode, JSONObject(streamBean.businessModel.log_pb_album), streamBean.getLog_pb()?.toJsonObject(), streamBean.businessModel.from_gid))
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.filterCategory)) {
                    videoParams.put("filter_extra", JSONObject(streamBean.businessModel.filterCategory).opt("filter_extra"))
                }
                if (streamBean.productInfo != null) {
                    JsonUtils2.appendJsonObject(videoParams, "ecom_entrance_form", "video_product_card")
                }
            } catch (e: Exception) {
            }
            if (autoPlay) {
                JsonUtils2.appendJsonObject(videoParams, "count", PlayCounter.getInstance().count.toString())
            }
            addEventParams(videoParams, streamBean)
            addPlayerState(streamBean, inquirer, videoParams)
            addStreamInfo(streamBean, videoParams)
            AppLogCompat.onEventV3(if (autoPlay) "stay_page_auto" else "stay_page", videoParams)
        }, "recordStayOverEventAsync", true).start()
    }

    /**
     * This is the synchronous counterpart of recordStayOverEvent. It reads the player through
     * inquirer while building the event and sends it on the calling thread. The short-video event
     * here also adds a "source" for the hot-news category.
     */
    fun recordStayEvent(entity: PlayEntity?, inquirer: VideoStateInquirer?) {
        var position: String
        val bundle = entity?.bundle ?: return
        val stayTime = SystemClock.elapsedRealtime() - lastReportTime
        val autoPlay = bundle.getBoolean("autoPlay", false)
        position = bundle.getString("position", "detail")
        val profileTab = bundle.getString("profile_tab")
        // Same guard as in recordStayOverEvent: no StreamBean under "streamBean" means no event.
        // Unlike there, the bundle is checked before inquirer.
        if (bundle.getSerializable("streamBean") !is StreamBean) {
            return
        }
        val streamBean = bundle.getSerializable("streamBean") as StreamBean
        inquirer ?: return
        if (streamBean.businessModel.blockOverEvent) {
            return
        }
        var result: JSONObject
        // Long videos (videoType 2) use the stream-params layout; all other types use the item
        // layout in the else branch. Both paths end in the single onEventV3 call below.
        if (streamBean.businessModel.videoType == 2) {
            // Same rule as the async path: the caller's position is kept only for search autoplay,
            // otherwise it becomes "detail".
            position = if (streamBean.businessModel.isFromSearchAutoPlay) position else "detail"
            result = buildStreamParams(streamBean)
            putPageInfo(result, streamBean)
            putVipInfo(result, streamBean)
            JsonUtils2.appendJsonObject(
                result,
                "position",
                position,
                "category_name",
                streamBean.businessModel.category_name,
                "from_category_name",
                streamBean.businessModel.from_category_name,
                "enter_from",
                EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                "rank_in_block",
                streamBean.businessModel.rank_in_block.toString(),
                "stay_time",
                stayTime.toString(),
                "video_clarity",
                inquirer.getResolution()?.toString(0),
                "is_fullscreen",
                EventParamUtils.getFullScreenFlag(streamBean, inquirer),
                "total_duration",
                inquirer.getDuration().toString(),
                "group_id",
                (if (streamBean.getGroup_source() == 24) streamBean.businessModel.album_id else streamBean.businessModel.episode_id).toString(),
                "group_source",
                streamBean.getGroup_source().toString(),
                "episode_type",
                streamBean.businessModel.episodeType.toString(),
                "highlight_id",
                streamBean.businessModel.episode_id.toString(),
                "is_highlight",
                if (StreamTypeUtils.isSeriesEpisode(streamBean)) "1" else "2",
                "from_group_id",
                streamBean.businessModel.from_gid,
                "recommend_type",
                "recommend_feed"
            )
            // A JSON parse failure here skips the remaining optional fields of the block but still
            // reports the event.
            try {
                if (streamBean.businessModel.fromButton != -1) {
                    if (streamBean.businessModel.fromButton == 1) {
                        result.put("from_button", streamBean.businessModel.fullScreenFromButton)
                    } else {
                        result.put("from_button", "list")
                    }
                }
                if (streamBean.businessModel.childGroupId > 0) {
                    JsonUtils2.putValue(result, "child_group_id", streamBean.businessModel.childGroupId)
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.log_pb_album)) {
                    result.put(
                        "log_pb",
                        LongVideoReportParams.buildReportParams(
                            streamBean.businessModel.mode,
                            JSONObject(streamBean.businessModel.log_pb_album),
                            streamBean.getLog_pb()?.toJsonObject(),
                            streamBean.businessModel.from_gid
                        )
                    )
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.filterCategory)) {
                    result.put("filter_extra", JSONObject(streamBean.businessModel.filterCategory).opt("filter_extra"))
                }
                if (streamBean.productInfo != null) {
                    JsonUtils2.appendJsonObject(result, "ecom_entrance_form", "video_product_card")
                }
            } catch (e: Exception) {
            }
            if (autoPlay) {
                JsonUtils2.appendJsonObject(result, "count", PlayCounter.getInstance().count.toString())
            }
            addEventParams(result, streamBean)
            addPlayerState(streamBean, inquirer, result)
            addStreamInfo(streamBean, result)
        } else {
            result = JsonUtils2.buildJsonObject(
                "position",
                position,
                "article_type",
                "video",
                "item_id",
                streamBean.group_id.toString(),
                "stay_time",
                stayTime.toString(),
                "video_clarity",
                inquirer.getResolution()?.toString(0),
                "is_fullscreen",
                EventParamUtils.getFullScreenFlag(streamBean, inquirer),
                "author_id",
                streamBean.getLog_pb()?.getAuthor_id() ?: streamBean.getUser_info()?.userId,
                "is_following",
                if (streamBean.getUser_info()?.isFollow() == true) "1" else "0",
                "enter_from",
                EventParamUtils.toClickEvent(streamBean.businessModel.category_name),
                "from_category_name",
                streamBean.businessModel.from_category_name,
                "from_group_id",
                streamBean.businessModel.from_gid
            )
            putPageInfo(result, streamBean)
            putVipInfo(result, streamBean)
            if (streamBean.getHot_info() != null) {
                if (!TextUtils.isEmpty(streamBean.businessModel.from_category_name)) {
                    JsonUtils2.putValue(result, "from_category_name", streamBean.businessModel.from_category_name)
                }
                if (streamBean.businessModel.landing_group_id != 0L) {
                    JsonUtils2.putValue(result, "landing_gid", streamBean.businessModel.landing_group_id)
                }
            }
            if (profileTab != null) {
                JsonUtils2.putValue(result, "profile_tab", profileTab)
            }
            if (!TextUtils.isEmpty(streamBean.businessModel.parentImprType)) {
                JsonUtils2.putValue(result, "parent_impr_type", streamBean.businessModel.parentImprType)
            }
            val category = streamBean.businessModel.category_name
            if (!category.isNullOrEmpty()) {
                JsonUtils2.putValue(result, "category_name", streamBean.businessModel.category_name)
            }
            if (streamBean.businessModel.childGroupId > 0) {
                JsonUtils2.putValue(result, "child_group_id", streamBean.businessModel.childGroupId)
            }
            if (streamBean.productInfo != null) {
                JsonUtils2.appendJsonObject(result, "ecom_entrance_form", "video_product_card")
            }
            addLogParams(streamBean, result)
            JsonUtils2.putValue(result, "anti_addiction", if (streamBean.businessModel.isAntiAddictionVideo) 1 else 0)
            addTrackParams(result, streamBean)
            JsonUtils2.putValue(result, "log_pb", streamBean.getLog_pb()?.toJsonObject())
            if (autoPlay) {
                JsonUtils2.appendJsonObject(result, "count", PlayCounter.getInstance().count.toString())
            }
            // Only the "xg_tv_hotnews" category carries the full-screen entry source.
            if ("xg_tv_hotnews" == streamBean.businessModel.category_name) {
                JsonUtils2.putValue(result, "source", streamBean.businessModel.hotTopicSceneEnterFullScreenSource)
            }
            addEventParams(result, streamBean)
            addPlayerState(streamBean, inquirer, result)
            addStreamInfo(streamBean, result)
            JsonUtils2.appendJsonObject(result, "speed", streamBean.businessModel.speed.toString())
            buildDetailParams(result, streamBean)
        }
        // Both branches assign result, so exactly one event is sent per call that passes the
        // guards.
        AppLogCompat.onEventV3(if (autoPlay) "stay_page_auto" else "stay_page", result)
    }
}
