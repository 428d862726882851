/*
 * Sends anti-addiction analytics events and adds stats to a JSON object: the display count and
 * last type from AntiAddictionHelper, plus seconds since the last markTriggerTime call.
 */
package com.alvabex.tv.plugin.antiaddiction.utils

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.utility.JsonUtils

import org.json.JSONObject

object AntiAddictionReporter {
    val instance get() = this
    private var lastTriggerMillis: Long = 0

    fun reportTrigger(noticeType: Int) {
        AppLogCompat.onEventV3(
            "anti_addiction_trigger",
            "notice_type", noticeTypeName(noticeType),
        )
    }

    /**
     * Modifies and returns the same object. The type key is skipped when the type is neither 1 nor
     * 2, and the gap key is skipped until markTriggerTime has run.
     */
    fun addStatsParams(params: JSONObject): JSONObject {
        JsonUtils.put(params, "anti_addiction_num", AntiAddictionHelper.showCount)
        val lastType = AntiAddictionHelper.lastShowType
        val lastTypeName = noticeTypeName(lastType)
        if (lastTypeName.isNotEmpty()) {
            JsonUtils.put(params, "anti_addiction_type_last", lastTypeName)
        }
        if (lastTriggerMillis > 0) {
            JsonUtils.put(
                params,
                "anti_addiction_gap",
                (System.currentTimeMillis() - lastTriggerMillis) / 1000,
            )
        }
        return params
    }

    fun markTriggerTime() {
        lastTriggerMillis = System.currentTimeMillis()
    }

    private fun noticeTypeName(type: Int): String {
        return when (type) {
            1 -> "video"
            2 -> "toast"
            else -> ""
        }
    }
}
