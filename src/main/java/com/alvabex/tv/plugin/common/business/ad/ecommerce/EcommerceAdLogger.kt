/*
 * Turns ad beans into analytics events. Each report method returns early on a null input, builds a
 * JSON payload with one of two builders, adds fields for that call, and sends it through
 * AppLogCompat.onEventV3 under a fixed event name. Ad lifecycle events such as show, click, play
 * and screen changes use buildBaseEvent. Product events use buildProductEvent, and the three
 * StreamBean variants also add putBusinessFields. Only reportShow and reportClick also forward to
 * AdEventTracker, and the object keeps no state between calls.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.common.business.ad.analytics.AdEventTracker
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.tv.plugin.library.common.utility.BlockInfoProvider
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject

object EcommerceAdLogger {

    @JvmStatic
    fun reportShow(bean: FeedAdInfoBean?) {
        bean ?: return
        AppLogCompat.onEventV3("show", buildBaseEvent(bean))
        // The tracker needs a numeric id, so adId is parsed as a Long, and a null or non-numeric
        // id such as "abc" is sent as 0L. The show event uses trackListUrl.
        AdEventTracker.sendEvent("show", bean.trackListUrl, bean.adId?.toLongOrNull() ?: 0L, bean.logExtra)
    }

    @JvmStatic
    fun reportClick(bean: FeedAdInfoBean?, position: String) {
        bean ?: return
        val json = buildBaseEvent(bean)
        json.put("refer", position)
        // The analytics event is named realtime_click, but the tracker is told "click" and
        // receives clickTrackUrlList instead of trackListUrl.
        AppLogCompat.onEventV3("realtime_click", json)
        AdEventTracker.sendEvent("click", bean.clickTrackUrlList, bean.adId?.toLongOrNull() ?: 0L, bean.logExtra)
    }

    @JvmStatic
    fun reportFullScreen(bean: FeedAdInfoBean?, fromList: Boolean) {
        bean ?: return
        val json = buildBaseEvent(bean)
        // The flag chooses the source value: true gives "click_from_list" and false gives
        // "click_from_screen".
        JsonUtils2.safePut(json, "source", if (fromList) "click_from_list" else "click_from_screen")
        AppLogCompat.onEventV3("full_screen", json)
    }

    @JvmStatic
    fun reportShowOver(bean: FeedAdInfoBean?, duration: Int) {
        bean ?: return
        val json = buildBaseEvent(bean)
        // duration is stored exactly as the caller passes it, with no unit conversion here.
        JsonUtils2.safePut(json, "duration", duration)
        AppLogCompat.onEventV3("show_over", json)
    }

    @JvmStatic
    fun reportQrcodeShow(bean: FeedAdInfoBean?, position: String) {
        bean ?: return
        val json = buildBaseEvent(bean)
        JsonUtils2.safePut(json, "refer", position)
        AppLogCompat.onEventV3("qrcode_show", json)
    }

    @JvmStatic
    fun reportOtherShow(bean: FeedAdInfoBean?, position: String) {
        bean ?: return
        val json = buildBaseEvent(bean)
        JsonUtils2.safePut(json, "refer", position)
        AppLogCompat.onEventV3("othershow", json)
    }

    @JvmStatic
    fun reportOtherShowOver(bean: FeedAdInfoBean?, position: String) {
        bean ?: return
        val json = buildBaseEvent(bean)
        JsonUtils2.safePut(json, "refer", position)
        AppLogCompat.onEventV3("othershow_over", json)
    }

    @JvmStatic
    fun reportQrcodeShowOver(bean: FeedAdInfoBean?, position: String) {
        bean ?: return
        val json = buildBaseEvent(bean)
        JsonUtils2.safePut(json, "refer", position)
        AppLogCompat.onEventV3("qrcode_show_over", json)
    }

    @JvmStatic
    fun reportAutoPlay(bean: FeedAdInfoBean?) {
        bean ?: return
        AppLogCompat.onEventV3("auto_play", buildBaseEvent(bean))
    }

    @JvmStatic
    fun reportPlayOver(bean: FeedAdInfoBean?, duration: Int, videoLength: Int, percent: Int) {
        bean ?: return
        val json = buildBaseEvent(bean)
        // play_over and play_break build the same payload and differ only in event name. percent
        // is not checked against duration and videoLength.
        JsonUtils2.safePut(json, "duration", duration)
        JsonUtils2.safePut(json, "video_length", videoLength)
        JsonUtils2.safePut(json, "percent", percent)
        AppLogCompat.onEventV3("play_over", json)
    }

    @JvmStatic
    fun reportPlayBreak(bean: FeedAdInfoBean?, duration: Int, videoLength: Int, percent: Int) {
        bean ?: return
        val json = buildBaseEvent(bean)
        JsonUtils2.safePut(json, "duration", duration)
        JsonUtils2.safePut(json, "video_length", videoLength)
        JsonUtils2.safePut(json, "percent", percent)
        AppLogCompat.onEventV3("play_break", json)
    }

    @JvmStatic
    fun reportResizeScreen(bean: FeedAdInfoBean?) {
        bean ?: return
        AppLogCompat.onEventV3("resize_screen", buildBaseEvent(bean))
    }

    // ---- Product / e-commerce ----

    @JvmStatic
    fun reportProductEntranceShow(bean: StreamBean?, authorized: Boolean) {
        bean ?: return
        // If the stream carries no ad info, nothing is logged.
        val ad = bean.feedAdInfoBean ?: return
        val json = buildProductEvent(ad)
        // putBusinessFields writes ecom_group_type again with the same "video" value that
        // buildProductEvent already set.
        putBusinessFields(json, bean, authorized)
        // enter_from joins the two fields with an underscore, so category "feed" and imprType 2
        // give "feed_2".
        JsonUtils2.safePut(json, "enter_from", ad.categoryName + "_" + ad.imprType)
        AppLogCompat.onEventV3("tobsdk_livesdk_product_entrance_show", json)
    }

    @JvmStatic
    fun reportProductEntranceClick(bean: StreamBean?, authorized: Boolean) {
        bean ?: return
        val ad = bean.feedAdInfoBean ?: return
        val json = buildProductEvent(ad)
        putBusinessFields(json, bean, authorized)
        JsonUtils2.safePut(json, "enter_from", ad.categoryName + "_" + ad.imprType)
        JsonUtils2.safePut(json, "click_area", "click_ok")
        JsonUtils2.safePut(json, "tmp_ecmo_type", "new")
        AppLogCompat.onEventV3("tobsdk_livesdk_product_entrance_click", json)
    }

    @JvmStatic
    fun reportShowProduct(bean: StreamBean?, authorized: Boolean) {
        bean ?: return
        val ad = bean.feedAdInfoBean ?: return
        val json = buildProductEvent(ad)
        putBusinessFields(json, bean, authorized)
        JsonUtils2.safePut(json, "enter_from", ad.categoryName + "_" + ad.imprType)
        // source_page gets the same joined value as enter_from.
        JsonUtils2.safePut(json, "source_page", ad.categoryName + "_" + ad.imprType)
        AppLogCompat.onEventV3("tobsdk_livesdk_show_product", json)
    }

    @JvmStatic
    fun reportSaleCodeShow(bean: FeedAdInfoBean?) {
        bean ?: return
        // This event takes only the ad bean, so it has product fields but none of the StreamBean
        // business fields.
        val json = buildProductEvent(bean)
        JsonUtils2.safePut(json, "source_page", bean.categoryName + "_" + bean.imprType)
        AppLogCompat.onEventV3("sale_code_show", json)
    }

    // ---- Helpers ----

    private fun buildBaseEvent(bean: FeedAdInfoBean): JSONObject {
        // These five fields are shared by every lifecycle event. value holds adId as given, unlike
        // the Long that reportShow and reportClick parse for the tracker.
        val json = JSONObject()
        JsonUtils2.safePut(json, "tag", "draw_ad")
        JsonUtils2.safePut(json, "is_ad_event", 1)
        JsonUtils2.safePut(json, "category", "umeng")
        JsonUtils2.safePut(json, "value", bean.adId)
        JsonUtils2.safePut(json, "log_extra", bean.logExtra)
        return json
    }

    private fun buildProductEvent(bean: FeedAdInfoBean): JSONObject {
        val json = JSONObject()
        JsonUtils2.safePut(json, "EVENT_ORIGIN_FEATURE", "TEMAI")
        JsonUtils2.safePut(json, "impr_id", bean.imprId)
        JsonUtils2.safePut(json, "author_id", bean.authorId)
        // groupId is logged as its string form.
        JsonUtils2.safePut(json, "group_id", bean.groupId.toString())
        JsonUtils2.safePut(json, "product_id", bean.productId)
        JsonUtils2.safePut(json, "is_other_channel", "effective_ad")
        JsonUtils2.safePut(json, "commodity_id", bean.commodityId)
        JsonUtils2.safePut(json, "commodity_type", bean.commodityType)
        JsonUtils2.safePut(json, "ecom_group_type", "video")
        // hideBriefCard picks the entrance form: true gives "video_qrcode_card" and false gives
        // "video_product_card".
        if (bean.hideBriefCard) {
            JsonUtils2.safePut(json, "ecom_entrance_form", "video_qrcode_card")
        } else {
            JsonUtils2.safePut(json, "ecom_entrance_form", "video_product_card")
        }
        // log_extra and adId go into a nested object under its own key, and they are also copied
        // at the top level just below.
        val logJson = JSONObject()
        JsonUtils2.safePut(logJson, "log_extra", bean.logExtra)
        JsonUtils2.safePut(logJson, "creativeID", bean.adId)
        JsonUtils2.safePut(json, "IESLiveEffectAdTrackExtraServiceKey", logJson as Any)
        JsonUtils2.safePut(json, "log_extra", bean.logExtra)
        JsonUtils2.safePut(json, "cid", bean.adId)
        // Block id and name are read from the shared BlockInfoProvider when the event is built, so
        // they show the block that is current at call time, not at impression time.
        JsonUtils2.safePut(json, "block_id", BlockInfoProvider.instance.getBlockId())
        JsonUtils2.safePut(json, "block_name", BlockInfoProvider.instance.getBlockName())
        return json
    }

    private fun putBusinessFields(json: JSONObject, bean: StreamBean, authorized: Boolean) {
        JsonUtils2.safePut(json, "request_id", bean.businessModel.requestId)
        JsonUtils2.safePut(json, "category_name", bean.businessModel.category_name)
        // The boolean becomes "authorization" or "no_authorization".
        JsonUtils2.safePut(json, "is_authorization", if (authorized) "authorization" else "no_authorization")
        JsonUtils2.safePut(json, "ecom_group_type", "video")
        // enter_from_merge repeats category_name from the business model.
        JsonUtils2.safePut(json, "enter_from_merge", bean.businessModel.category_name)
        JsonUtils2.safePut(json, "_param_live_platform", "live")
        // The safe call passes null when the stream has no log_pb, and what safePut does with it
        // is left to JsonUtils2.
        JsonUtils2.safePut(json, "log_pb", bean.getLog_pb()?.toJsonObject())
    }
}
