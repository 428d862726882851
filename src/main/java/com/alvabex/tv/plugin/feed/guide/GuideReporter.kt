/*
 * Sends guidance_show and guidance_over analytics events with a shared set of fields, and measures
 * how long a guide stayed up. reportShow records the start time that reportOver subtracts, so the
 * calls are expected in show-then-over order.
 */
package com.alvabex.tv.plugin.feed.guide

import android.os.SystemClock
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject

object GuideReporter {
    val instance get() = this

    /**
     * Shared by all guides: a second reportShow before reportOver replaces the start time, and
     * with no earlier show it stays 0, so duration equals the time since boot.
     */
    private var lastShowTime: Long = 0

    /**
     * 上报显示
     */
    fun reportShow(
        logPbBean: LogPbBean?,
        newGuidance: Boolean,
        guidanceType: String
    ) {
        val extraData = JSONObject()
        if (logPbBean != null) {
            JsonUtils2.put(extraData, "log_pb", logPbBean.toJsonObject())
        }
        JsonUtils2.put(extraData, "is_new_guidance", if (newGuidance) 1 else 0)
        JsonUtils2.put(extraData, "guidance_type", guidanceType)
        AppLogCompat.onEventV3("guidance_show", extraData)
        lastShowTime = SystemClock.elapsedRealtime()
    }

    /**
     * 上报消失
     */
    fun reportOver(
        logPbBean: LogPbBean?,
        newGuidance: Boolean,
        guidanceType: String,
        guidanceOverType: String
    ) {
        val extraData = JSONObject()
        if (logPbBean != null) {
            JsonUtils2.put(extraData, "log_pb", logPbBean.toJsonObject())
        }
        JsonUtils2.put(extraData, "is_new_guidance", if (newGuidance) 1 else 0)
        JsonUtils2.put(extraData, "guidance_type", guidanceType)
        JsonUtils2.put(extraData, "guidance_over_type", guidanceOverType)
        // Both ends use monotonic elapsedRealtime, so wall-clock changes do not affect the
        // duration; for example, show at 10000 and over at 13500 gives 3500 ms.
        JsonUtils2.put(extraData, "duration", SystemClock.elapsedRealtime() - lastShowTime)
        AppLogCompat.onEventV3("guidance_over", extraData)
    }
}
