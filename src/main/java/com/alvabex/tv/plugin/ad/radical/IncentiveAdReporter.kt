/*
 * Sends incentive-ad analytics events through AppLogCompat.onEventV3, each combining
 * event-specific fields with fields taken from the stream bean held by RadicalIncentiveManager.
 * Most report methods build a JSON object and then merge in appendCommonParams, which gets its
 * fields from buildEventParams; the trail-guide events also merge appendLogParams before that. The
 * notice events send only an empty object. vipStatus is kept in memory, seeded from shared
 * preferences, and when it changes it is saved and then pushed into the event header by a
 * background coroutine.
 */
package com.alvabex.tv.plugin.ad.radical

import android.os.Bundle
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.utility.JsonUtil
import com.alvabex.utility.JsonUtil.buildJsonObject
import com.ss.android.videoshop.context.VideoContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

object IncentiveAdReporter {
    /**
     * Returns the object itself, so callers can use an instance-style accessor on this singleton.
     */
    val instance get() = this

    /**
     * Read once from shared preferences when the object initialises, defaulting to 0; outside code
     * can change it only through updateVipStatus.
     */
    var vipStatus: Int = loadVipStatus()
        private set

    fun reportIconShow(source: String) {
        val params = buildJsonObject("source", source, "vip_status", vipStatus.toString())
        // With the default useUpcoming of false, the common fields come from streamBean, whereas
        // the click and page events pass true and read cachedStreamBean instead.
        appendCommonParams(params)
        AppLogCompat.onEventV3("incentive_app_ad_icon_show", params)
    }

    fun reportIconClick(source: String) {
        val params = buildJsonObject("source", source, "vip_status", vipStatus.toString())
        appendCommonParams(params, true)
        AppLogCompat.onEventV3("incentive_app_ad_icon_click", params)
    }

    fun reportNoticeShow() {
        val params = buildJsonObject()
        AppLogCompat.onEventV3("incentive_app_ad_notice_show", params)
    }

    fun reportNoticeClick() {
        val params = buildJsonObject()
        AppLogCompat.onEventV3("incentive_app_ad_notice_click", params)
    }

    fun reportPageShow(source: String?) {
        // Each manager state becomes a "1"/"0" flag: isPaused drives is_free_trail, isLive drives
        // is_limited_trail and isStopped drives is_limit_task.
        val params = buildJsonObject(
            "source", source,
            "is_free_trail", if (RadicalIncentiveManager.isPaused()) "1" else "0",
            "is_limited_trail", if (RadicalIncentiveManager.isLive()) "1" else "0",
            "is_limit_task", if (RadicalIncentiveManager.isStopped()) "1" else "0"
        )
        appendCommonParams(params, true)
        AppLogCompat.onEventV3("incentive_app_ad_page_show", params)
    }

    fun reportPageClick(source: String?, buttonName: String?) {
        val params = buildJsonObject(
            "source", source,
            "is_free_trail", if (RadicalIncentiveManager.isPaused()) "1" else "0",
            "is_limited_trail", if (RadicalIncentiveManager.isLive()) "1" else "0",
            "is_limit_task", if (RadicalIncentiveManager.isStopped()) "1" else "0",
            "button_name", buttonName
        )
        appendCommonParams(params, true)
        AppLogCompat.onEventV3("incentive_app_ad_page_click", params)
    }

    fun reportTrailPopShow(type: String?) {
        val params = buildJsonObject("type", type)
        appendCommonParams(params)
        AppLogCompat.onEventV3("incentive_app_ad_trail_pop_show", params)
    }

    fun reportTrailPopClick(type: String?, buttonName: String?) {
        val params = buildJsonObject("type", type, "button_name", buttonName)
        appendCommonParams(params)
        AppLogCompat.onEventV3("incentive_app_ad_trail_pop_click", params)
    }

    // a heart-beat tick while no trial time is being used
    fun reportGarbageVv() {
        val params = buildJsonObject()
        appendCommonParams(params)
        AppLogCompat.onEventV3("incentive_app_ad_garbage_vv", params)
    }

    fun reportTrailGuideShow() {
        val params = buildJsonObject()
        // Log fields go in first and common fields second, and both add keys such as group_id,
        // impr_type and category_name, so their order decides which value lands in the payload.
        appendLogParams(params)
        appendCommonParams(params)
        AppLogCompat.onEventV3("incentive_app_ad_trail_guide_show", params)
    }

    fun reportTrailGuideClick(buttonName: String?) {
        val params = buildJsonObject("button_name", buttonName)
        appendLogParams(params)
        appendCommonParams(params)
        AppLogCompat.onEventV3("incentive_app_ad_trail_guide_click", params)
    }

    fun appendLogParams(params: JSONObject?) {
        // When streamBean is null the apply block is skipped and params gains nothing.
        RadicalIncentiveManager.streamBean?.apply {
            // group_id is album_id when group_source is 24 and episode_id otherwise; for example,
            // group_source 24 with album_id 7 gives "7". Unlike buildEventParams, author_id here
            // is taken directly from businessModel.
            JsonUtil.addParams(
                params,
                "impr_id",
                this.log_pb?.impr_id ?: "",
                "impr_type",
                this.log_pb?.impr_type ?: "",
                "group_id",
                (if (this.group_source == 24) this.businessModel.album_id else this.businessModel.episode_id).toString(),
                "group_source",
                this.group_source.toString(),
                "author_id",
                this.businessModel.author_id ?: "",
                "enter_from",
                PluginServiceLocator.obtainService(PlayerComponentFactory::class.java).resolveUrl(this.businessModel.category_name),
                "category_name",
                this.businessModel.category_name
            )
        }
    }

