/*
 * Builds JSON payloads from LivePlayParams and sends them as four AppLog v3 events: show, play,
 * duration and window duration. The show and window-duration events fire for every room. For
 * immersive playback they also start and stop the LiveImpressionTracker impression, so a show call
 * should be followed later by a window-duration call. The play and duration events fire only for
 * fullscreen rooms whose bean is a LiveBean that is neither e-commerce nor QC. Each public method
 * returns on null params and swallows any exception, so a failed report never reaches the caller.
 */
package com.alvabex.tv.plugin.live.label

import android.os.SystemClock
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.live.support.RoomTimingTracker
import com.alvabex.tv.plugin.common.business.live.support.isEcLive
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.library.common.utility.playback.PlaybackTracker
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject

/**
 * 直播埋点上报工具类
 * 提供统一的事件上报方法
 */
object LiveEventReporter {
    
    /**
     * 上报直播间曝光埋点事件
     *
     * @param playParams 播放参数
     * @param isPlayInPip 是否在画中画模式
     * @param isPlayInPipKeepTips 是否在画中画保持提示模式
     */
    @JvmStatic
    fun reportLiveShow(playParams: LivePlayParams?, isPlayInPip: Boolean, isPlayInPipKeepTips: Boolean) {
        playParams ?: return
        try {
            val liveBean = playParams.liveBean
            // Missing bean fields fall back to empty strings; request_id is passed as it stands
            // and is null when there is no bean.
            val anchorId = liveBean?.anchorId ?: ""
            val roomId = liveBean?.roomId?.toString() ?: ""
            val source = playParams.source ?: ""
            val jsonObject = JsonUtils2.buildJsonObject(
                "enter_from_merge", source,
                "enter_method", "live_cell",
                "action_type", "click",
                "anchor_id", anchorId,
                "room_id", roomId,
                "nickname", liveBean?.anchorName ?: "",
                "request_id", liveBean?.logIdStr,
                "block_name", PlaybackTracker.lastName,
                "room_orientation", (liveBean?.liveStreamOrientation ?: 0).toString(),
                "video_type", if (playParams.isEcLive()) "live_ecommerce" else "live_video",
                "quality_key", playParams.selectedQuality?.sdkKey ?: "",
                "resolution", playParams.selectedQuality?.resolution ?: "",
                "is_first_refresh", if (playParams.muted) "1" else "0",
                "is_simple_player", if (isPlayInPipKeepTips) "1" else "0",
                "_param_live_platform", "live"
            )

            // This runs after the base object is built, so for QC rooms it overwrites
            // enter_from_merge and enter_method; a QC video room reports ad_link_feed and
            // video_cell instead of the source and live_cell.
            addAdParams(jsonObject, playParams)
            if (liveBean is LiveBean) {
                JsonUtils2.put(jsonObject, "log_pb", liveBean.logPb)
            }
            // live_type is set only for normal live rooms; e-commerce and QC rooms leave it out.
            if (liveBean is LiveBean && isNormalLive(liveBean)) {
                JsonUtils2.put(jsonObject, "live_type", getLiveType(liveBean))
            }
            // This uses the same isEcLive test on the params that chose live_ecommerce for
            // video_type.
            if (playParams.isEcLive()) {
                jsonObject.put("EVENT_ORIGIN_FEATURE", "TEMAI")
            }
            // block_id is written last with a plain put, next to block_name, which comes from the
            // same PlaybackTracker.
            jsonObject.put("block_id", PlaybackTracker.lastId)
            AppLogCompat.onEventV3("tobsdk_livesdk_live_show", jsonObject)
            // 沉浸页曝光上报
            val stream = playParams.stream
            // The impression starts only when the stream reports immersive playback and the
            // setting is on; reportWindowDuration applies the same test to stop it.
            if (stream?.isImmersivePagePlay() == true &&
                PluginSettings.inst().mReportLiveImpressionInImmersivePage.enable()) {
                LiveImpressionTracker.startImpression(playParams)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * 上报直播间播放埋点事件，仅全屏时上报
     *
     * @param playParams 播放参数
     */
    @JvmStatic
    fun reportLivePlay(playParams: LivePlayParams?) {
        playParams ?: return
        try {
            val liveBean = playParams.liveBean
            // The checks run in this order: bean type, normal live, fullscreen. If any check
            // fails, no event is sent.
            if (liveBean !is LiveBean) return
            if (!isNormalLive(liveBean)) return

            if (!playParams.fullscreen) return

            val source = playParams.source ?: ""
            val anchorId = liveBean?.anchorId ?: ""
            val jsonObject = JsonUtils2.buildJsonObject(
                "enter_from_merge", source,
                "live_type", getLiveType(liveBean),
                "room_orientation", liveBean?.liveStreamOrientation.toString(),
                "room_id", liveBean?.roomId.toString(),
                "request_id", liveBean?.logIdStr,
                "anchor_id", anchorId
            )

            // log_pb is parsed and handed to mergeJson with the payload, instead of being put
            // under a single log_pb key as reportLiveShow does.
            JsonUtils2.mergeJson(jsonObject, JsonUtils2.parseJsonObject(liveBean.logPb))
            AppLogCompat.onEventV3("tobsdk_livesdk_live_play", jsonObject)
        } catch (ignored: Exception) { }
    }

    /**
     * 上报直播间停留时长埋点事件，仅全屏时上报
     *
     * @param mStartTime 开始时间（elapsedRealtime）
     * @param playParams 播放参数
     */
    @JvmStatic
    fun reportLiveDuration(mStartTime: Long, playParams: LivePlayParams?) {
        playParams ?: return
        try {
            val liveBean = playParams.liveBean
            if (liveBean !is LiveBean) return
            if (!isNormalLive(liveBean)) return

            if (!playParams.fullscreen) return

            // The payload matches reportLivePlay plus duration in milliseconds; a start of 10000
            // with elapsedRealtime at 25500 sends "15500".
            val source = playParams.source ?: ""
            val anchorId = liveBean?.anchorId ?: ""
            val jsonObject = JsonUtils2.buildJsonObject(
                "enter_from_merge", source,
                "live_type", getLiveType(liveBean),
                "room_orientation", liveBean?.liveStreamOrientation.toString(),
                "room_id", liveBean?.roomId.toString(),
                "request_id", liveBean?.logIdStr,
                "anchor_id", anchorId,
                "duration", (SystemClock.elapsedRealtime() - mStartTime).toString()
            )

            // Same log_pb handling as reportLivePlay.
            JsonUtils2.mergeJson(jsonObject, JsonUtils2.parseJsonObject(liveBean.logPb))
            AppLogCompat.onEventV3("tobsdk_livesdk_live_duration", jsonObject)
        } catch (ignored: Exception) { }
    }

    /**
     * Adds ad fields to the show payload and returns the same object; a bean that is not a
     * LiveBean leaves it unchanged. QC rooms (isLiveQC or isLiveQCVideo) get ad entry fields, and
     * all other LiveBean rooms get is_other_channel non_effective_ad.
     */
    private fun addAdParams(jsonObject: JSONObject, playParams: LivePlayParams): JSONObject {
        val liveBean = playParams.liveBean
        if (liveBean is LiveBean) {
            if (liveBean.isLiveQCVideo || liveBean.isLiveQC) {
                JsonUtils2.put(jsonObject, "enter_from_merge", "ad_link_feed")
                JsonUtils2.put(jsonObject, "enter_method", if (liveBean.isLiveQCVideo) "video_cell" else "live_cell")
                JsonUtils2.put(jsonObject, "is_other_channel", "effective_ad")

                val logExtra = liveBean.qcAdInfoBean?.subtitle
                val creativeId = liveBean.qcAdInfoBean?.endTime
                // The flag is 1 when subtitle is non-empty or endTime is non-null and non-zero.
                // For example, subtitle "" with endTime 0 gives 0, and endTime 123 gives 1.
                if (!logExtra.isNullOrEmpty() || (creativeId != null && creativeId != 0L)) {
                    jsonObject.put("IESLiveEffectAdTrackEventServiceKey", 1)
                } else {
                    jsonObject.put("IESLiveEffectAdTrackEventServiceKey", 0)
                }
                // org.json drops a key whose value is null, so a missing subtitle or endTime
                // leaves log_extra or creativeID absent from this nested object.
                val jsonObjectAd = JSONObject()
                jsonObjectAd.put("log_extra", logExtra)
                jsonObjectAd.put("creativeID", creativeId)
                JsonUtils2.put(jsonObject, "IESLiveEffectAdTrackExtraServiceKey", jsonObjectAd)
            } else {
                JsonUtils2.put(jsonObject, "is_other_channel", "non_effective_ad")
            }
        }
        return jsonObject
    }

    /**
     * 上报直播窗口停留时长事件
     *
     * @param mStartTime 开始时间（elapsedRealtime）
     * @param playParams 播放参数
     * @param isPlayInPip 是否在画中画模式
     * @param isPlayInPipKeepTips 是否在画中画保持提示模式
     */
    @JvmStatic
    fun reportWindowDuration(mStartTime: Long, playParams: LivePlayParams?, isPlayInPip: Boolean, isPlayInPipKeepTips: Boolean) {
        playParams ?: return
        try {
            val liveBean = playParams.liveBean
            val anchorId = liveBean?.anchorId ?: ""
            val roomId = liveBean?.roomId?.toString() ?: ""
            val source = playParams.source ?: ""
            // Milliseconds on the elapsedRealtime clock, so the caller must pass a start time from
            // the same clock.
            val duration = SystemClock.elapsedRealtime() - mStartTime

            // is_first_render: 通过 RoomTimingTracker 判断当前房间是否已经有渲染时间戳记录
            val firstRenderTime = RoomTimingTracker.getTimestamp("play_internal_2_render_key", liveBean?.roomId)
            val isFirstRender = firstRenderTime == 0L

            val jsonObject = JsonUtils2.buildJsonObject(
                "enter_from_merge", source,
                "enter_method", "live_cell",
                "action_type", "click",
                "anchor_id", anchorId,
                "room_id", roomId,
                "duration", duration.toString(),
                "room_orientation", (liveBean?.liveStreamOrientation ?: 0).toString(),
                "is_first_render", if (isFirstRender) "1" else "0",
                "video_type", if (playParams.isEcLive()) "live_ecommerce" else "live_video",
                "quality_key", playParams.selectedQuality?.sdkKey ?: "",
                "resolution", playParams.selectedQuality?.resolution ?: "",
                "is_first_refresh", if (playParams.muted) "1" else "0",
                "is_simple_player", if (isPlayInPipKeepTips) "1" else "0",
            )

            // Unlike the show event, this payload carries no ad fields, log_pb, block fields or
            // platform key.
            AppLogCompat.onEventV3("tobsdk_livesdk_live_window_duration_v2", jsonObject)
            // 沉浸页曝光停止上报
            val stream = playParams.stream
            // Ends the impression that reportLiveShow started under the same condition.
            if (stream?.isImmersivePagePlay() == true && PluginSettings.inst().mReportLiveImpressionInImmersivePage.enable()) {
                LiveImpressionTracker.stopImpression()
            }
        } catch (ignored: Exception) { }
    }

    /**
     * True only when none of the e-commerce, QC and QC-video flags is set; a null bean also counts
     * as normal, because each flag defaults to false.
     */
    private fun isNormalLive(liveBean: LiveBean?): Boolean = !(liveBean?.isEcommerceLive ?: false) && !(liveBean?.isLiveQC ?: false) && !(liveBean?.isLiveQCVideo ?: false)

    // liveRoomMode 为 2 时返回 media，其余返回 other
    @JvmStatic
    fun getLiveType(liveBean: LiveBean?): String = if (liveBean?.liveRoomMode == 2) "media" else "other"
}
