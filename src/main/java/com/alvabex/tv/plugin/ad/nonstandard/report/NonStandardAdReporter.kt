package com.alvabex.tv.plugin.ad.nonstandard.report

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.ad.nonstandard.display.NonStandardAdManager
import org.json.JSONObject

/**
 * Sends the start of a non-standard ad slot through the app log, with the request id of the
 * current ad data as impr_id, like the events of AdEventReporter.
 */
class NonStandardAdReporter {
    fun report() {
        AppLogCompat.onEventV3("ad_start", JSONObject().put("impr_id", NonStandardAdManager.getInstance().getRequestId()))
    }
}
