/*
 * Builds analytics events for live playback and sends each through AppLogCompat.onEventV3 as a
 * JSONObject. The click-to-render report reads and removes per-room timestamps held by
 * RoomTimingTracker and turns them into stage durations. When it succeeds, it also sends a
 * play-stream result of 0. Room-info and play-stream results go out as flat string maps. The
 * clarity reports share buildCommonParams, and each sends a trigger event followed at once by a
 * success event. Every function that takes params returns without sending when it is null.
 */
package com.alvabex.tv.plugin.common.business.live.support

import android.os.SystemClock
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject

/**
 * True only when a live bean exists and is flagged as e-commerce; a null bean counts as ordinary
 * live video.
 */
fun LivePlayParams.isEcLive() = liveBean?.isEcommerce == true

fun reportClickToRender(
    params: LivePlayParams?,
    isSimplePlayer: Boolean,
    isInnerStream: Boolean
) {
    if (params == null) return
    // Without a room id no timestamps can be looked up, so nothing is reported.
    val roomId = params.liveBean?.roomId ?: return

    try {
        // All four stamps are removed before any check, so a room's timings are used up once even
        // when the report is skipped below.
        val clickDown = RoomTimingTracker.removeTimestamp("click_2_render_key", roomId)
        val invokePlay = RoomTimingTracker.removeTimestamp("invoke_play_2_render_key", roomId)
        val internalPlay = RoomTimingTracker.removeTimestamp("play_internal_2_render_key", roomId)
        val prepare = RoomTimingTracker.removeTimestamp("prepare_2_render_key", roomId)
        val render = SystemClock.elapsedRealtime()

        // A missing stamp reads as 0; the three play stages must all be present, while the click
        // stamp is optional.
        if (invokePlay == 0L || internalPlay == 0L || prepare == 0L) return

        // For example, click 1000, invoke 1100, internal 1150, prepare 1300 and render 1500 ms
        // give 100, 50, 150 and 200, so playConsume is 500; with no click stamp the first stage is
        // 0.
        val clickDownResume = if (clickDown == 0L) 0L else invokePlay - clickDown
        val invokePlayConsume = internalPlay - invokePlay
        val internalPlayConsume = prepare - internalPlay
        val renderConsume = render - prepare
        val playConsume =
            clickDownResume + invokePlayConsume + internalPlayConsume + renderConsume

        val json = JSONObject()
        json.put("room_id", roomId.toString())
        // The total adds params.position, also sent as info_consume, to the summed play stages.
        json.put("total_duration", params.position + playConsume)
        json.put("category_name", params.source ?: "")
        json.put("is_fullscreen", if (params.fullscreen) 1 else 0)
        json.put("info_consume", params.position)
        json.put("click_down_resume", clickDownResume)
        json.put("invoke_play_consume", invokePlayConsume)
        json.put("internal_play_consume", internalPlayConsume)
        json.put("render_consume", renderConsume)
        json.put("play_consume", playConsume)
        json.put("is_first_refresh", if (params.muted) 1 else 0)
        json.put("video_type", if (params.isEcLive()) "live_ecommerce" else "live_video")
        json.put("quality_key", params.selectedQuality?.sdkKey ?: "")
        json.put("resolution", params.selectedQuality?.resolution ?: "")
        json.put("is_simple_player", if (isSimplePlayer) 1 else 0)
        json.put("is_inner_stream", if (isInnerStream) 1 else 0)
        LaunchTraceUtils.isNewUserBoot()?.let { json.put("is_new_user", if (it) 1 else 0) }

        AppLogCompat.onEventV3("click_down_video_to_render", json)
        // A successful timing report also logs a stream result of 0 with no reason.
        reportPlayStreamResult(0, params, reason = null, isSimplePlayer)
    } catch (e: Exception) {
        // reporting failures are ignored
    }
}

fun reportRoomInfoResult(
    success: Boolean,
    reason: String?,
    roomId: String?,
    byRoomId: Boolean,
    logId: String?
) {
    // Null or empty room ids send nothing; flags are sent as "1" or "0" strings.
    if (roomId.isNullOrEmpty()) return
    val json = JsonUtils2.buildJsonObject(
        "success", if (success) "1" else "0",
        "reason", reason ?: "",
        "byRoomId", if (byRoomId) "1" else "0",
        "id", roomId,
        "log_id", logId ?: ""
    )
    AppLogCompat.onEventV3("live_request_room_info_result", json)
}

