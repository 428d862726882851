/*
 * Shows a live-stream debug panel of five stacked white labels: stream details, selected quality,
 * first-frame time, end-to-end delay and viewer count. Either solidifiedLiveInfo overload starts a
 * session by resetting the labels and the start time. After that, onMessage updates labels from
 * player callbacks: SEI text, viewer count and player status. First-frame timing relies on this
 * order: the start time comes from solidifiedLiveInfo, PREPARED marks the end of loading, and
 * RESUME or ERROR fixes the result until the next session.
 */
package com.alvabex.tv.plugin.live.layer

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.ui.VUIUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.regex.Pattern

/**
 * 直播调试信息Layer
 */
class LivePlayInfoLayer @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) :
  LinearLayout(context, attrs) {

  private val solidifiedLiveInfo: TextView

  private val currentSEI: TextView

  private val currentWatchingCount: TextView

  private val firstFrameInfo: TextView

  private val qualityInfo: TextView
  
  /**
   * Wall-clock millis when the current session was set up; the base for all first-frame figures.
   */
  private var mStartPlayTime = 0L
  
  /**
   * Wall-clock millis of the last PREPARED status, used to split first-frame time into loading and
   * rendering.
   */
  private var mOnPreparedTime = 0L
  
  /**
   * Last SEI timestamp that getTimeStamp accepted; it is 0 until one is accepted and throttles
   * updates to at most one per second of stream time.
   */
  private var mLastTime = 0L
  
  private var mPattern: Pattern? = null
  
  /**
   * Set once RESUME or ERROR fixes the first-frame label; while true, onMessage ignores player
   * status. Both solidifiedLiveInfo overloads clear it.
   */
  private var frameInfoSettled = false
  
  init {
    orientation = VERTICAL
    setBackgroundResource(R.drawable.bg_live_play_info)
    val padding = VUIUtils.dp2px(5F)
    setPadding(padding, padding, padding, padding)

    solidifiedLiveInfo = TextView(context)
    qualityInfo = TextView(context)
    firstFrameInfo = TextView(context)
    currentWatchingCount = TextView(context)
    currentSEI = TextView(context)

    val maxWidth = VUIUtils.dp2px(285F)
    solidifiedLiveInfo.maxWidth = maxWidth
    currentWatchingCount.maxWidth = maxWidth
    firstFrameInfo.maxWidth = maxWidth
    qualityInfo.maxWidth = maxWidth


    solidifiedLiveInfo.setTextColor(Color.WHITE)
    firstFrameInfo.setTextColor(Color.WHITE)
    currentSEI.setTextColor(Color.WHITE)
    currentWatchingCount.setTextColor(Color.WHITE)
    qualityInfo.setTextColor(Color.WHITE)
    // Views stack top to bottom in the order added: stream info, quality, first frame, delay, then
    // viewer count.
    addView(solidifiedLiveInfo, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

    
    addView(qualityInfo, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    addView(firstFrameInfo, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    addView(currentSEI, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    addView(currentWatchingCount, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
  }

  fun solidifiedLiveInfo(config: LivePlayParams) {
    frameInfoSettled = false
    firstFrameInfo.text = "首帧时长："
    currentSEI.text = "全链路延迟："
    currentWatchingCount.text = "实时观看人数："
    mStartPlayTime = System.currentTimeMillis()
    config.liveBean?.also { liveBean ->
      val sb = StringBuilder()
        .append("标题：").append(liveBean.roomTitle)
        .append("\n主播：").append(liveBean.anchorName)
        .append("\nroom_id：").append(liveBean.roomId)

      // Only codes 1 and 2 are known orientations; any other value shows as unknown.
      val orientation = when(liveBean.liveStreamOrientation) {
        1 -> "竖屏"
        2 -> "横屏"
        else -> "未知"
      }

      sb.append("\nOrientation：").append(orientation)

      currentWatchingCount.text = StringBuilder()
        .append("实时观看人数：").append(config.liveBean?.watchingCount?: 0L)
        .toString()

      val streamUrl = liveBean.liveStreamUrl
      // A malformed multiStreamData string makes the JSONObject constructor throw, and the
      // exception leaves this method.
      if (streamUrl?.multiStreamData != null) {
        val root = JSONObject(streamUrl.multiStreamData)
        sb.append("\n拉流地址：")
        sb.append(root.optJSONObject("data")?.let { data ->
          val sdkKey = config.selectedQuality?.sdkKey?: streamUrl.multiStreamDefaultQualitySdkKey
          data.optJSONObject(sdkKey)
            ?.optJSONObject("main")?.optString("flv")
        })
      }

      solidifiedLiveInfo.text = sb

      // Without a selected quality, the quality label keeps its earlier text.
      config.selectedQuality?.also {
        qualityInfo.text = "选流：${it.sdkKey}；${it.name}；${it.resolution}"
      }
    }
  }

  fun quality(quality: LiveCoreSDKData.Quality) {
    qualityInfo.text = "选流：${quality.sdkKey}；${quality.name}；${quality.resolution}"
  }


  /**
   * Does the same session reset from raw values, but here the viewer-count label starts with the
   * resolution text, which resolution() then extends.
   */
  fun solidifiedLiveInfo(roomId: Long, streamData: String, orientation: Int, sdkKey: String, resolution: String) {
    frameInfoSettled = false
    firstFrameInfo.text = "首帧时长："
    currentSEI.text = "全链路延迟："
    currentWatchingCount.text = resolution
    mStartPlayTime = System.currentTimeMillis()
    val sb = StringBuilder()

    val orientationStr = when (orientation) {
      1 -> "竖屏"
      2 -> "横屏"
      else -> "未知"
    }
    
    sb.append("room_id：").append(roomId)
      .append(", ").append(orientationStr)
      .append("\n选流：").append(sdkKey)

    val root = JSONObject(streamData)
    sb.append("\n拉流地址：")
    sb.append(root.optJSONObject("data")
      ?.optJSONObject(sdkKey)
      ?.optJSONObject("main")
      ?.optString("flv")
    )
    solidifiedLiveInfo.text = sb

  }
  
  /**
   * Appends to the label's current text, so repeated calls accumulate.
   */
  fun resolution(resolution: String) {
    currentWatchingCount.append(resolution)
  }

  fun onMessage(dataType: DataType, data: Any) {
    when (dataType) {
      DataType.SEI -> {
        val timestamp = getTimeStamp(data as? String)
        // A zero timestamp means no new timestamp arrived, so the label keeps its prior text.
        if (timestamp > 0) {
          val nowMillis = System.currentTimeMillis()
          // Example: if the clock is 2500 ms past the SEI timestamp, delay is 2.5 and the label
          // reads 2.50s, followed by the timestamp as local time.
          val delay = (nowMillis - timestamp) / 1000F
          currentSEI.text = "全链路延迟：${
            String.format("%.2f", delay)
          }s(${
            SimpleDateFormat("HH:mm:ss")
              .format(timestamp)
          })"
        }
      }
      DataType.USER_COUNT -> {
        // Zero and any non-Long payload are ignored, so the last count stays shown.
        if (data is Long && data != 0L) {
          currentWatchingCount.text = "实时观看人数：$data"
        }
      }
      DataType.PLAYER_STATUS -> {
        // Returns from onMessage so a settled first-frame result is not overwritten by later
        // status changes.
        if (frameInfoSettled) return
        
        when (data) {
          PureLivePlayerStatus.PREPARED -> {
            mOnPreparedTime = System.currentTimeMillis()
          }
          
          PureLivePlayerStatus.RESUME -> {
            // Example with times relative to the start: PREPARED at 800 and RESUME at 1200 give
            // elapsed 1200, loading 800 and render 400, shown as 1200(800+400).
            val elapsed = (System.currentTimeMillis() - mStartPlayTime)
            val loadingTime = mOnPreparedTime - mStartPlayTime
            val renderTime = elapsed - loadingTime
            firstFrameInfo.text = "首帧时长：${elapsed}(${loadingTime}+${renderTime})"
            frameInfoSettled = true
          }

          PureLivePlayerStatus.ERROR -> {
            // Shows the ERROR status's extra detail; a null extra leaves the label empty.
            firstFrameInfo.text = PureLivePlayerStatus.ERROR.extra?.toString()
            frameInfoSettled = true
          }
        }
      }
      else -> {}
    }
  }

  /**
   * 截流取源时间戳
   */
  private fun getTimeStamp(seiInfo: String?): Long {
    // A result of 0 means no usable timestamp, and onMessage then leaves the delay label
    // unchanged.
    if (seiInfo.isNullOrEmpty()) {
      return 0L
    }

    try {
      if (mPattern == null) {
        // Matches the first standalone run of exactly 13 digits; the pattern is compiled once and
        // reused.
        mPattern = Pattern.compile("\\b\\d{13}\\b")
      }

      val matcher = mPattern?.matcher(seiInfo)
      if (matcher?.find() == true) {
        val timestamp = matcher.group().toLong()
        // Accepts the first match, or one at least 1000 ms after the last accepted one. For
        // example, if the last was 5000, then 5600 returns 0 and 6000 is accepted. Earlier
        // timestamps are rejected as well.
        if (mLastTime == 0L || timestamp - mLastTime >= 1000) {
          mLastTime = timestamp
          return mLastTime
        }
      }
    } catch (t: Throwable) {
      
    }
    
    // Reached when nothing matched, when the match was throttled, or when an exception was
    // swallowed above.
    return 0L
  }
}
