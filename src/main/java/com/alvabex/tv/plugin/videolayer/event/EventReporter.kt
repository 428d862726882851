/*
 * Builds and sends an analytics event with nine fixed keys for a StreamBean. For each key it looks
 * first in the caller's params, then in the nested "log_pb" object of params. Only when both lack
 * the key does it fall back to a value from the bean or a fixed default. The full-screen flag has
 * its own precedence: an explicit Boolean override, then params, then a flag computed by
 * EventParamUtils. The two reportEvent overloads differ only in how that last step is computed.
 */
package com.alvabex.tv.plugin.videolayer.event

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.utility.JsonUtil
import com.ss.android.videoshop.api.VideoStateInquirer
import org.json.JSONObject

object EventReporter {

    /**
     * Full-screen precedence is a non-null fullScreen, then an "is_fullscreen" param, then the
     * inquirer's state; when all three are absent, the flag is sent empty rather than "0".
     */
    @JvmStatic
    fun reportEvent(
        event: String,
        bean: StreamBean,
        params: JSONObject,
        stateInquirer: VideoStateInquirer?,
        fullScreen: Boolean?
    ) {
        // A param that is present but empty stays empty, and only a missing key falls back to the
        // bean. For example, params {"log_pb":{"impr_id":"7"}} gives "7" without reading the bean.
        var imprId = params.optStringWithFallback("impr_id")
        if (imprId == DEFAULT_VALUE) {
            imprId = bean.businessModel.impr_id ?: ""
        }
        var groupId = params.optStringWithFallback("group_id")
        if (groupId == DEFAULT_VALUE) {
            // group_id and group_source are sent in their toString form, so a numeric id becomes
            // its decimal text.
            groupId = bean.group_id.toString()
        }
        var groupSource = params.optStringWithFallback("group_source")
        if (groupSource == DEFAULT_VALUE) {
            groupSource = bean.group_source.toString()
        }
        var authorId = params.optStringWithFallback("author_id")
        if (authorId == DEFAULT_VALUE) {
            authorId = EventParamUtils.getAuthorId(bean)
        }
        var isFollowing = params.optStringWithFallback("is_following")
        if (isFollowing == DEFAULT_VALUE) {
            // No bean source exists for is_following, so a missing value is sent as an empty
            // string.
            isFollowing = ""
        }
        var enterFrom = params.optStringWithFallback("enter_from")
        if (enterFrom == DEFAULT_VALUE) {
            // Derived from the category name: a missing enter_from with category "search" becomes
            // "click_search", and a null category becomes "click_category".
            enterFrom = EventParamUtils.toClickEvent(bean.businessModel.category_name ?: "")
        }
        var categoryName = params.optStringWithFallback("category_name")
        if (categoryName == DEFAULT_VALUE) {
            categoryName = bean.businessModel.category_name ?: ""
        }
        var imprType = params.optStringWithFallback("impr_type")
        if (imprType == DEFAULT_VALUE) {
            imprType = bean.businessModel.impr_type ?: ""
        }
        val isFullScreen = when {
            fullScreen != null -> if (fullScreen) "1" else "0"
            // The lookup runs twice, once to test the value and once to take it, and both runs
            // read the same params.
            params.optStringWithFallback("is_fullscreen") != DEFAULT_VALUE -> params.optStringWithFallback("is_fullscreen")
            stateInquirer != null -> EventParamUtils.getFullScreenFlag(
                bean,
                stateInquirer
            )

            else -> ""
        }

        val logParams = JsonUtil.buildJsonObject(
            "impr_id", imprId,
            "group_id", groupId,
            "group_source", groupSource,
            "author_id", authorId,
            "is_following", isFollowing,
            "enter_from", enterFrom,
            "category_name", categoryName,
            "impr_type", imprType,
            "is_fullscreen", isFullScreen
        )
        // All nine keys are always sent, even when their values are empty.
        AppLogCompat.onEventV3BackgroundThread(event, logParams)
    }

    /**
     * Field resolution matches the overload above, but here the last full-screen step uses the
     * caller's fullScreen Boolean, so the flag is never empty.
     */
    @JvmStatic
    fun reportEvent(
        event: String,
        bean: StreamBean,
        params: JSONObject,
        fullScreen: Boolean,
        fullScreenOverride: Boolean?
    ) {
        var imprId = params.optStringWithFallback("impr_id")
        if (imprId == DEFAULT_VALUE) {
            imprId = bean.businessModel.impr_id ?: ""
        }
        var groupId = params.optStringWithFallback("group_id")
        if (groupId == DEFAULT_VALUE) {
            groupId = bean.group_id.toString()
        }
        var groupSource = params.optStringWithFallback("group_source")
        if (groupSource == DEFAULT_VALUE) {
            groupSource = bean.group_source.toString()
        }
        var authorId = params.optStringWithFallback("author_id")
        if (authorId == DEFAULT_VALUE) {
            authorId = EventParamUtils.getAuthorId(bean)
        }
        var isFollowing = params.optStringWithFallback("is_following")
        if (isFollowing == DEFAULT_VALUE) {
            isFollowing = ""
        }
        var enterFrom = params.optStringWithFallback("enter_from")
        if (enterFrom == DEFAULT_VALUE) {
            enterFrom = EventParamUtils.toClickEvent(bean.businessModel.category_name ?: "")
        }
        var categoryName = params.optStringWithFallback("category_name")
        if (categoryName == DEFAULT_VALUE) {
            categoryName = bean.businessModel.category_name ?: ""
        }
        var imprType = params.optStringWithFallback("impr_type")
        if (imprType == DEFAULT_VALUE) {
            imprType = bean.businessModel.impr_type ?: ""
        }
        val isFullScreen = when {
            fullScreenOverride != null -> if (fullScreenOverride) "1" else "0"
            params.optStringWithFallback("is_fullscreen") != DEFAULT_VALUE -> params.optStringWithFallback("is_fullscreen")
            else -> EventParamUtils.getFullScreenFlag(bean, fullScreen)
        }

        val logParams = JsonUtil.buildJsonObject(
            "impr_id", imprId,
            "group_id", groupId,
            "group_source", groupSource,
            "author_id", authorId,
            "is_following", isFollowing,
            "enter_from", enterFrom,
            "category_name", categoryName,
            "impr_type", imprType,
            "is_fullscreen", isFullScreen
        )
        AppLogCompat.onEventV3BackgroundThread(event, logParams)
    }

    /**
     * Sentinel returned when a key is absent; a real param whose value equals this text is also
     * treated as missing.
     */
    private const val DEFAULT_VALUE = "cannot get param"
    /**
     * Checks the receiver first and then its "log_pb" child. A missing log_pb object, or a log_pb
     * entry equal to the sentinel, yields the fallback.
     */
    private fun JSONObject.optStringWithFallback(
        key: String,
        fallback: String = DEFAULT_VALUE
    ): String {
        val result = optString(key, fallback)
        if (result != fallback) {
            return result
        } else {
            val logPb = optJSONObject("log_pb")
            val result = logPb?.optString(key, fallback)
            if (result != null && result != fallback)
                return result
        }
        return fallback
    }
}
