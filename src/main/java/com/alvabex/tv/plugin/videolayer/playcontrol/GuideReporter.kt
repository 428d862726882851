/*
 * Builds and sends analytics events for the playback control panel through AppLogCompat.onEventV3.
 * Top-level state is shared by every report function: the current stream, the trigger action, the
 * play status and the enter/exit bookkeeping. Most reporters start from getCommonParams(), which
 * reads that state, then add their own fields. The numeric status argument picks which event name
 * is sent, and values with no matching branch send nothing. Call setCurrentStream and
 * setTriggerAction before reporting, and call reportControlPanelShow before later events, because
 * it is the only function here that sets playStatus.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol

import android.os.SystemClock
import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.context.VideoContext
import org.json.JSONObject

/**
 * Kept until setTriggerAction is called again, so every later event repeats the last value.
 */
private var triggerAction: String = "" // 触发操作
/**
 * Written only by reportControlPanelShow. Until then, events carry an empty string.
 */
private var playStatus: String = "" // 控制栏打开时视频的播放/暂停状态

/**
 * Source of the per-video fields in getCommonParams and reportSeekTo. While it is null, those
 * fields are left out.
 */
private var currentStream: StreamBean? = null
/**
 * Zero means no panel entry is recorded. reportExit uses this as its guard and resets the value to
 * zero after sending.
 */
private var enterTimeMs: Long = 0
/**
 * Holds the first exit reason given since the last exit report. An empty string means none has
 * been given yet.
 */
private var pendingExitType: String = ""

fun getTriggerAction(): String {
    return triggerAction
}

/**
 * The stored currentStream wins over the argument, which is used only while no stream has been
 * stored.
 */
fun getVideoType(streamBean: StreamBean? = null) =
    StreamTypeUtils.getVideoTypeName(currentStream ?: streamBean)

/**
 * A null argument is ignored, so once a stream is set it can be replaced but never cleared here.
 */
fun setCurrentStream(stream: StreamBean?) {
    stream?.let {
        currentStream = stream
    }
}

fun setTriggerAction(trigger: String) {
    triggerAction = trigger
}

/**
 * Returns a fresh object on each call, so callers may add fields freely. With no current stream it
 * returns an empty object. On an exception it logs and returns whatever fields were already put.
 */
fun getCommonParams(): JSONObject {
    val params = JSONObject()
    try {
        currentStream?.let {
            params.put("category_name", it.businessModel?.category_name)
            params.put("origin_group_id", it.group_id)
            params.put("play_status", playStatus)
            params.put("trigger_action", triggerAction)

            // 以下是特定字段
            params.put("video_type", getVideoType())
            // Long videos also get album, episode and highlight fields, all taken from the same
            // stream.
            if (StreamTypeUtils.isLongVideo(it)) {
                params.put("origin_album_id", it.group_id)
                params.put("origin_episode_id", it.businessModel?.episode_id)
                params.put("is_highlight", if (StreamTypeUtils.isLongVideo(it)) "1" else "2")
                params.put("highlight_id", it.businessModel?.episode_id)
            }
            // Runs last, so for author-page streams its category_name overwrites the one put
            // above.
            addAuthorPageParams(params, it)
        }
    } catch (e: Exception) {
        Logger.e("UnifiedPlayControlLayout: getCommonParams:$e")
    }
    return params
}

/**
 * 添加作者页相关参数
 */
private fun addAuthorPageParams(
    params: JSONObject?,
    streamModel: StreamBean?
) {
    // Does nothing unless AuthorService is enabled and the stream's business model marks an author
    // page.
    if (params != null && PluginServiceLocator.obtainService(AuthorService::class.java).isEnabled()) {
        // 添加作者页相关参数
        streamModel?.businessModel?.let { businessModel ->
            if (businessModel.is_author_page) {
                params.put("category_name", businessModel.author_page_category_name)
                params.put("enter_from", "click_pgc_profile")

                // Changes the stream's own log_pb as well as the params, so later logging that
                // reads this stream's log_pb also sees the new enter_from.
                streamModel.log_pb?.setEnter_from("click_pgc_profile")
            }
        }
    }
}

/**
 * Adds the three state fields to an object the caller owns. Unlike getCommonParams, it adds no
 * stream fields and needs no current stream.
 */
fun addBaseParams(params: JSONObject) {
    params.put("play_status", playStatus)
    params.put("trigger_action", triggerAction)
    params.put("video_type", getVideoType())
}

/**
 * The status is stored before the params are built, so this event and every later one carry it.
 */
fun reportControlPanelShow(status: String) {
    playStatus = status
    AppLogCompat.onEventV3("control_panel_show", getCommonParams())
}

