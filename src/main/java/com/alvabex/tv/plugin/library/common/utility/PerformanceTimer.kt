/*
 * Measures how long UI actions take and reports each duration as an analytics event through
 * AppLogCompat.onEventV3. Callers pair a start method with its end method, and each end method
 * reads the start time the start method saved. Every timer field holds a
 * SystemClock.elapsedRealtime stamp, and 0 means no measurement is open. The end methods and the
 * Lottie frame counter send their events through reportEvent, which adds startup-level and
 * hardware fields and stamps eventTimestamps. shouldReportEvent reads those stamps, together with
 * two PluginSettings values, to enable events and throttle them per event name. All of this state
 * lives in plain fields of one shared object.
 */
package com.alvabex.tv.plugin.library.common.utility

import android.os.Build
import android.os.SystemClock

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.utility.JsonUtils2

import java.util.LinkedHashMap

import org.json.JSONObject

object PerformanceTimer {
    /**
     * Lets Java callers reach the object as PerformanceTimer.instance.
     */
    @JvmField val instance = this
    /**
     * Every *StartTime field follows one rule: its start method writes the current
     * elapsedRealtime, and its end method reads it and then sets it back to 0.
     */
    private var immersiveSwitchStartTime = 0L
    private var sceneSwitchStartTime = 0L

    // 页面数据请求
    private var sceneRequestStartTime = 0L

    // 切换分辨率
    private var resolutionChangeStartTime = 0L


    // 短视频列表页点击到获取焦点
    private var svClickToFocusStartTime = 0L

    // 短视频列表页加载更多
    private var svLoadMoreStartTime = 0L
    private var lvClickToFocusStartTime = 0L
    private var lvLoadMoreStartTime = 0L

    // 长视频详情页恢复
    private var lvDetailResumeStartTime = 0L

    // 播放controllView点击事件
    private var playControlClickStartTime = 0L
    private var keyCodeClickStartTime = 0L
    private var mineDrawStartTime = 0L

    // 动画绘制计数，用 lottieFrameStartTime 标志是否正在 collect 中
    private var lottieFrameStartTime = 0L
    /**
     * Holds the frames counted since startLottieFrameCount, and is only valid while
     * lottieFrameStartTime is non-zero.
     */
    private var lottieFrameCount = 0L

    // SearchSug加载time
    private var searchSugDrawStartTime = 0L

    // ec直播间显示
    private var ecLiveShowStartTime = 0L

    // 各事件上次上报的时间
    private val eventTimestamps: MutableMap<String, Long> = LinkedHashMap()

