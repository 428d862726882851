/*
 * Builds JSON payloads for front-patch ad playback, card, QR code and product events and sends
 * each one through AppLogCompat.onEventV3 under a fixed event name. A single StreamBean, set
 * through setStreamBean, is shared by every report call and supplies the album, episode, category
 * and impression fields. The ad and card builders return null while no stream is set, so those
 * events are dropped without notice; setStreamBean must therefore run before reporting.
 * FrontPatchAd2 events use the long-video builder, UnifiedAdInfo events use the card builder, and
 * product events use a separate builder that does not need the stream.
 */
package com.alvabex.tv.plugin.ad.longvideo.frontpatch.util

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.ad.info.UnifiedAdInfo
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.model.FrontPatchAd2
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject

object AdEventReporter {

    /**
     * This is kept as object state across calls. Passing null to setStreamBean stops every event
     * that is built by buildLongVideoEventJson or buildCardEventJson.
     */
    private var streamBean: StreamBean? = null

    fun setStreamBean(streamBean: StreamBean?) {
        this.streamBean = streamBean
    }

    @JvmStatic
    fun reportPlay(ad: FrontPatchAd2?) {
        // A null ad or an unset stream ends the call before anything is sent. The same two guards
        // open each ad and card report method.
        ad ?: return
        val json = buildLongVideoEventJson(ad) ?: return
        AppLogCompat.onEventV3("play", json)
    }

    @JvmStatic
    fun reportPlay(ad: UnifiedAdInfo?) {
        ad ?: return
        val json = buildCardEventJson(ad) ?: return
        AppLogCompat.onEventV3("play", json)
    }

    @JvmStatic
    fun reportShow(ad: FrontPatchAd2?) {
        ad ?: return
        val json = buildLongVideoEventJson(ad) ?: return
        AppLogCompat.onEventV3("show", json)
    }

    @JvmStatic
    fun reportPlaySuccess(ad: FrontPatchAd2?) {
        ad ?: return
        val json = buildLongVideoEventJson(ad) ?: return
        AppLogCompat.onEventV3("play_success", json)
    }

    /**
     * @param isBreak: 播放是否被中断
     */
    @JvmStatic
    fun reportPlayEnd(ad: FrontPatchAd2?, isBreak: Boolean, duration: Int, percent: Int) {
        ad ?: return
        val json = buildLongVideoEventJson(ad) ?: return
        // Adds the ad's displayTime scaled by 1000, so a displayTime of 5 is sent as 5000.
        // Duration is passed through unchanged. Percent is clamped so that any value over 100 is
        // sent as 0: 80 stays 80, 100 stays 100, 130 becomes 0, and negative values pass through.
        json.put("display_time", ad.displayTime * 1000)
        json.put("duration", duration)
        json.put("percent", if (percent > 100) 0 else percent)

        // True sends play_break and false sends play_over, with the same payload either way.
        AppLogCompat.onEventV3(if (isBreak) "play_break" else "play_over", json)
    }

    @JvmStatic
    fun reportShowOver(ad: FrontPatchAd2?, duration: Int, percent: Int) {
        ad ?: return
        val json = buildLongVideoEventJson(ad) ?: return
        json.put("display_time", ad.displayTime * 1000)
        json.put("duration", duration)
        json.put("percent", if (percent > 100) 0 else percent)
        AppLogCompat.onEventV3("show_over", json)
    }

    @JvmStatic
    fun reportFullScreen(ad: FrontPatchAd2?, isFullScreen: Boolean, duration: Int, percent: Int) {
        ad ?: return
        val json = buildLongVideoEventJson(ad) ?: return
        json.put("display_time", ad.displayTime * 1000)
        json.put("duration", duration)
        json.put("percent", if (percent > 100) 0 else percent)
        // True sends full_screen and false sends resize_screen.
        AppLogCompat.onEventV3(if (isFullScreen) "full_screen" else "resize_screen", json)
    }