fun reportControlPanelModuleShow(module: String?) {
    val params = getCommonParams()
    params.put("menu", module)
    AppLogCompat.onEventV3("control_panel_module_show", params)
}

/**
 * Status 0 sends the show event and 1 sends the click event. Any other value builds params but
 * sends nothing.
 */
fun reportControlFunction(button: String, status: Int) {
    val params = getCommonParams()
    params.put("button", button)
    when (status) {
        0 -> AppLogCompat.onEventV3("control_panel_function_show", params)
        1 -> AppLogCompat.onEventV3("control_panel_function_click", params)
    }
}

fun reportSearch(content: String, status: Int) {
    val params = getCommonParams()
    val resources = AbsPluginApplication.getInst().resources
    // Content equal to the default search text resource counts as no trending word shown (0). Any
    // other content counts as 1.
    if (content == resources.getString(R.string.play_control_search_default_text)) {
        params.put("trending_words_show", 0)
    } else {
        params.put("trending_words_show", 1)
    }
    params.put("words_content", content)
    when (status) {
        0 -> AppLogCompat.onEventV3("control_panel_search_show", params)
        1 -> AppLogCompat.onEventV3("control_panel_search_click", params)
    }
}

/**
 * Uses the key/value pair overload, so none of the common params or shared state are attached.
 */
fun reportSearchTabEnter(searchTab: String?) {
    AppLogCompat.onEventV3(
        "search_tab_enter",
        "tab_name", searchTab,
        "search_position", "bokong",
        "enter_from", "click_search"
    )
}

/**
 * Status 0 sends two events with the same word fields, the second adding words_num. Status 1 sends
 * one click event.
 */
fun reportTrendingWords(trendingWords: String?, searchGroupId: String?, status: Int) {
    when (status) {
        0 -> {
            // 热词展示
            AppLogCompat.onEventV3(
                "trending_words_show",
                "words_content", trendingWords,
                "words_source", "bokong",
                "group_id", searchGroupId,
                "words_position", "0"
            )
            // 热搜框展示
            AppLogCompat.onEventV3(
                "trending_show",
                "words_content", trendingWords,
                "words_source", "bokong",
                "group_id", searchGroupId,
                "words_position", "0",
                "words_num", "1"
            )
        }

        1 -> {
            AppLogCompat.onEventV3(
                "trending_words_click",
                "words_content", trendingWords,
                "words_source", "bokong",
                "group_id", searchGroupId,
                "words_position", "0"
            )
        }
    }
}

fun reportVideoHotBar(
    eventId: Long?,
    eventLabel: String?,
    eventRank: Int?,
    requestId: String?,
    status: Int
) {
    // In org.json, putting a null value removes the key, so null arguments simply leave their
    // field out.
    val params = getCommonParams()
    params.put("event_id", eventId)
    params.put("event_label", eventLabel)
    params.put("event_rank", eventRank)
    params.put("request_id", requestId)
    when (status) {
        0 -> AppLogCompat.onEventV3("control_panel_video_hot_bar_show", params)
        1 -> AppLogCompat.onEventV3("control_panel_video_hot_bar_click", params)
    }
}

fun reportHotList(eventId: Long?, eventLabel: String?, eventRank: Int?, status: Int) {
    val params = getCommonParams()
    params.put("event_id", eventId)
    params.put("event_label", eventLabel)
    params.put("event_rank", eventRank)
    when (status) {
        0 -> AppLogCompat.onEventV3("control_panel_hot_list_show", params)
        1 -> AppLogCompat.onEventV3("control_panel_hot_list_click", params)
    }
}

fun reportHotListRelatedVideo(
    eventId: Long?,
    eventLabel: String?,
    eventRank: Int?,
    groupId: Long?,
    videoRank: Int,
    status: Int
) {
    val params = getCommonParams()
    params.put("event_id", eventId)
    params.put("event_label", eventLabel)
    params.put("event_rank", eventRank)
    params.put("group_id", groupId)
    params.put("video_rank", videoRank)
    when (status) {
        0 -> AppLogCompat.onEventV3("control_panel_hot_list_related_video_show", params)
        1 -> AppLogCompat.onEventV3("control_panel_hot_list_related_video_click", params)
    }
}

/**
 * Adds the recommendation fields on top of the common params. An author-page category_name already
 * in the object is kept, because this function does not put category_name.
 */