fun reportPlayStreamResult(
    result: Int,
    params: LivePlayParams?,
    reason: String?,
    isSimplePlayer: Boolean
) {
    if (params == null) return
    // Unlike the click-to-render event, every value here is a string, and nulls are sent as empty
    // strings.
    val json = JsonUtils2.buildJsonObject(
        "result", result.toString(),
        "reason", reason ?: "",
        "category_name", params.source ?: "",
        "room_id", params.liveBean?.roomId?.toString() ?: "",
        "video_type", if (params.isEcLive()) "live_ecommerce" else "live_video",
        "quality_key", params.selectedQuality?.sdkKey ?: "",
        "resolution", params.selectedQuality?.resolution ?: "",
        "is_first_refresh", if (params.muted) "1" else "0",
        "is_simple_player", if (isSimplePlayer) "1" else "0"
    )
    AppLogCompat.onEventV3("live_play_stream_result", json)
}

fun reportFirstFrameReduce(
    clarityStatus: String?,
    claritySwitch: String?,
    params: LivePlayParams?
) {
    if (params == null) return
    // The trigger event carries only clarity_status; the success event built next adds
    // clarity_switch. Both are sent on every call, one after the other.
    val triggerJson = buildCommonParams(params)
        .put("clarity_status", clarityStatus ?: "")
    AppLogCompat.onEventV3("first_frame_reduce_trigger", triggerJson)

    // A fresh object is built because put changes the JSONObject it is called on, and that object
    // was already passed to the trigger event.
    val successJson = buildCommonParams(params)
        .put("clarity_status", clarityStatus ?: "")
        .put("clarity_switch", claritySwitch ?: "")
    AppLogCompat.onEventV3("first_frame_reduce_success", successJson)
}

fun reportFirstFrameReduceAutoIncrease(
    clarityStatus: String?,
    claritySwitch: String?,
    params: LivePlayParams?
) {
    if (params == null) return
    // Same trigger-then-success pair as reportFirstFrameReduce, under the auto-increase event
    // names.
    val triggerJson = buildCommonParams(params)
        .put("clarity_status", clarityStatus ?: "")
    AppLogCompat.onEventV3("first_frame_reduce_auto_increase_trigger", triggerJson)

    val successJson = buildCommonParams(params)
        .put("clarity_status", clarityStatus ?: "")
        .put("clarity_switch", claritySwitch ?: "")
    AppLogCompat.onEventV3("first_frame_reduce_auto_increase_success", successJson)
}

fun reportVideoPlayReduce(
    clarityStatus: String?,
    claritySwitch: String?,
    params: LivePlayParams?
) {
    if (params == null) return
    // Same pair again, under the video_play_reduce names.
    val triggerJson = buildCommonParams(params)
        .put("clarity_status", clarityStatus ?: "")
    AppLogCompat.onEventV3("video_play_reduce_trigger", triggerJson)

    val successJson = buildCommonParams(params)
        .put("clarity_status", clarityStatus ?: "")
        .put("clarity_switch", claritySwitch ?: "")
    AppLogCompat.onEventV3("video_play_reduce_success", successJson)
}

fun reportVideoPlayReduceToastShow(params: LivePlayParams?) {
    if (params == null) return
    // Sends only the common fields, with no clarity values.
    AppLogCompat.onEventV3("video_play_reduce_toast_show", buildCommonParams(params))
}

fun reportVideoPlayIncrease(
    clarityStatus: String?,
    claritySwitch: String?,
    params: LivePlayParams?
) {
    if (params == null) return
    // Same pair under the video_play_increase names.
    val triggerJson = buildCommonParams(params)
        .put("clarity_status", clarityStatus ?: "")
    AppLogCompat.onEventV3("video_play_increase_trigger", triggerJson)

    val successJson = buildCommonParams(params)
        .put("clarity_status", clarityStatus ?: "")
        .put("clarity_switch", claritySwitch ?: "")
    AppLogCompat.onEventV3("video_play_increase_success", successJson)
}

private fun buildCommonParams(params: LivePlayParams): JSONObject {
    // is_vs is "1" only when liveBean is a LiveBean flagged as a VS room; any other type gives
    // "0".
    val bean = params.liveBean as? LiveBean
    // is_screencast is always "0", and the source fills both enter_from_merge and enter_method, or
    // they are empty when the source is null.
    return JsonUtils2.buildJsonObject(
        "is_screencast", "0",
        "is_vs", if (bean?.isVsLiveRoom == true) "1" else "0",
        "room_id", params.liveBean?.roomId?.toString() ?: "",
        "enter_from_merge", params.source ?: "",
        "enter_method", params.source ?: ""
    )
}
