/*
 * Shows a translucent overlay of live-stream details: room info, pulled stream URL, selected
 * stream, first-frame timing, end-to-end latency, and resolution or viewer count. showStreamInfo
 * resets the panel and records a start time for a new stream. handleData then takes player
 * callbacks: it times the first frame from the PREPARED and RESUME statuses, derives latency from
 * timestamps found in SEI strings, and shows the viewer count. The resolution line is shared, so a
 * nonzero viewer count overwrites it, and appendResolution adds to whatever it currently holds.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.ui.VUIUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.regex.Pattern

class StreamInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Wall-clock time of the last showStreamInfo call, used as the baseline for both first-frame
     * figures.
     */
    private var startTime: Long = 0
    private val infoView = TextView(context)
    private val streamView = TextView(context)
    private val firstFrameView = TextView(context)
    private val resolutionView = TextView(context)
    private var preparedTime: Long = 0
    /**
     * Once true, PLAYER_STATUS updates are ignored until showStreamInfo clears it, so only the
     * first RESUME or ERROR per stream is shown.
     */
    private var firstFrameReported: Boolean = false
    private val latencyView = TextView(context)


    init {
        orientation = VERTICAL
        setBackgroundColor(Color.parseColor("#80000000"))
        val padding = VUIUtils.dp2px(5f)
        setPadding(padding, padding, padding, padding)

        val maxWidth = VUIUtils.dp2px(285f)
        infoView.maxWidth = maxWidth
        streamView.maxWidth = maxWidth
        resolutionView.maxWidth = maxWidth
        firstFrameView.maxWidth = maxWidth
        infoView.setTextColor(Color.WHITE)
        streamView.setTextColor(Color.WHITE)
        firstFrameView.setTextColor(Color.WHITE)
        latencyView.setTextColor(Color.WHITE)
        resolutionView.setTextColor(Color.WHITE)
        addView(infoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(streamView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(firstFrameView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(latencyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(resolutionView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun showStreamInfo(roomId: Long, streamData: String, orientation: Int, isCanTimeShift: Boolean, sdkKey: String, resolution: String) {
        resolutionView.text = resolution
        firstFrameReported = false
        firstFrameView.text = "首帧时长："
        latencyView.text = "全链路延迟："
        startTime = System.currentTimeMillis()
        // info
        val ori = when(orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> "横屏"
            Configuration.ORIENTATION_PORTRAIT -> "竖屏"
            else -> "未知"
        }
        val info = StringBuilder().apply {
            append("room_id：").append(roomId)
            append(", ").append(ori)
            // Reports soft decoding as true if the global setting is on or this room is listed in
            // CastLiveView.softDecodeRoomIds.
            append(", ").append("软解：${CastSettings.livePlayerSoftDecode || CastLiveView.softDecodeRoomIds.contains(roomId)}")
            append(", ").append(if (isCanTimeShift) "支持时移" else "不支持时移")
        }
        // streamData must be JSON object text; the constructor throws otherwise, and nothing here
        // catches it.
        val json = JSONObject(streamData)
        val streamUrl = json.optJSONObject("data")
            ?.optJSONObject(sdkKey)
            ?.optJSONObject("main")
            ?.let {
                // Walks data.<sdkKey>.main, parses its sdk_params string as JSON, and reads the
                // URL under the key named by SuggestFormat, falling back to flv when it is empty.
                // A missing or empty sdk_params makes this constructor throw. If any level is
                // absent, streamUrl is null and the text null is appended.
                val params = JSONObject(it.optString("sdk_params"))
                val suggestFormat = params.optString("SuggestFormat").ifEmpty { "flv" }
                it.optString(suggestFormat)
            }
        info.append("\n拉流地址：").append(streamUrl)
        info.append("\n透传业务参数：" + ThreadHelper.getBusinessExtra())
        infoView.text = info
        // stream
        streamView.text = "选流：$sdkKey"
    }

    fun appendResolution(resolution: String) {
        resolutionView.append(resolution)
    }

    fun setStreamSelection(stream: String) {
        streamView.text = "选流：$stream"
    }

    fun handleData(dataType: DataType, data: Any) {
        when (dataType) {
            DataType.PLAYER_STATUS -> {
                if (firstFrameReported) return
                when (data) {
                    PureLivePlayerStatus.PREPARED -> {
                        preparedTime = System.currentTimeMillis()
                    }
                    PureLivePlayerStatus.RESUME -> {
                        val now = System.currentTimeMillis()
                        // Example: start at 1000, PREPARED at 1300 and RESUME at 1800 shows
                        // 800(300+500). Without a PREPARED for this stream, preparedTime keeps an
                        // earlier value.
                        val firstFrameDuration = now - startTime
                        val preparedDuration = preparedTime - startTime
                        firstFrameView.text = "首帧时长：$firstFrameDuration(" +
                            "$preparedDuration+${firstFrameDuration - preparedDuration})"
                        firstFrameReported = true
                    }
                    PureLivePlayerStatus.ERROR -> {
                        firstFrameView.text = PureLivePlayerStatus.ERROR.extra
                        firstFrameReported = true
                    }
                }
            }
            DataType.SEI -> {
                val seiTime = parseSeiTime(data as? String)
                if (seiTime > 0) {
                    // Example: seiTime 1000000000000 read at clock 1000000001500 gives 1.50s,
                    // followed by seiTime formatted as HH:mm:ss in the device time zone.
                    val latency = (System.currentTimeMillis() - seiTime).toFloat() / 1000
                    latencyView.text = "全链路延迟：${"%.2f".format(latency)}s(${SimpleDateFormat("HH:mm:ss").format(java.util.Date(seiTime))})"
                }
            }
            DataType.USER_COUNT -> {
                // Only a Long payload is used; any other type returns early, and a count of 0
                // leaves the resolution text in place.
                val viewCount = data as? Long ?: return
                if (viewCount != 0L) {
                    resolutionView.text = "实时观看人数：$viewCount"
                }
            }
            else -> {}
        }
    }

    private var timestampPattern: Pattern? = null
    /**
     * Last accepted SEI timestamp; showStreamInfo does not reset it, so it carries across streams.
     */
    private var lastTimestamp: Long = 0
    private fun parseSeiTime(data: String?): Long {
        if (data.isNullOrEmpty()) return 0
        try {
            if (timestampPattern == null) {
                // 正则表达式，匹配一个单独的13位数字，前后不能是单词
                timestampPattern = Pattern.compile("\\b\\d{13}\\b")
            }
            val matcher = timestampPattern?.matcher(data) ?: return 0
            // Only the first standalone 13-digit number is considered. Example: with lastTimestamp
            // 1000000000000, a match of 1000000000600 returns 0, while 1000000001000 is accepted.
            // Earlier timestamps give a negative gap and are rejected.
            if (matcher.find()) {
                val timeStr = matcher.group()
                val time = timeStr.toLong()
                // 只有比上次时间戳至少晚1秒才更新
                if (lastTimestamp == 0L || time - lastTimestamp >= 1000) {
                    lastTimestamp = time
                    return lastTimestamp
                }
            }
        } catch (ignored: Throwable) {}
        // Returns 0 when nothing matches, the value is too close or parsing throws, so the latency
        // line keeps its previous text.
        return 0
    }

}