fun buildRecommendParams(
    imprId: String?,
    groupId: Long?,
    authorId: String?,
    videoRank: Int?
): JSONObject {
    // Shared by reportRecommendMore, reportPgc and reportPgcWithSource.
    val params = getCommonParams() // 有播放状态和触发操作
    params.put("impr_id", imprId)
    params.put("group_id", groupId)
    params.put("author_id", authorId)
    params.put("group_id", groupId)
    params.put("video_rank", videoRank)
    return params
}

fun reportRecommendMore(
    imprId: String?,
    groupId: Long?,
    authorId: String?,
    videoRank: Int?,
    status: Int
) {
    val params = buildRecommendParams(imprId, groupId, authorId, videoRank)
    when (status) {
        0 -> AppLogCompat.onEventV3("control_panel_recommend_more_show", params)
        1 -> AppLogCompat.onEventV3("control_panel_recommend_more_click", params)
        2 -> AppLogCompat.onEventV3("control_panel_recommend_more_focus", params)
    }
}

fun reportPgc(
    imprId: String?,
    groupId: Long?,
    authorId: String?,
    videoRank: Int?,
    status: Int
) {
    val params = buildRecommendParams(imprId, groupId, authorId, videoRank)
    // 作者页
    if (status == 0 || status == 1) {
        if (PluginServiceLocator.obtainService(AuthorService::class.java).isEnabled()) {
            params.put("enter_from", "click_pgc_profile")
            // enter_from_page gets the same value in every branch. Only the author-page branch
            // also replaces category_name.
            currentStream?.let {
                if (it.businessModel?.is_author_page == true) {
                    params.put("enter_from_page", "control_panel_pgc_feed")
                    params.put("category_name", it.businessModel?.author_page_category_name)
                } else {
                    params.put("enter_from_page", "control_panel_pgc_feed")
                }
            } ?: run {
                params.put("enter_from_page", "control_panel_pgc_feed")
            }
        }
    }
    when (status) {
        0 -> AppLogCompat.onEventV3("control_panel_pgc_show", params)
        1 -> AppLogCompat.onEventV3("control_panel_pgc_click", params)
        2 -> AppLogCompat.onEventV3("control_panel_pgc_focus", params)
    }
}

/**
 *  上报PGC埋点（带动态参数支持）
 */
fun reportPgcWithSource(
    imprId: String?,
    groupId: Long?,
    authorId: String?,
    videoRank: Int?,
    status: Int,
    enterFromPage: String?,
    enterFrom: String?
) {

    // Takes the caller's values instead of the AuthorService logic in reportPgc. A null argument
    // removes the key. Status 2 sends nothing here.
    val params = buildRecommendParams(imprId, groupId, authorId, videoRank)
    params.put("enter_from_page", enterFromPage)
    params.put("enter_from", enterFrom)
    when (status) {
        0 -> AppLogCompat.onEventV3("control_panel_pgc_show", params)
        1 -> AppLogCompat.onEventV3("control_panel_pgc_click", params)
    }
}

fun reportClaritySwitch(
    clarityType: String?,
    status: Int,
    voiceControlType: Int = -1,
    jsonObject: JSONObject? = null
) {
    // Status 0 is show, 1 is click and 3 is the actual switch. Status 2 and any other value send
    // nothing.
    val params = getCommonParams()
    params.put("clarity_type", clarityType)

    // 12：语音切换清晰度
    if (voiceControlType == 12) {
        JsonUtils2.safePut(params, "voice_command", "resolution")
    }
    // A supplied object is merged in instead of the default clarity_switch_situation value, so
    // callers provide that field themselves when needed.
    if (jsonObject != null) {
        JsonUtils2.mergeJson(params, jsonObject)
    } else {
        // 默认为手动切换
        JsonUtils2.safePut(params, "clarity_switch_situation", "手动")
    }
    when (status) {
        0 -> AppLogCompat.onEventV3("control_panel_clarity_switch_show", params)
        1 -> AppLogCompat.onEventV3("control_panel_clarity_switch_click", params)
        3 -> AppLogCompat.onEventV3("control_panel_clarity_switch", params)
    }
}

fun reportSeekTo(voiceControlType: Int) {
    // 没有触发参数、没有播放状态
    val params = JSONObject()
    currentStream?.let {
        params.put("log_pb", it.log_pb?.toJsonObject())
        params.put("category_name", it.businessModel?.category_name)
        params.put("group_id", it.group_id)
    }
    // 21/22/23：语音跳转/快进/快退
    when (voiceControlType) {
        // Any other voiceControlType, including -1, adds no voice_command.
        21 -> params.put("voice_command", "seekTo")
        22 -> params.put("voice_command", "fastForward")
        23 -> params.put("voice_command", "rewind")
    }
    AppLogCompat.onEventV3("seek_to", params)
}