    @JvmStatic
    fun startImmersiveSwitch() {
        // Overwrites any open measurement, so a second start before the end times from the later
        // call.
        immersiveSwitchStartTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun endImmersiveSwitch() {
        // An end with no open start, or a second end after the first has cleared the field,
        // returns at once without reporting.
        if (immersiveSwitchStartTime == 0L) {
            return
        }

        // When the event is gated, this returns before the start time is cleared, so a later end
        // still measures from the same start.
        if (!shouldReportEvent(EVENT_IMMERSIVE_VIDEO_SWITCH_TIME)) {
            return
        }

        val eventParams: JSONObject = JSONObject()
        val endTime = SystemClock.elapsedRealtime()
        val responseTime = endTime - immersiveSwitchStartTime
        eventParams.put("response_time", responseTime)
        reportEvent(EVENT_IMMERSIVE_VIDEO_SWITCH_TIME, eventParams)
        immersiveSwitchStartTime = 0L
    }

    @JvmStatic
    fun startSceneSwitch() {
        sceneSwitchStartTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun endSceneSwitch(categoryName: String?) {
        if (sceneSwitchStartTime == 0L) {
            return
        }

        if (!shouldReportEvent(EVENT_SCENE_SWITCH_TIME)) {
            return
        }

        val eventParams: JSONObject = JSONObject()
        val endTime = SystemClock.elapsedRealtime()
        val responseTime = endTime - sceneSwitchStartTime
        eventParams.put("response_time", responseTime)
        // A null categoryName is left out of the object, because JSONObject.put with a null value
        // removes the key instead of storing it.
        eventParams.put("category_name", categoryName)
        reportEvent(EVENT_SCENE_SWITCH_TIME, eventParams)
        sceneSwitchStartTime = 0L
    }

    @JvmStatic
    fun startSceneRequest() {
        sceneRequestStartTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun endSceneRequest() {
        if (sceneRequestStartTime == 0L) {
            return
        }

        if (!shouldReportEvent(EVENT_SCENE_REQUEST_FINISH_TIME)) {
            return
        }

        val eventParams: JSONObject = JSONObject()
        val endTime = SystemClock.elapsedRealtime()
        val responseTime = endTime - sceneRequestStartTime
        eventParams.put("response_time", responseTime)
        reportEvent(EVENT_SCENE_REQUEST_FINISH_TIME, eventParams)
        sceneRequestStartTime = 0L
    }

    fun startResolutionChange() {
        resolutionChangeStartTime = SystemClock.elapsedRealtime()
    }

    fun endResolutionChange() {
        if (resolutionChangeStartTime == 0L) {
            return
        }

        if (!shouldReportEvent(EVENT_RESOLUTION_CHANGE_TIME)) {
            return
        }

        val eventParams: JSONObject = JSONObject()
        val endTime = SystemClock.elapsedRealtime()
        val responseTime = endTime - resolutionChangeStartTime
        eventParams.put("response_time", responseTime)
        reportEvent(EVENT_RESOLUTION_CHANGE_TIME, eventParams)
        resolutionChangeStartTime = 0L
    }

    @JvmStatic
    fun startSvClickToFocus() {
        svClickToFocusStartTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun endSvClickToFocus() {
        if (svClickToFocusStartTime == 0L) {
            return
        }

        if (!shouldReportEvent(EVENT_SV_SCENE_CLICK_2_FOCUS_TIME)) {
            return
        }

        val eventParams: JSONObject = JSONObject()
        val endTime = SystemClock.elapsedRealtime()
        val responseTime = endTime - svClickToFocusStartTime
        eventParams.put("response_time", responseTime)
        reportEvent(EVENT_SV_SCENE_CLICK_2_FOCUS_TIME, eventParams)
        svClickToFocusStartTime = 0L
    }

    @JvmStatic
    fun startSvLoadMore() {
        svLoadMoreStartTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun endSvLoadMore() {
        if (svLoadMoreStartTime == 0L) {
            return
        }

        // Unlike the early-return end methods, this clears the start time at the end even when the
        // event is gated, so every measurement closes here.
        if (shouldReportEvent(EVENT_SV_SCENE_LOAD_MORE_TIME)) {
            val eventParams: JSONObject = JSONObject()
            val endTime = SystemClock.elapsedRealtime()
            val responseTime = endTime - svLoadMoreStartTime
            eventParams.put("response_time", responseTime)
            reportEvent(EVENT_SV_SCENE_LOAD_MORE_TIME, eventParams)
        }
        svLoadMoreStartTime = 0L
    }

    @JvmStatic
    fun startLvClickToFocus() {
        lvClickToFocusStartTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun endLvClickToFocus() {
        if (lvClickToFocusStartTime == 0L) {
            return
        }

        if (!shouldReportEvent(EVENT_LV_SCENE_CLICK_2_FOCUS_TIME)) {
            return
        }

        val eventParams: JSONObject = JSONObject()
        val endTime = SystemClock.elapsedRealtime()
        val responseTime = endTime - lvClickToFocusStartTime
        eventParams.put("response_time", responseTime)
        reportEvent(EVENT_LV_SCENE_CLICK_2_FOCUS_TIME, eventParams)
        lvClickToFocusStartTime = 0L
    }

    @JvmStatic
    fun startLvLoadMore() {
        lvLoadMoreStartTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun endLvLoadMore() {
        if (lvLoadMoreStartTime == 0L) {
            return
        }

        if (!shouldReportEvent(EVENT_LV_SCENE_LOAD_MORE_TIME)) {
            return
        }

        val eventParams: JSONObject = JSONObject()
        val endTime = SystemClock.elapsedRealtime()
        val responseTime = endTime - lvLoadMoreStartTime
        eventParams.put("response_time", responseTime)
        reportEvent(EVENT_LV_SCENE_LOAD_MORE_TIME, eventParams)
        lvLoadMoreStartTime = 0L
    }

    @JvmStatic
    fun startLvDetailResume() {
        lvDetailResumeStartTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun endLvDetailResume() {
        if (lvDetailResumeStartTime == 0L) {
            return
        }

        if (!shouldReportEvent(EVENT_LV_DETAIL_SCENE_RESUME_TIME)) {
            return
        }

        val eventParams: JSONObject = JSONObject()
        val endTime = SystemClock.elapsedRealtime()
        val responseTime = endTime - lvDetailResumeStartTime
        eventParams.put("response_time", responseTime)
        reportEvent(EVENT_LV_DETAIL_SCENE_RESUME_TIME, eventParams)
        lvDetailResumeStartTime = 0L
    }

    fun startPlayControlClick() {
        playControlClickStartTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun endPlayControlClick() {
        if (playControlClickStartTime == 0L) {
            return
        }

        if (!shouldReportEvent(EVENT_PLAY_CONTROL_CLICK_2_FOCUS_TIME)) {
            return
        }

        val eventParams: JSONObject = JSONObject()
        val endTime = SystemClock.elapsedRealtime()
        val responseTime = endTime - playControlClickStartTime
        eventParams.put("response_time", responseTime)
        reportEvent(EVENT_PLAY_CONTROL_CLICK_2_FOCUS_TIME, eventParams)
        playControlClickStartTime = 0L
    }

    @JvmStatic
    fun startKeyCodeClick() {
        keyCodeClickStartTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun endKeyCodeClick() {
        if (keyCodeClickStartTime == 0L) {
            return
        }

        if (!shouldReportEvent(EVENT_KEY_CODE_CLICK_2_PLAY_CONTROL_SHOW_TIME)) {
            return
        }

        val eventParams: JSONObject = JSONObject()
        val endTime = SystemClock.elapsedRealtime()
        val responseTime = endTime - keyCodeClickStartTime
        eventParams.put("response_time", responseTime)
        // This is computed before reportEvent records a timestamp, so it is true only if this
        // event name has never been reported in the current process.
        eventParams.put(
            "is_first_time",
            !eventTimestamps.containsKey(EVENT_KEY_CODE_CLICK_2_PLAY_CONTROL_SHOW_TIME)
        )
        reportEvent(EVENT_KEY_CODE_CLICK_2_PLAY_CONTROL_SHOW_TIME, eventParams)
        keyCodeClickStartTime = 0L
    }

    /**
     * Returns the same gate result reportEvent would use: true while reporting is enabled and no
     * report of this event falls inside the configured interval.
     */
    @JvmStatic
    fun isKeyCodeClickSent(): Boolean {
        return shouldReportEvent(EVENT_KEY_CODE_CLICK_2_PLAY_CONTROL_SHOW_TIME)
    }

    @JvmStatic
    fun startMineDraw() {
        mineDrawStartTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun endMineDraw() {
        if (mineDrawStartTime == 0L) {
            return
        }

        if (!shouldReportEvent(EVENT_MINE_SCENE_DRAW_TIME)) {
            return
        }

        val eventParams: JSONObject = JSONObject()
        val endTime = SystemClock.elapsedRealtime()
        val responseTime = endTime - mineDrawStartTime
        eventParams.put("response_time", responseTime)
        reportEvent(EVENT_MINE_SCENE_DRAW_TIME, eventParams)
        mineDrawStartTime = 0L
    }

    /**
     * Returns the gate result for the mine-scene draw event, in the same way as
     * isKeyCodeClickSent.
     */
    fun isMineDrawSent(): Boolean {
        return shouldReportEvent(EVENT_MINE_SCENE_DRAW_TIME)
    }

    // 记录绘制了一帧
    fun onLottieFrame() {
        // A frame that arrives while no collection window is open is dropped, and the counter is
        // zeroed.
        if (lottieFrameStartTime == 0L) {
            // 不在 count 中。当做本帧无效
            resetLottieFrame()
            return
        }

        lottieFrameCount++
    }

    // 开始 Lottie 帧数检测
    fun startLottieFrameCount() {
        // A start is ignored while a window is already open, so repeated starts keep the first
        // start time and frame count.
        if (lottieFrameStartTime == 0L) {
            resetLottieFrame()
            lottieFrameStartTime = SystemClock.elapsedRealtime()
        }
    }

    // 结束 Lottie 帧数检测并上报每秒帧数
    fun endLottieFrameCount() {
        // A window with no open start, or one that saw no frames, is discarded without reporting.
        if (lottieFrameStartTime == 0L || lottieFrameCount == 0L) {
            resetLottieFrame()
            return
        }

        if (!shouldReportEvent(EVENT_LOTTIE_FRAME_RENDER)) {
            return
        }

        val eventParams: JSONObject = JSONObject()
        val endTime = SystemClock.elapsedRealtime()
        // Converts elapsed milliseconds to seconds as a float, for example 3000 ms becomes 3.0.
        val responseTime = (endTime - lottieFrameStartTime) * 1.0f / 1000.0f

        // 耗时无效时不上报
        if (responseTime <= 0.0f) {
            return
        }

        // Gives frames per second: 90 frames over 3.0 s gives 30.0.
        val iFps: Float = lottieFrameCount / responseTime
        eventParams.put("one_second_frame_render_count", iFps)
        reportEvent(EVENT_LOTTIE_FRAME_RENDER, eventParams)
        lottieFrameStartTime = 0L
        lottieFrameCount = 0L
    }

    private fun resetLottieFrame() {
        lottieFrameStartTime = 0L
        lottieFrameCount = 0L
    }

    fun startSearchSugDraw() {
        searchSugDrawStartTime = SystemClock.elapsedRealtime()
    }

    fun endSearchSugDraw() {
        if (searchSugDrawStartTime == 0L) {
            return
        }

        if (!shouldReportEvent(EVENT_SEARCH_SUG_SCENE_DRAW_TIME)) {
            return
        }

        val eventParams: JSONObject = JSONObject()
        val endTime = SystemClock.elapsedRealtime()
        val responseTime = endTime - searchSugDrawStartTime
        eventParams.put("response_time", responseTime)
        reportEvent(EVENT_SEARCH_SUG_SCENE_DRAW_TIME, eventParams)
        searchSugDrawStartTime = 0L
    }

    fun isSearchSugDrawSent(): Boolean {
        return shouldReportEvent(EVENT_SEARCH_SUG_SCENE_DRAW_TIME)
    }

    fun startEcLiveShow() {
        ecLiveShowStartTime = SystemClock.elapsedRealtime()
    }

    fun endEcLiveShow() {
        if (ecLiveShowStartTime == 0L) {
            return
        }

        if (shouldReportEvent(EVENT_EC_LIVE_SHOW)) {
            val eventParams: JSONObject = JSONObject()
            val endTime = SystemClock.elapsedRealtime()
            val responseTime = endTime - ecLiveShowStartTime
            eventParams.put("response_time", responseTime)
            reportEvent(EVENT_EC_LIVE_SHOW, eventParams)
        }
        ecLiveShowStartTime = 0L
    }

    /**
     * Checks the gate a second time, adds the startup level and hardware fields, and records the
     * send time before handing the event to AppLogCompat.
     */
    private fun reportEvent(eventName: String?, eventParams: JSONObject?) {
        if (eventName == null || eventParams == null) {
            return
        }

        if (!shouldReportEvent(eventName)) {
            return
        }

        addStartupLevel(eventParams)
        // Storing the time here starts the throttle window that shouldReportEvent checks for this
        // event name.
        eventTimestamps.put(eventName, SystemClock.elapsedRealtime())
        AppLogCompat.onEventV3(eventName, eventParams)
    }

    /**
     * Returns false whenever the device-rating setting is off. Otherwise the first report of a
     * name always passes, and later ones pass only after the configured number of hours has
     * elapsed since the last send.
     */
    private fun shouldReportEvent(eventName: String): Boolean {
        if (!PluginSettings.inst().mEnableDeviceRatingEvent.enable()) {
            return false
        }

        val lastReportTime = eventTimestamps.get(eventName)
        if (lastReportTime != null) {
            // With a configured gap of 24, the limit is 24 × 3,600,000 = 86,400,000 ms, so a
            // report 10 hours after the last one is rejected.
            val currentTime = SystemClock.elapsedRealtime()
            val timeGap = currentTime - lastReportTime
            // 配置的上报间隔单位为小时
            if (timeGap < PluginSettings.inst().mSendDeviceRatingEventTimeGap.get()
                    .toLong() * 3600000L
            ) {
                return false
            }
        }

        return true
    }

    /**
     * Buckets the seconds elapsed since LaunchTraceUtils.getAppStartTime into a level from 0 to 3.
     * Times above 10 s, and negative gaps, keep the default of 3.
     */
    private fun addStartupLevel(eventParams: JSONObject?) {
        if (eventParams != null) {
            val endTime = SystemClock.elapsedRealtime()
            val responseTime = endTime - LaunchTraceUtils.getAppStartTime()
            var startupLevel = 3
            val startupTimeGap = responseTime / 1000.0f
            // The ranges share their bounds, so the first matching branch wins: 1.0 s gives level
            // 0, 5.0 s gives 1 and 10.0 s gives 2, while 3.2 s gives 1.
            if (startupTimeGap >= 0.0f && startupTimeGap <= 1.0f) {
                startupLevel = 0
            } else if (startupTimeGap >= 1.0f && startupTimeGap <= 5.0f) {
                startupLevel = 1
            } else if (startupTimeGap >= 5.0f && startupTimeGap <= 10.0f) {
                startupLevel = 2
            }

            // Build.HARDWARE and the level, as a string, go into eventParams under the keys
            // hard_ware and cur_2_cold_start_time_gap_level.
            JsonUtils2.putPairs(
                eventParams,
                "hard_ware",
                Build.HARDWARE,
                "cur_2_cold_start_time_gap_level",
                startupLevel.toString()
            )
        }
    }

    /**
     * These names are both the analytics event names and the keys in eventTimestamps, so each one
     * has its own throttle window.
     */
    private const val EVENT_IMMERSIVE_VIDEO_SWITCH_TIME: String = "immersive_video_switch_time"

    private const val EVENT_SCENE_SWITCH_TIME: String = "scene_switch_time"

    private const val EVENT_SCENE_REQUEST_FINISH_TIME: String = "scene_request_finish_time"

    private const val EVENT_RESOLUTION_CHANGE_TIME: String = "resolution_change_time"

    // 短视频列表页 点击到获取焦点
    private const val EVENT_SV_SCENE_CLICK_2_FOCUS_TIME: String = "sv_scene_click_2_focus_time"

    // 短视频列表页 加载更多
    private const val EVENT_SV_SCENE_LOAD_MORE_TIME: String = "sv_scene_load_more_time"

    // 长视频列表页 点击到获取焦点
    private const val EVENT_LV_SCENE_CLICK_2_FOCUS_TIME: String = "lv_scene_click_2_focus_time"

    // 长视频列表页 加载更多
    private const val EVENT_LV_SCENE_LOAD_MORE_TIME: String = "lv_scene_load_more_time"

    // 长视频详情页恢复
    private const val EVENT_LV_DETAIL_SCENE_RESUME_TIME: String = "lv_detail_scene_resume_time"

    // 播放controllView点击事件
    private const val EVENT_PLAY_CONTROL_CLICK_2_FOCUS_TIME: String = "play_control_click_2_focus_time"

    // 按键到播放控制栏展示
    private const val EVENT_KEY_CODE_CLICK_2_PLAY_CONTROL_SHOW_TIME: String =
        "key_code_click_2_play_control_show_time"

    // 我的界面绘制耗时
    private const val EVENT_MINE_SCENE_DRAW_TIME: String = "mine_scene_draw_time"
    /**
     * Unlike the other events, this one carries one_second_frame_render_count rather than
     * response_time.
     */
    private const val EVENT_LOTTIE_FRAME_RENDER: String = "lottie_frame_render"

    // SearchSug加载time
    private const val EVENT_SEARCH_SUG_SCENE_DRAW_TIME: String = "search_sug_scene_draw_time"

    // ec直播间显示耗时
    private const val EVENT_EC_LIVE_SHOW: String = "ec_live_show"
}
