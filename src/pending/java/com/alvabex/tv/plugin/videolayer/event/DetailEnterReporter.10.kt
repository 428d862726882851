package com.alvabex.tv.plugin.videolayer.event

import com.alvabex.impression.IImpressionRecorder
import com.alvabex.impression.ImpressionItemHolder
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.LaunchSourceHelper
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.search.ISearchService
import com.alvabex.utility.safePut
import com.ss.android.videoshop.api.VideoStateInquirer
import org.json.JSONObject

class DetailEnterReporter {
    private val searchService: ISearchService by lazy { PluginServiceLocator.getService(ISearchService::class.java) }

    @Volatile
    private var timestamp: Long = 0L

    private var extraJson: JSONObject? = null

    private var impressionItemHolder: ImpressionItemHolder? = null

    private var impressionRecorder: IImpressionRecorder? = null

    private fun addOpenApiParams(streamBean: StreamBean?, jsonObject: JSONObject?) {
        // A matching launch URI marks the play as not recommended and copies the launch
        // parameters.
        if (LaunchSourceHelper.matchesCurrentUri(streamBean)) {
            jsonObject?.put("is_recommend", 0)
            LaunchSourceHelper.putLaunchParams(jsonObject, streamBean)
        }
        // Any current launch URI adds the landing type and schema, even when it does not match
        // this bean; a missing or non-positive group_id is passed as an empty string.
        if (LaunchSourceHelper.getCurrentUri() != null) {
            if (jsonObject != null) {
                jsonObject.put(
                    "openapi_landing_type",
                    LaunchSourceHelper.resolveLaunchSource(
                        streamBean?.businessModel?.album_id ?: 0L,
                        streamBean?.businessModel?.latestSeq ?: 0,
                        if ((streamBean?.group_id ?: 0L) > 0) streamBean?.group_id.toString() else ""
                    )
                )
            }
            jsonObject?.put("schema", LaunchSourceHelper.getCurrentUri())
        }
    }

    private fun addHotInsertParams(
        streamBean: StreamBean?, inquirer: VideoStateInquirer?, jsonObject: JSONObject?,
        isFlipNext: Boolean? = null, isClickHotInsert: Boolean? = false
    ) {
        val businessModel = streamBean ?: return
        // Both hot_info and video_hot_info missing means there is no hot content to report, so no
        // hot-insert fields are added.
        val hotTopic = (businessModel.hot_info ?: businessModel.video_hot_info)?: //具体内容结构体为空 过滤掉
        return
        if (inquirer?.isFullScreen != true && isFlipNext == true) {
        }
        // Secondary hot-insert is checked before secondary hot page, so a bean carrying both flags
        // is reported only as __hot_inner__, and only when the entry came from a hot-insert click.
        if (streamBean.businessModel.is_secondary_hot_insert) {
            if (isClickHotInsert == true) {
                jsonObject.safePut("impr_type", "__hot_inner__", "enter_from", "click_hot_inner")
                // The same impr_type and enter_from are written into log_pb as well, so later
                // events built from this bean carry the values written here.
                streamBean.log_pb?.impr_type = "__hot_inner__"
                streamBean.log_pb?.enter_from = "click_hot_inner"
            }
        } else if (streamBean.businessModel.is_secondary_hotpage) {
            jsonObject.safePut("impr_type", "__hot_sub__", "hot_list_name", "xsg_hot")
            streamBean.log_pb?.impr_type = "__hot_sub__"
            // The list, event, rank and label fields are added only when isFlipNext was passed
            // explicitly; the default null skips them.
            if (isFlipNext != null) {
                val hotItem = streamBean.hot_info ?: streamBean.video_hot_info
                jsonObject.safePut(
                    "list_name", hotItem.billboard_name,
                    "event_id", hotItem.hot_id.toString(),
                    "event_label", hotItem.realLabel,
                    "event_rank", hotItem.rank.toString())
            }
        }
    }

    private fun addEcommerceParams(jsonObject: JSONObject, streamBean: StreamBean): JSONObject {
        jsonObject.run {
            streamBean.run {
                //获取是否是电商开卡播放
                if (isEcommerceAd) {
                    safePut("is_other_channel", "effective_ad")
                    val videoType = businessModel.videoType
                    // Video type 3, or a brief card the ad info asks to hide, is reported as a
                    // QR-code card; everything else counts as a product card.
                    val entranceType =
                        if (videoType == 3 || this.feedAdInfoBean?.hideBriefCard == true) "video_qrcode_card" else "video_product_card"
                    safePut("ecom_entrance_form", entranceType)
                }
            }
        }
        return jsonObject
    }

    private fun addCategoryClickParams(
        jsonObject: JSONObject?,
        streamBean: StreamBean?
    ): Boolean {
        jsonObject?.apply {
            streamBean?.run {
                safePut(
                    "is_category_click",
                    if (businessModel.isSelectedCategoryClick) "1" else "0"
                )
                safePut("parent_category_name", businessModel.selectedParentCategoryName)
                // Returns whether the entry was a category click, and false when either argument
                // is null; the parameter fields are written in both click and non-click cases.
                return businessModel.isSelectedCategoryClick
            }
        }
        return false
    }

    /**
     * @param streamBean 上报pgc页面里的selection参数
     */
    private fun addAuthorPageParams(jsonObject: JSONObject?, streamBean: StreamBean?) {
        if (jsonObject == null) return
        val business = streamBean?.businessModel
        (if (business != null && business.is_author_page) {
            if (PluginServiceLocator.getService(AuthorService::class.java).isEnabled()) {
                jsonObject
            } else {
                null
            }
        } else {
            null
        }
            ?.run {
                streamBean?.run { this.businessModel }?.authorPageSelection.let {
                    if (it.isNullOrBlank().not()) {
                        safePut("selection_entrance", streamBean?.businessModel?.authorPageSelection)
                    }
                }
                safePut("category_name", streamBean?.run {
                    this.businessModel?.author_page_category_name
                })
                safePut("enter_from", "click_pgc_profile")
                safePut("enter_pgc_profile_gid", streamBean?.run { this.businessModel?.enter_pgc_profile_gid })
                streamBean?.run { this.log_pb?.enter_from = "click_pgc_profile" }
            } ?: return)
    }
}