    fun appendCommonParams(params: JSONObject?, useUpcoming: Boolean = false) {
        // Passes whatever buildEventParams returns, which is null when the selected stream bean is
        // absent.
        JsonUtil.addParams(params, buildEventParams(useUpcoming))
    }

    fun buildEventParams(useUpcoming: Boolean = false): JSONObject? {
        // Chooses between the cached and the current stream bean; if the chosen one is null, the
        // whole function returns null.
        return (if (useUpcoming) {
            RadicalIncentiveManager.cachedStreamBean
        } else {
            RadicalIncentiveManager.streamBean
        })?.run {
            // 用户id
            val userInfoId: String? =
                if (user_info?.userId.isNullOrBlank()) {
                    if (this.user?.userInfo?.userId.isNullOrBlank()) {
                        businessModel.author_id.takeIf { it.isNullOrBlank().not() } ?: ""
                    } else {
                        this.user?.userInfo?.userId
                    }
                } else {
                    user_info?.userId
                }

            // 视频id
            val groupId: String = if (StreamTypeUtils.isLongVideo(this)) {
                if (this.group_source == 24) this.businessModel.album_id.toString() else this.businessModel.episode_id.toString()
            } else {
                this.group_id.toString()
            }

            val imprType = log_pb?.impr_type ?: ""
            // category_name switches to author_page_category_name when the business model is an
            // author page.
            JsonUtil.buildJsonObject(
                "impr_type", imprType,
                "group_id", groupId,
                "group_source", this.group_source.toString(),
                "author_id", userInfoId,
                "enter_from",
                PluginServiceLocator.obtainService(PlayerComponentFactory::class.java).resolveUrl(this.businessModel.category_name),
                "category_name",
                if (businessModel.is_author_page) businessModel.author_page_category_name else businessModel.category_name
            ).apply {
                // 追加专辑/剧集字段
                if (StreamTypeUtils.isLongVideo(this@run)) {
                    // Long-video extras: a blank album_label becomes the literal string "null",
                    // highlight_id repeats episode_id, and is_highlight is "1" for a series
                    // episode and "2" otherwise. is_fullscreen is "1" if either the video context
                    // is fullscreen or the bean plays on an immersive page.
                    JsonUtil.addParams(this,
                        "access_way",
                        resolveAccessWay(this@run),
                        "group_tag",
                        businessModel.album_label.takeIf { it.isNullOrBlank().not() } ?: "null",
                        "album_id",
                        businessModel.album_id.toString(),
                        "title",
                        title,
                        "album_title",
                        businessModel.album_title,
                        "episode_id",
                        businessModel.episode_id.toString(),
                        "is_fullscreen",
                        if (VideoContext.isCurrentFullScreen() || this@run.isImmersivePagePlay()) "1" else "0",
                        "highlight_id",
                        businessModel.episode_id.toString(),
                        "is_highlight",
                        if (StreamTypeUtils.isSeriesEpisode(this@run)) "1" else "2"
                    )
                }
            }
        }
    }


    // 付费类型，为 free（免费），「single（单集）」，vip_iptv（iptv 会员）vip_ott（ott 会员）。
    private fun resolveAccessWay(stream: StreamBean?): String {
        // Bit 18 on either the album or the episode attribute takes precedence over bit 2. With
        // bit 18 set, an IPTV VIP channel gives "vip_iptv" and any other channel gives "vip_ott";
        // bit 2 alone gives "single"; a null stream or neither bit gives "free".
        if (stream != null) {
            var businessModel = stream.businessModel
            var hasAttributeBit18: Boolean =
                AlbumAttributeUtils.hasAttributeBit18(businessModel?.lv_album_attribute) ||
                    AlbumAttributeUtils.hasAttributeBit18(businessModel?.lv_attribute)
            var hasAttributeBit2: Boolean =
                AlbumAttributeUtils.hasAttributeBit2(businessModel?.lv_album_attribute) ||
                    AlbumAttributeUtils.hasAttributeBit2(businessModel?.lv_attribute)
            return if (hasAttributeBit18) {
                if (IptvPurchaseChecker.isIptvVipChannel()) "vip_iptv" else "vip_ott"
            } else if (hasAttributeBit2) {
                "single"
            } else "free"
        }
        return "free"
    }

    private fun loadVipStatus(): Int =
        SharedPrefHelper.getInstance().getInt("radical_incentive_vip_info", "radical_incentive_vip_status", 0)

    fun updateVipStatus(result: Int) {
        // An unchanged value is a no-op, which avoids writing preferences and touching the event
        // header again.
        if (result != vipStatus) {
            vipStatus = result
            SharedPrefHelper.getInstance().putInt(
                "radical_incentive_vip_info",
                "radical_incentive_vip_status",
                result
            )
            // Runs after both the field and the preference hold the new value, so the header
            // receives the updated status.
            syncVipStatus()
        }
    }

    fun syncVipStatus() {
        // The coroutine reads vipStatus when it runs rather than when it is called, so a later
        // change made before it runs sends the newer value. The inner async result is never
        // awaited.
        GlobalScope.launch {
            async<Unit> {
                val bundle = Bundle()
                bundle.putInt("vip_status", vipStatus)
                AppLogCompat.addParams2EventHeader(bundle)
            }
        }
    }
}