fun reportPlaySpeed(speed: Float?, status: Int) {
    // Only status 0 (show) and 3 (adjust) send an event. A null speed removes the key.
    val params = getCommonParams()
    params.put("speed", speed)
    when (status) {
        0 -> AppLogCompat.onEventV3("control_panel_adjust_playspeed_show", params)
        3 -> AppLogCompat.onEventV3("control_panel_adjust_playspeed", params)
    }
}

fun reportMoreClick(action: String?, status: Int) {
    val params = getCommonParams()
    params.put("button", action)
    when (status) {
        0 -> AppLogCompat.onEventV3("control_panel_more_show", params)
        1 -> AppLogCompat.onEventV3("control_panel_more_click", params)
    }
}

fun reportAspectRatio(action: String?, status: Int) {
    val params = getCommonParams()
    params.put("button", action)
    when (status) {
        0 -> AppLogCompat.onEventV3("control_panel_aspect_ratio_show", params)
        1 -> AppLogCompat.onEventV3("control_panel_aspect_ratio_click", params)
    }
}

/**
 * The default -1 never matches the voice value, so the voice_command field is added only when the
 * caller passes it.
 */
fun reportSkip(action: String?, status: Int, voiceControlType: Int = -1) {
    val params = getCommonParams()
    params.put("button", action)
    // 14：语音跳过片头片尾
    if (voiceControlType == 14) {
        JsonUtils2.safePut(params, "voice_command", "skipBeginingEnding")
    }
    when (status) {
        0 -> AppLogCompat.onEventV3("control_panel_skip_show", params)
        1 -> AppLogCompat.onEventV3("control_panel_skip_click", params)
    }
}

fun reportChooseClick(action: String?, level: String?) {
    val params = getCommonParams()
    params.put("button", action)
    params.put("level", level)
    AppLogCompat.onEventV3("control_panel_choose_click", params)
}

fun reportInteractionShow(buttonType: String?) {
    val params = getCommonParams()

    // Reads the resolution from the video context of the top activity. If the inquirer or
    // resolution is null, clarity_type is an empty string. If there is no context at all, the key
    // is absent.
    val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity())
    if (videoContext != null) {
        val clarityType = videoContext.videoStateInquirer?.resolution?.toString() ?: ""
        params.put("clarity_type", clarityType)
    }

    params.put("button_type", buttonType)
    AppLogCompat.onEventV3("control_panel_interaction_show", params)
}

fun reportInteractionClick(buttonType: String?) {
    val params = getCommonParams()
    val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity())
    if (videoContext != null) {
        val clarityType = videoContext.videoStateInquirer?.resolution?.toString() ?: ""
        params.put("clarity_type", clarityType)
    }
    params.put("button_type", buttonType)
    AppLogCompat.onEventV3("control_panel_interaction_click", params)
}

/**
 * The first reason wins. Later calls are ignored until reportExit clears the value.
 */
fun setExitType(exitType: String) {
    if (pendingExitType.isEmpty()) {
        pendingExitType = exitType
    }
}

fun recordEnterTime() {
    // elapsedRealtime counts from boot and ignores wall-clock changes, so the difference in
    // reportExit is a true duration.
    enterTimeMs = SystemClock.elapsedRealtime()
}

/**
 * 退出埋点，仅在记录过进入时间后上报
 */
fun reportExit() {
    // Also makes a second reportExit without a new recordEnterTime a no-op, because the time is
    // reset below.
    if (enterTimeMs == 0L) return

    val params = getCommonParams()
    // When nothing called setExitType since the last exit, the reason falls back to "others".
    if (pendingExitType.isEmpty()) pendingExitType = "others"
    params.put("exit_type", pendingExitType)
    // Integer division truncates to whole seconds. For example, 4500 ms gives 4, and anything
    // under 1000 ms gives 0.
    params.put("stay_time", (SystemClock.elapsedRealtime() - enterTimeMs) / 1000)
    AppLogCompat.onEventV3("control_panel_exit", params)

    // Both are cleared, so the next session needs recordEnterTime again and starts with no pending
    // exit reason.
    enterTimeMs = 0
    pendingExitType = ""
}

/**
 * Sends only the common params, with no fields of its own.
 */
fun reportPauseClearScreen() {
    val params = getCommonParams()
    AppLogCompat.onEventV3("pause_clear_screen", params)
}

// The pause background shown by reportPauseClearScreen is closed again (MENU key).
fun reportPauseBgHidden() {
    AppLogCompat.onEventV3("pause_clear_screen_exit", getCommonParams())
}
