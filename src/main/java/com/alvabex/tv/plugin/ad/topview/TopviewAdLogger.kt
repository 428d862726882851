/*
 * Sends ad analytics events through AppLogCompat.onEventV3, with one public method for each fixed
 * event name. Each report method returns without logging when the bean is null. Otherwise it
 * builds the same extra JSON through buildEventExtra and passes it to reportEvent. The extra
 * combines fixed tags, the current playback position from TopviewAdManager, and the bean's id,
 * type and log data.
 */
package com.alvabex.tv.plugin.ad.topview

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean
import com.alvabex.utility.JsonUtil
import org.json.JSONObject

object TopviewAdLogger {

    fun reportSplashShow(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("topview_splash_show", buildEventExtra(bean))
    }

    fun reportSplashOver(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("topview_splash_over", buildEventExtra(bean))
    }

    fun reportSplashPlay(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("topview_splash_play", buildEventExtra(bean))
    }

    fun reportFeedShow(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("topview_feed_show", buildEventExtra(bean))
    }

    fun reportFeedOver(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("topview_feed_over", buildEventExtra(bean))
    }

    fun reportSplashSkip(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("topview_splash_skip", buildEventExtra(bean))
    }

    fun reportTopviewFeedDown(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("topview_feed_down", buildEventExtra(bean))
    }

    fun reportShow(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("show", buildEventExtra(bean))
    }

    fun reportPlay(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("play", buildEventExtra(bean))
    }

    fun reportPlayBreak(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("play_break", buildEventExtra(bean))
    }

    fun reportPlayContinue(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("play_continue", buildEventExtra(bean))
    }

    fun reportShowOver(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("show_over", buildEventExtra(bean))
    }

    fun reportPlayOver(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("play_over", buildEventExtra(bean))
    }

    fun reportPopupShow(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("popup_show", buildEventExtra(bean))
    }

    fun reportQrShow(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("qr_show", buildEventExtra(bean))
        // This is tracked only after the log event is sent, so a null bean skips both.
        TopviewAdManager.trackEvent("qrcode_show")
    }

    fun reportFeedDown(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("feed_down", buildEventExtra(bean))
    }

    fun reportTopviewPopupShow(bean: TopviewAdBean?) {
        bean ?: return
        reportEvent("topview_popup_show", buildEventExtra(bean))
    }

    /**
     * If the bean is null, only the fixed tags and the duration are written.
     */
    private fun buildEventExtra(bean: TopviewAdBean?): JSONObject {
        return JSONObject().apply {
            put("is_ad_event", 1)
            put("tag", "screen_ad")
            put("category", "umeng")
            val playbackPosition = TopviewAdManager.getPlaybackPosition()
            // -1 means no duration; a null value leaves the key out
            put("duration", playbackPosition.takeIf { it != -1 })
            bean?.let {
                put("value", it.adId)
                // Any adType other than 0 or 1, for example 2, gives an empty refer string.
                put("refer", when (it.adType) {
                    1 -> "feed_ad"
                    0 -> "topview"
                    else -> ""
                })
                put("log_extra", it.logExtra)
                put("ad_extra_data", JSONObject().apply {
                    // compliance_data is stored inside log_extra as a JSON string, so it is parsed
                    // a second time. If it has no "ad" object the result is null and pricing_type
                    // is left out. If "ad" has no pricing_type, optInt gives 0.
                    put("pricing_type", JsonUtil.buildJsonObject(it.logExtra)
                            .optString("compliance_data").let(JsonUtil::buildJsonObject)
                            .optJSONObject("ad")?.optInt("pricing_type"))
                })
            }
        }
    }

    /**
     * This is public, so callers can also send an event name and extra that no report method
     * covers.
     */
    fun reportEvent(status: String, extra: JSONObject) {
        AppLogCompat.onEventV3(status, extra)
    }

}