    @JvmStatic
    fun reportQrcodeShow(ad: UnifiedAdInfo?) {
        ad ?: return
        val json = buildCardEventJson(ad) ?: return
        // The refer value qrcode separates this event from the card events below, which send refer
        // as card.
        json.put("refer", "qrcode")
        AppLogCompat.onEventV3("qrcode_show", json)
    }

    @JvmStatic
    fun reportRealtimeClick(ad: UnifiedAdInfo?, duration: Int, percent: Int) {
        ad ?: return
        val json = buildCardEventJson(ad) ?: return
        json.put("display_time", ad.displayTime * 1000)
        json.put("duration", duration)
        json.put("percent", if (percent > 100) 0 else percent)
        AppLogCompat.onEventV3("realtime_click", json)
    }

    @JvmStatic
    fun reportAllPlayOver(ad: FrontPatchAd2?, subPlanId: String?) {
        ad ?: return
        val json = buildLongVideoEventJson(ad) ?: return
        // Replaces the sub_plan_id that the builder took from the ad. With org.json, putting a
        // null value removes the key, so a null subPlanId sends the event without sub_plan_id.
        json.put("sub_plan_id", subPlanId)

        AppLogCompat.onEventV3("all_play_over", json)
    }

    @JvmStatic
    fun reportTrueviewPlay(ad: FrontPatchAd2?, duration: Int, percent: Int) {
        ad ?: return
        val json = buildLongVideoEventJson(ad) ?: return
        json.put("display_time", ad.displayTime * 1000)
        json.put("duration", duration)
        json.put("percent", if (percent > 100) 0 else percent)
        AppLogCompat.onEventV3("trueview_play", json)
    }

    /**
     * Unlike the timed events above, skip carries only duration, with no display_time or percent.
     */
    fun reportSkip(ad: UnifiedAdInfo?, duration: Int) {
        ad ?: return
        val json = buildCardEventJson(ad) ?: return
        json.put("duration", duration)
        AppLogCompat.onEventV3("skip", json)
    }

    fun reportOtherShow(ad: UnifiedAdInfo?) {
        ad ?: return
        val json = buildCardEventJson(ad) ?: return
        json.put("refer", "card")
        AppLogCompat.onEventV3("othershow", json)
    }

    fun reportOtherShowOver(ad: UnifiedAdInfo?) {
        ad ?: return
        val json = buildCardEventJson(ad) ?: return
        json.put("refer", "card")
        AppLogCompat.onEventV3("othershow_over", json)
    }

    /**
     * These FrontPatchAd2 overloads wrap the ad in UnifiedAdInfo. Their payload therefore comes
     * from buildCardEventJson, and sub_plan_id is taken from the wrapper's eventId rather than
     * from subPlanId.
     */
    fun reportOtherShow(ad: FrontPatchAd2?) = reportOtherShow(ad?.let { UnifiedAdInfo(it) })

    fun reportOtherShowOver(ad: FrontPatchAd2?) = reportOtherShowOver(ad?.let { UnifiedAdInfo(it) })

    fun reportRealtimeClick(ad: FrontPatchAd2?, duration: Int, percent: Int) =
        reportRealtimeClick(ad?.let { UnifiedAdInfo(it) }, duration, percent)

    fun reportProductEntranceShow(ad: UnifiedAdInfo?) {
        ad ?: return
        // Product events need a productName but do not check streamBean. They are still sent when
        // no stream is set, with the page value falling back as described in buildSourcePage.
        if (ad.productName == null) return
        val json = buildProductEventJson(ad)
        // The entrance event stores the page under enter_from, while show_product and
        // sale_code_show store it under source_page.
        JsonUtils2.put(json, "enter_from", buildSourcePage())
        AppLogCompat.onEventV3("product_entrance_show", json)
    }

    fun reportShowProduct(ad: UnifiedAdInfo?) {
        ad ?: return
        if (ad.productName == null) return
        val json = buildProductEventJson(ad)
        JsonUtils2.put(json, "source_page", buildSourcePage())
        AppLogCompat.onEventV3("show_product", json)
    }

    fun reportSaleCodeShow(ad: UnifiedAdInfo?) {
        ad ?: return
        if (ad.productName == null) return
        val json = buildProductEventJson(ad)
        JsonUtils2.put(json, "source_page", buildSourcePage())
        AppLogCompat.onEventV3("sale_code_show", json)
    }

