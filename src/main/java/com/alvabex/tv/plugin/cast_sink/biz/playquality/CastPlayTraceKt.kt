/*
 * Builds and reports play-start trace events. Factory functions create a CastPlayTrace with a
 * starting stage code, and each mark function returns a copy with a new stage code and sometimes
 * extra fields, leaving the receiver unchanged, so callers must keep the returned value. Timing
 * carries through the copies: startTime is set when the first trace is constructed, and
 * playInternalTime is set by markPlayInternal. uploadEvent turns a trace into a JSON event with
 * durations derived from those times and sends it on a background thread.
 */
package com.alvabex.tv.plugin.cast_sink.biz.playquality

import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import org.json.JSONObject

fun CastPlayTrace.uploadEvent() {
    val start = startTime
    val playerStart = playInternalTime
    val local = this
    // Both durations are taken here on the calling thread, so they reflect when uploadEvent was
    // called, not when the background task runs.
    val flowIntervalMs = System.currentTimeMillis() - start
    // If markPlayInternal never ran, playInternalTime is 0 and the first-frame delay is reported as 0.
    val firstFrameMs = if (playerStart > 0) System.currentTimeMillis() - playerStart else 0L
    // The captured values are fixed before this point, so any later copies of the trace do not
    // change what gets sent.
    ThreadHelper.runInBackground {
        val json = JSONObject().apply {
            put("stage_code", local.stageCode)
            put("debug_msg", local.debugMsg)
            put("start_from", local.startFrom)
            put("is_bdlink_device", local.isBdlinkDevice)
            put("app_id", local.appId)
            put("scene_id", local.sceneId)
            put("has_open_view", local.hasOpenView)
            put("live_downgrade_type", local.liveDowngradeType)
            put("from_change_resolution", local.fromChangeResolution)
            put("flow_interval_ms", flowIntervalMs)
            put("player_type", local.playerType)
            put("first_frame_ms", firstFrameMs)
        }
        CastSinkEventReporter.sendCommonEvent("cast_sink_tech_biz_play", json)
    }
}

/**
 * Returns a new trace; the receiver keeps its old value.
 */
fun CastPlayTrace.withLiveDowngradeType(type: Int): CastPlayTrace = copy(liveDowngradeType = type)

/**
 * The error is reported from a copy, so the receiver keeps its current stage code and message.
 */
fun CastPlayTrace.uploadPlayError(code: Int, msg: String = "") {
    val trace = copy(stageCode = code, debugMsg = msg)
    trace.uploadEvent()
}
fun CastPlayTrace.markFirstFrame(isRenderFirstFrame: Boolean) =
    copy(stageCode = if (isRenderFirstFrame) {
        60001
    } else {
        60002
    })
/**
 * The timestamp set here is the base for first_frame_ms in uploadEvent, so this must run before
 * the first-frame upload for that value to be non-zero.
 */
fun CastPlayTrace.markPlayInternal(isLive: Boolean): CastPlayTrace {

    return copy(
        stageCode = if (isLive) {
            50001
        } else {
            50002
        },
        playInternalTime = System.currentTimeMillis(),
        playerType = if (isLive) "live_video" else "video"
    )
}

/**
 * The same code goes into both fields; for example, true gives 40002 as both stageCode and
 * fromChangeResolution.
 */
fun CastPlayTrace.markBeforePlayInternal(isChangeResolution: Boolean): CastPlayTrace {
    val code = if (isChangeResolution) {
        40002
    } else {
        40001
    }
    return copy(stageCode = code, fromChangeResolution = code)
}

/**
 * isSame true yields 20001, false yields 20002.
 */
fun CastPlayTrace.markCheckoutPlayInfoSame(isSame: Boolean) =
    copy(stageCode = if (isSame) {
        20001
    } else {
        20002
    })

/**
 * If needCheckOpenView is false, the other two flags are ignored and the code is 30005.
 * hasOpenView gets the same code; for example, (true, false, false) gives 30004.
 */
fun CastPlayTrace.markCheckOpenVideo(needCheckOpenView: Boolean, isDialog: Boolean, isOpenViewValid: Boolean) : CastPlayTrace {
    val newStatusCode = when (needCheckOpenView) {
        true -> {
            when (isDialog) {
                true -> when (isOpenViewValid) {
                    true -> 30001
                    false -> 30002
                }

                false -> when (isOpenViewValid) {
                    true -> 30003
                    false -> 30004
                }
            }
        }

        false -> 30005
    }
    return copy(stageCode = newStatusCode, hasOpenView = newStatusCode)
}

/**
 * startTime defaults to the time of this construction, so flow_interval_ms for every later copy is
 * measured from here.
 */
fun createPlayTrace(isBdlinkDevice: Boolean, appId: Int, sceneId: Int) =
    CastPlayTrace(stageCode = 10001, startFrom = 10001, isBdlinkDevice = isBdlinkDevice, appId = appId, sceneId = sceneId)

// 10003：正片起播-设备锁已连接；
// 10004：正片起播-设备锁未连接-有Toast；
// 10005：正片起播-设备锁未连接-无Toast(正片起播最后一个状态)；
// 10006：世界杯设备锁连接起播；
// 10007 世界杯设备锁未连接 有Toast；
// 10008 世界杯设备锁未连接 无Toast（世界杯起播最后一个状态）；
fun createDeviceTrace(isSkipTrailerPlay: Boolean, isBdlinkDevice: Boolean, appId: Int, sceneId: Int) =
    CastPlayTrace(stageCode = if (isSkipTrailerPlay) {
        10003
    } else {
        10006
    }, startFrom = if (isSkipTrailerPlay) {
        10003
    } else {
        10006
    }, isBdlinkDevice = isBdlinkDevice, appId = appId, sceneId = sceneId)

/**
 * isBdlinkDevice, appId and sceneId are not passed, so traces from this function and
 * createPlayFailure keep their defaults of false and 0.
 */
fun createPlayError(isTrailerPlay: Boolean, msg: String) = CastPlayTrace(stageCode = if (isTrailerPlay) {
    10004
} else {
    10007
}, debugMsg = msg, startFrom = if (isTrailerPlay) {
    10004
} else {
    10007
})

fun createPlayFailure(isSkipTrailerPlay: Boolean, msg: String) = CastPlayTrace(stageCode = if (isSkipTrailerPlay) {
    10005
} else {
    10008
}, debugMsg = msg, startFrom = if (isSkipTrailerPlay) {
    10005
} else {
    10008
})
