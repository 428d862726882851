/*
 * Sends special-shape ad events to two sinks: third-party track URLs through AdEventTracker, and
 * app log v3 events built by buildEventJson. Show-over and skip go only to the app log. A click is
 * logged twice in the app log, under click and realtime_click, with the same JSON.
 */
package com.alvabex.tv.plugin.ad.specialshape

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.ad.specialshape.data.SpecialShapeAdResponse
import com.alvabex.tv.plugin.common.business.ad.analytics.AdEventTracker
import org.json.JSONObject

object SpecialShapeAdTracker {

    fun reportShow(adData: SpecialShapeAdResponse.SpecialShapeAdBean) {
        AdEventTracker.sendEvent("show", adData.trackUrlList, adData.id, adData.logExtra)
        val v3Json = buildEventJson(adData, 0)
        AppLogCompat.onEventV3("show", v3Json)
    }

    fun reportPlay(adData: SpecialShapeAdResponse.SpecialShapeAdBean) {
        // Play and play-over track URLs come from videoInfo, so an ad without video info passes
        // null lists.
        AdEventTracker.sendEvent("play", adData.videoInfo?.playTrackUrlList, adData.id, adData.logExtra)
        val v3Json = buildEventJson(adData, 0)
        AppLogCompat.onEventV3("play", v3Json)
    }

    fun reportShowOver(adData: SpecialShapeAdResponse.SpecialShapeAdBean, playTime: Int) {
        val v3Json = buildEventJson(adData, playTime)
        AppLogCompat.onEventV3("show_over", v3Json)
    }

    fun reportPlayOver(adData: SpecialShapeAdResponse.SpecialShapeAdBean, playTime: Int) {
        AdEventTracker.sendEvent("play_over", adData.videoInfo?.playOverTrackUrlList, adData.id, adData.logExtra)

        val v3Json = buildEventJson(adData, playTime)
        AppLogCompat.onEventV3("play_over", v3Json)
    }

    fun reportClick(adData: SpecialShapeAdResponse.SpecialShapeAdBean, playTime: Int) {
        AdEventTracker.sendEvent("click", adData.clickTrackUrlList, adData.id, adData.logExtra)

        val v3Json = buildEventJson(adData, playTime)
        AppLogCompat.onEventV3("click", v3Json)
        AppLogCompat.onEventV3("realtime_click", v3Json)
    }

    fun reportSkip(adData: SpecialShapeAdResponse.SpecialShapeAdBean, playTime: Int) {
        val v3Json = buildEventJson(adData, playTime)
        AppLogCompat.onEventV3("skip", v3Json)
    }

    private fun buildEventJson(adData: SpecialShapeAdResponse.SpecialShapeAdBean, playTime: Int): JSONObject {
        val jobj = JSONObject()
        // Show and play pass 0, so their JSON never carries a duration. Other events include it
        // only for a positive play time.
        if (playTime > 0) {
            jobj.put("duration", playTime)
        }
        // The ad id goes under value with the fixed screen_popup_ad tag, and log_extra matches the
        // logExtra given to AdEventTracker.
        jobj.put("value", adData.id)
        jobj.put("tag", "screen_popup_ad")
        jobj.put("is_ad_event", 1)
        jobj.put("nt", 4)
        jobj.put("log_extra", adData.logExtra)

        return jobj
    }
}