    /**
     * Combines the shared stream context with the ad's ids. Here sub_plan_id comes from
     * ad.subPlanId, and adId is sent twice: once as a string under ad_id and once in its own type
     * under value.
     */
    internal fun buildLongVideoEventJson(ad: FrontPatchAd2): JSONObject? {
        val stream = streamBean ?: return null
        val json = JSONObject()
        json.put("album_id", stream.businessModel.album_id)
        json.put("episode_id", stream.businessModel.episode_id)
        json.put("category_name", stream.businessModel.category_name)
        json.put("ad_id", ad.adId.toString())
        json.put("sub_plan_id", ad.subPlanId.toString())
        json.put("impr_id", stream.log_pb.impr_id)
        json.put("is_ad_event", 1)
        json.put("log_extra", ad.logExtra)
        json.put("category", "umeng")
        json.put("value", ad.adId)
        json.put("tag", "video_embeded_ad")
        return json
    }

    /**
     * This version accepts a null UnifiedAdInfo: a null ad gives null, and any other ad gives the
     * same result as buildCardEventJson.
     */
    internal fun buildLongVideoEventJson(ad: UnifiedAdInfo?): JSONObject? = ad?.let { buildCardEventJson(it) }

    /**
     * Uses the same keys as the FrontPatchAd2 builder, except that sub_plan_id is filled from
     * ad.eventId.
     */
    private fun buildCardEventJson(ad: UnifiedAdInfo): JSONObject? {
        val stream = streamBean ?: return null
        val json = JSONObject()
        json.put("album_id", stream.businessModel.album_id)
        json.put("episode_id", stream.businessModel.episode_id)
        json.put("category_name", stream.businessModel.category_name)
        json.put("ad_id", ad.adId.toString())
        json.put("sub_plan_id", ad.eventId.toString())
        json.put("impr_id", stream.log_pb.impr_id)
        json.put("is_ad_event", 1)
        json.put("log_extra", ad.logExtra)
        json.put("category", "umeng")
        json.put("value", ad.adId)
        json.put("tag", "video_embeded_ad")
        return json
    }

    /**
     * Values are written through JsonUtils2.put. Because group_id is read with a safe call, this
     * builder works without a stream. The ad's logExtra and adId are nested in a separate object
     * under IESLiveEffectAdTrackExtraServiceKey.
     */
    private fun buildProductEventJson(ad: UnifiedAdInfo): JSONObject {
        val json = JSONObject()
        JsonUtils2.put(json, "EVENT_ORIGIN_FEATURE", "TEMAI")
        JsonUtils2.put(json, "author_id", ad.productPrice)
        JsonUtils2.put(json, "group_id", streamBean?.group_id)
        JsonUtils2.put(json, "product_id", ad.productOriginalPrice)
        JsonUtils2.put(json, "is_other_channel", "effective_ad")
        JsonUtils2.put(json, "commodity_id", ad.productCoupon)
        JsonUtils2.put(json, "commodity_type", ad.productTag)
        JsonUtils2.put(json, "ecom_group_type", "video")
        JsonUtils2.put(json, "ecom_entrance_form", "video_product_card")
        val extra = JSONObject()
        JsonUtils2.put(extra, "log_extra", ad.logExtra)
        JsonUtils2.put(extra, "creativeID", ad.adId)
        JsonUtils2.put(json, "IESLiveEffectAdTrackExtraServiceKey", extra)
        return json
    }

    /**
     * Joins category_name and impr_type with an underscore. For example, category "movie" with
     * impr_type "feed" gives "movie_feed", while a null or empty impr_type gives "movie". Without
     * a stream the result is an empty string.
     */
    private fun buildSourcePage(): String {
        val stream = streamBean ?: return ""
        val imprType = stream.log_pb.impr_type
        return if (imprType.isNullOrEmpty()) {
            stream.businessModel.category_name
        } else {
            "${stream.businessModel.category_name}_${imprType}"
        }
    }
}
