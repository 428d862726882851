/*
 * Builds analytics event JSON for video playback and feed items. sendFamiliarEvent only adds play
 * state and progress from the VideoContext of the given context to the caller's object, and does
 * not send it. sendFamiliarNormalEvent sets button_type and is_following, calls appendStreamInfo
 * for the feed fields, then sends the object through AppLogCompat.onEventV3. Nothing is kept
 * between calls, and writes to a null JSON object are skipped.
 */
package com.alvabex.tv.plugin.action

import android.content.Context
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.service.action.FamiliarEventSender
import com.alvabex.utility.JsonUtil
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.utils.TimeUtils
import org.json.JSONObject

object VideoActionReporter : FamiliarEventSender {

    /**
     * 拼装视频播放相关的参数了
     */
    override fun sendFamiliarEvent(let: JSONObject?, context: Context?) {
        // When videoContext is null, the fields fall back: status "play", and the percent is
        // computed from position 0 over duration 1.
        val videoContext = VideoContext.getVideoContext(context)
        let?.put(
            "video_status",
            if (videoContext?.isPaused == true) {
                "pause"
            } else {
                "play"
            }
        )
        let?.put(
            "video_pct",
            TimeUtils.timeToFloatPercent(
                (videoContext?.videoStateInquirer?.currentPosition ?: 0).toLong(),
                (videoContext?.videoStateInquirer?.duration ?: 1).toLong()
            ).toString()
        )
        // Kotlin's toString on a null position writes the text "null" here, not the 0 fallback
        // used for video_pct.
        let?.put(
            "video_duration",
            videoContext?.videoStateInquirer?.currentPosition.toString()
        )
        let?.put(
            "total_duration",
            videoContext?.videoStateInquirer?.duration.toString()
        )
    }

    /**
     * json对象上面拼装上信息流的一些字段
     */
    fun appendStreamInfo(streamBean: StreamBean?, json: JSONObject?) {
        // Only category_name has a default. The other fields use toString, so a missing bean or
        // sub-object gives the text "null" instead of an absent key.
        json?.put(
            "category_name",
            streamBean?.businessModel?.category_name ?: "video"
        )
        json?.put("group_id", streamBean?.group_id.toString())
        json?.put("author_id", streamBean?.user_info?.userId.toString())
        json?.put("group_source", streamBean?.group_source.toString())
        json?.put("video_type", StreamTypeUtils.getVideoTypeName(streamBean))
        json?.put("impr_type", streamBean?.log_pb?.impr_type.toString())
        json?.put("impr_id", streamBean?.log_pb?.impr_id.toString())
        json?.put("log_pb", streamBean?.log_pb?.toJsonObject())
    }

    /**
     * 发送一些普通的埋点信息，不包含视频参数
     */
    override fun sendFamiliarNormalEvent(
        streamBean: StreamBean?, event: String, button_type: String, json: JSONObject?
    ) {
        // org.json's put returns the same object, so a passed-in json is changed in place and
        // sent. A new object holding button_type is built only when json is null.
        val jsonObject = json?.put("button_type", button_type) ?: JsonUtil.buildJsonObject("button_type", button_type)
        // Added to whichever object is sent, passed in or freshly built.
        jsonObject?.put("is_following", if (streamBean?.user_info?.follow == true) "1" else "0")
        appendStreamInfo(streamBean, jsonObject)
        AppLogCompat.onEventV3(event, jsonObject)
    }
}
