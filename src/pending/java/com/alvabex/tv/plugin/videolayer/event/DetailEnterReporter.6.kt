package com.alvabex.tv.plugin.videolayer.event

import android.text.TextUtils
import com.bytedance.news.common.service.manager.ServiceManager
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.search.ISearchService
import com.alvabex.utility.JsonUtils2
import java.text.SimpleDateFormat
import org.json.JSONObject

// Helpers that fill hot topic and search-related fields into a JSON report payload.
class DetailEnterReporter {

    @Volatile
    private var lastReportTime = 0L
    private val searchService: ISearchService? by lazy {
        ServiceManager.getService(ISearchService::class.java)
    }

    private fun addHotTopicInfo(streamBean: StreamBean?, reportJson: JSONObject?) {
        if (streamBean == null || reportJson == null) return
        // Without hot_info nothing is reported, even when video_hot_info is present; when both
        // exist, video_hot_info is used.
        val iconData = streamBean.hot_info ?: return
        if (streamBean.video_hot_info != null) {
            val hot_info = streamBean.video_hot_info
            this.fillHotTopic(reportJson, hot_info, streamBean)
        } else {
            this.fillHotTopic(reportJson, iconData, streamBean)
        }
    }

    private fun fillHotTopic(
        reportJson: JSONObject,
        hotTopic: HotTopic?,
        streamBean: StreamBean?
    ) {
        if (streamBean == null) return
        if (hotTopic != null) {
            // Map the content source to the reported hot event source.
            var hotEventSource: String
            hotEventSource = when (streamBean.group_source) {
                2 -> {
                    "xigua"
                }

                19, 308 -> {
                    "aweme"
                }

                else -> {
                    ""
                }
            }

            // Hot topics marked as uploaded override whatever source group_source mapped to, so
            // this check must stay after the when.
            if (hotTopic.isUploadHot()) {
                hotEventSource = "xianshijie_manual"
            }
            JsonUtils2.put(
                reportJson,
                "is_in_depth_news",
                (if (hotTopic.isDeepAnalysis()) 1 else 0)
            )
            // Top topics never carry hot_event_source.
            if (!hotTopic.isTopTopic()) {
                JsonUtils2.put(reportJson, "hot_event_source", hotEventSource)
            }
            var correlationType =
                if (!TextUtils.isEmpty(hotTopic.correlationType)) "" else streamBean.log_pb?.correlation_type ?: ""
            // A non-empty correlation type on the hot topic always wins; the log_pb value is only
            // a fallback, and the result is "" when neither is set.
            if (!TextUtils.isEmpty(hotTopic.correlationType)) {
                correlationType = hotTopic.correlationType
            }
            JsonUtils2.put(reportJson, "item_relativity", correlationType)
            JsonUtils2.put(reportJson, "timeliness", hotTopic.time_liness)
            // The outer check passes when either time is positive, so the chosen field can still
            // be 0 and then formats as the epoch date.
            if (streamBean.publish_time > 0 || streamBean.create_time > 0) {
                // Cell type 321 dates by create_time, every other cell by publish_time; both are
                // seconds, so 1700000000 becomes 1700000000000 ms before formatting.
                if (streamBean.cell_type == 321) {
                    JsonUtils2.put(
                        reportJson,
                        "item_create_time",
                        SimpleDateFormat.getDateInstance()
                            .format(streamBean.create_time * 1000L)
                    )
                } else {
                    JsonUtils2.put(
                        reportJson,
                        "item_create_time",
                        SimpleDateFormat.getDateInstance()
                            .format(streamBean.publish_time * 1000L)
                    )
                }
            }
            JsonUtils2.put(reportJson, "is_top", hotTopic.isInXSGBrand())
        }
    }

    private fun addSearchParams(
        reportJson: JSONObject,
        streamBean: StreamBean,
        needSaveLastData: Boolean = false,
        isAddEnterFromParam: Boolean = false,
    ) {

        // Search fields, enter_from and play_pos are written only for items opened from search,
        // marked by a non-empty searchId.
        if (!TextUtils.isEmpty(streamBean.businessModel.searchId)) {

            reportJson.put("search_id", streamBean.businessModel.searchId)
            reportJson.put("enter_from", "click_search")
            reportJson.put("impr_id", streamBean.log_pb?.impr_id)
            reportJson.put("impr_type", streamBean.log_pb?.impr_type)

            // Keeps a log_pb the caller already put in the payload; only a missing one is filled
            // from the bean.
            if (reportJson.optJSONObject("log_pb") == null) {
                JsonUtils2.put(reportJson, "log_pb", streamBean.log_pb?.toJsonObject())
            }
            val isVideo = streamBean.businessModel.videoType == 2
            if (isVideo) {
                reportJson.put("album_id", streamBean.businessModel.album_id.toString())
                reportJson.put("episode_id", streamBean.businessModel.episode_id.toString())
            }
            if (isAddEnterFromParam) {
                JsonUtils2.put(
                    reportJson, "is_lynx",
                    when (getSearchService2()?.isSupported()) {
                        true -> "1"
                        else -> "0"
                    }
                )


                JsonUtils2.put(
                    reportJson,
                    "source",
                    getSearchService2()?.getKey() ?: ""
                )

                JsonUtils2.put(
                    reportJson,
                    "play_pos",
                    if (isVideo) "search_result_list" else streamBean.businessModel.playPos
                )
                if (!isVideo) {
                    // Mutates the bean after its play_pos was reported, so later reports for the
                    // same item send "inner" instead of the list position.
                    if (needSaveLastData && (streamBean.businessModel.playPos == "detail_list" || streamBean.businessModel.playPos == "search_result_list")) {
                        streamBean.businessModel.playPos = "inner"
                    }
                }
            }
        }

        // request_id and search_result_id are added independently of searchId whenever they are
        // non-empty.
        if (!TextUtils.isEmpty(streamBean.businessModel.requestId)) {
            reportJson.put("request_id", streamBean.businessModel.requestId)
        }
        if (!TextUtils.isEmpty(streamBean.businessModel.searchResultId)) {
            reportJson.put("search_result_id", streamBean.businessModel.searchResultId)
        }
    }


}
