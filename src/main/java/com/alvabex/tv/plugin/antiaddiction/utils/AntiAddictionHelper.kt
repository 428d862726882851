/*
 * Decides when an anti-addiction reminder may appear during playback, and counts each one shown. A
 * reminder video from the presenter is spliced into a play list, or a toast is published, only if
 * all of these hold: the feature is enabled, the presenter's data is ready, the last key press
 * falls inside a configured window, enough time has passed since the last reminder, and the
 * show-count caps are not reached. Key presses recorded by onPlayResume drive the window checks
 * and schedule a delayed coroutine that retries the toast. Watched time is added up by
 * setRemainingTime and handed to the presenter by a repeating coroutine that showTimeoutDialog
 * starts.
 */
package com.alvabex.tv.plugin.antiaddiction.utils

import android.arch.lifecycle.LiveData
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.antiaddiction.LayerTypes
import com.alvabex.tv.plugin.antiaddiction.SharedPrefDelegate
import com.alvabex.tv.plugin.antiaddiction.presenter.AntiAddictionPresenter
import com.alvabex.tv.plugin.antiaddiction.settings.AntiAddictionSettings
import com.alvabex.tv.plugin.antiaddiction.view.AntiAddictionToastView
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionController
import com.alvabex.tv.plugin.service.antiaddiction.bean.AntiAddictionBean
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.fullscreen.FullscreenCallback
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * All thresholds below are read from AntiAddictionSettings once, when this object is initialized,
 * so later changes to those settings are not re-read here.
 */
object AntiAddictionHelper : AntiAddictionController {

    // 视频与 toast 的累计展示次数
    var showCount: Int = 0
        private set
    /**
     * These three counters are read and written through SharedPrefDelegate under the given keys,
     * whereas showCount and lastShowType are plain fields held only in memory.
     */
    private var videoShowCount: Int by SharedPrefDelegate("key_video_show_count")
    private var toastShowCountSingleTime: Int by SharedPrefDelegate("key_toast_show_count_single_time")
    private var toastShowCountDailyAccumulation: Int by SharedPrefDelegate("key_toast_show_count_daily_accumulation")

    // 按键后至少等待这么久才允许展示防沉迷提示
    private val toastDelayAfterKeyCode = AntiAddictionSettings.showToastAfterKeyCode.get().toLong()
    /**
     * Sets how often onPlayResume may schedule a toast retry: a new retry is scheduled only when
     * at least this long has passed since the previous press. For example, a 5000 ms
     * toastDelayAfterKeyCode gives 500 ms here.
     */
    private val checkInterval: Long = toastDelayAfterKeyCode / 10L
    /**
     * At most one retry is pending, because onPlayResume cancels an active job before launching a
     * new one.
     */
    private var toastRetryJob: Job? = null

    // 退后台时间限制
    private val backgroundTimeLimit = AntiAddictionSettings.backgroundTimeLimit.get().toLong()
    // 数据上报时携带的最后一次活动时间（秒）
    private var lastActiveTime = System.currentTimeMillis() / 1000
    // 按键时间限制
    private var lastKeyCodeTime: Long = System.currentTimeMillis()
    /**
     * With toastDelayAfterKeyCode this bounds the key-press window both gates require: the time
     * since lastKeyCodeTime must lie between the delay and this limit, inclusive.
     */
    private val keyCodeTimeLimit = AntiAddictionSettings.keyCodeTimeLimit.get().toLong()
    // 上次插入视频的时间、上次防沉迷的提示时间，记录时间毫秒值
    private var lastToastShowTime: Long = 0
    // 上次展示的类型：1 视频，2 toast
    var lastShowType: Int = -1
        private set

    // 尚未上报的观看时长
    private var watchedDuration: Long = 0L
    /**
     * showTimeoutDialog checks isActive on this handle so only one upload loop runs at a time, and
     * stopUploadTimer cancels it.
     */
    private var uploadJob: Job? = null
    private val uploadInterval = AntiAddictionSettings.uploadTimeInterval.get().toLong()

    // 最大次数
    private val maxShowCount = AntiAddictionSettings.maxShowCount.get().toInt()
    private val maxVideoShowCount  = AntiAddictionSettings.maxVideoShowCount.get().toInt()
    private val maxToastShowCountSingleTime = AntiAddictionSettings.maxToastShowCountSingleTime.get().toInt()
    private val maxToastShowCountDailyAccumulation = AntiAddictionSettings.maxToastShowCountDailyAccumulation.get().toInt()

    // 最小间隔
    private val minShowInterval = AntiAddictionSettings.minShowInterval.get().toLong()

    /**
     * MainScope launches on the main dispatcher, so the retry and upload coroutines read and write
     * the shared fields on the main thread. LazyThreadSafetyMode.NONE adds no locking, so the
     * first access to these lazies must not race.
     */
    private val mainScopeLazy by lazy(LazyThreadSafetyMode.NONE) { MainScope() }
    private val presenterLazy by lazy(LazyThreadSafetyMode.NONE) { AntiAddictionPresenter() }

    private val toastHeightLazy by lazy(LazyThreadSafetyMode.NONE) {
        VUIUtils.dp2px(56f)
    }

    private val toastBottomMarginLazy by lazy(LazyThreadSafetyMode.NONE) {
        VUIUtils.dp2px(60f)
    }

    private val toastRightMarginLazy by lazy(LazyThreadSafetyMode.NONE) {
        VUIUtils.dp2px(44f)
    }

    /**
     * First access registers a FullscreenCallback that clears the presenter's toast value when the
     * fullscreen task finishes. canShowToastNow reaches this field only after its earlier checks
     * pass, so the listener is not registered before then.
     */
    private val taskEventServiceLazy by lazy(LazyThreadSafetyMode.NONE) {
        PluginServiceLocator.obtainService(FullscreenController::class.java).apply {
            addListener(object : FullscreenCallback {
                override fun onFinished() {
                    presenterLazy.clearToastValue()
                }
            })
        }
    }

    private val accountServiceLazy by lazy(LazyThreadSafetyMode.NONE) {
        PluginServiceLocator.obtainService(LoginService::class.java)
    }

    /**
     * Registers, when the object is initialized, a callback that logs the exit_msg_noclick event
     * with the reporter's stats params whenever ProcessUtils reports the process being killed.
     */
    init {
        ProcessUtils.addProcessKilledCallback(object : ProcessUtils.ProcessKilledCallback {
            override fun onProcessKilled(kpe: KillProcessEnum) {
                AppLogCompat.onEventV3(
                    "exit_msg_noclick", parseAntiAddictionJson(JSONObject())
                )
            }
        })
    }

    override fun getStatusText(): String = getLogTag()

    fun getLogTag() = "AntiAddictionHelper"

    private fun String.logD() = Logger.d(getLogTag(), this)

    override fun createToastView(
        layout: FrameLayout,
        context: Context
    ): AntiAddictionToastView {
        return addToastView(layout, context)
    }

    /**
     * Returns the fixed upload interval read from settings, not a countdown. The loop in
     * showTimeoutDialog uses it as the delay between uploads.
     */
    override fun getRemainingTime(): Long {
        return uploadInterval
    }

    override fun startTimer() {
        presenterLazy.startDetailPolling()
    }

    override fun stopTimer() {
        presenterLazy.stopDetailPolling()
    }

    override fun getPlayingStream(): LiveData<StreamBean> {
        return presenterLazy.getStreamLiveData()
    }

    override fun getToastLiveData(): LiveData<AntiAddictionBean.ToastBean> {
        return presenterLazy.getToastLiveData()
    }

    /**
     * Inserts the presenter's reminder stream into videoList at position, shifting the item there
     * one place right, then repairs the pre/next links. For example, [A, B, C] with position 1
     * becomes [A, X, B, C], with A.next = X, X.pre = A, X.next = B and B.pre = X. Nothing happens
     * when there is no stream bean, position is outside the current indices (so appending at size
     * is refused), canInsertVideoNow fails, or the item at position is force-tagged or a front hot
     * item.
     */
    override fun checkPlayList(
        videoList: MutableList<StreamBean>,
        position: Int,
        category_name: String,
        immersive: Boolean
    ) {
        val curStreamBean: StreamBean? = presenterLazy.getStreamBean()
        curStreamBean?.let {
            "insertVideo: 将防沉迷视频插入对应列表, size = ${videoList.size}, " +
                    " position = $position, curStreamBean = $it".logD()
            if (position < 0 || position >= videoList.size) {
                return@let
            }
            if (!canInsertVideoNow()) {
                return@let
            }
            val ele: StreamBean = videoList[position]
            val force = "force" == ele.businessModel.tag
            val tvItemFront = (ele.tvExtra?.isFrontHotItem ?: 0) != 0
            if (force || tvItemFront) {
                "insertVideo: $position 不能插入视频".logD()
                return@let
            }
            // The inserted bean takes the caller's category and immersive flag, overwriting
            // whatever it held before.
            curStreamBean.businessModel.category_name = category_name
            curStreamBean.isImmersivePagePlay = immersive
            videoList.add(position, curStreamBean)
            // Because position was below the old size, nextBean is always the item that sat at
            // position before the insert; preBean is null only at position 0.
            val preBean = videoList.getOrNull(position - 1)
            val nextBean = videoList.getOrNull(position + 1)
            preBean?.let { it.nextStreamBean = curStreamBean }
            nextBean?.let { it.preStreamBean = curStreamBean }
            curStreamBean.nextStreamBean = nextBean
            curStreamBean.preStreamBean = preBean

            // The insertion is counted only after the list has actually been changed.
            onVideoInserted()
        }
    }
    fun clearStream() = presenterLazy.clearStream()

    /**
     * Checks run in a fixed order and the first failing one decides. Only the disabled, showCount
     * and video-cap branches have side effects, stopping the timer or polling. Example window:
     * with toastDelayAfterKeyCode 5000 ms and keyCodeTimeLimit 60000 ms, a key press 3 s ago or 70
     * s ago fails, while one 10 s ago passes.
     */
    fun canInsertVideoNow(): Boolean {
        if (!AntiAddictionSettings.enable.enable()) {
            stopTimer()
            return false
        }
        // 必须 <= keyCodeTimeLimit 且 >= toastDelayAfterKeyCode
        return if (presenterLazy.getStreamBean() == null) {
            // ------------------------- 没有数据 -------------------------
            false
        } else if (!presenterLazy.isStreamEffective()) {
            // ------------------------- 数据加载未成功 -------------------------
            false
        } else if ((System.currentTimeMillis() - lastKeyCodeTime).let { interval ->
                val outOfRange = !(interval <= keyCodeTimeLimit && interval >= toastDelayAfterKeyCode)
                if (outOfRange) {
                    "canInsertVideoNow: 按键操作须满足[${toastDelayAfterKeyCode / 1000}, ${keyCodeTimeLimit / 1000}], 但是上次操作是在${interval / 1000}秒前".logD()
                }
                outOfRange
            }) {
            // ------------------------- 最近有按键操作 -------------------------
            false
        } else if (lastToastShowTime > 0 && (System.currentTimeMillis() - lastToastShowTime).let { interval ->
                val tooSoon = interval < minShowInterval
                if (tooSoon) {
                    "canInsertVideoNow: 不满足两次防沉迷提醒的最小时间间隔要求, 上次是在${interval / 1000}秒前".logD()
                }
                tooSoon
            }) {
            // ------------------------- 未能满足两次防沉迷提醒的最小时间间隔要求 -------------------------
            false
        } else if (showCount >= maxShowCount) {
            // ------------------------- 超过每日最大次数 -------------------------
            // 超过每日最大刷新数据限制，停止未来的轮询请求及后续弹出流程
            "canInsertVideoNow: 超过了当日最大展示次数, 停止详情接口的轮询, showCount = $showCount, maxShowCount = $maxShowCount".logD()
            presenterLazy.stopDetailPolling()
            stopTimer()
            false
        } else if (videoShowCount >= maxVideoShowCount) {
            // ------------------------- 超过视频最大观看数 -------------------------
            "canInsertVideoNow: 视频超过了当日最大展示次数, videoShowCount = $videoShowCount, maxVideoShowCount = $maxVideoShowCount".logD()
            presenterLazy.stopDetailPolling()
            false
        } else {
            true
        }
    }

    /**
     * Stops detail polling and records the insertion. showCount and the video counter each grow by
     * one, and lastToastShowTime is stamped so the minimum gap in both gates now counts from this
     * insertion.
     */
    private fun onVideoInserted() {
        presenterLazy.stopDetailPolling()
        showCount ++
        videoShowCount++
        lastToastShowTime = System.currentTimeMillis()
        lastShowType = 1
        "视频插入成功, 对应频控次数+1, showCount = $showCount, maxShowCount = $maxShowCount, videoShowCount = $videoShowCount, maxVideoShowCount = $maxVideoShowCount".logD()
    }

    /**
     * Uses layerType only for logging and always clears the presenter's pending toast value;
     * onPlayPause calls it with -1.
     */
    override fun setPlayTime(layerType: Int) {
        "onLayerShow: $layerType 开始展示".logD()
        presenterLazy.clearToastValue()
    }

    override fun onPopViewShown() {
        // The next reminder keeps the minimum spacing from the pop view.
        lastToastShowTime = System.currentTimeMillis()
    }

    /**
     * lastActiveTime, sent with each upload in seconds, is moved to now only when the app stayed
     * in the background longer than backgroundTimeLimit; shorter absences keep the earlier value.
     */
    fun onAppForeground(backgroundTime: Long){
        "onAppForeground: 退后台时间 = $backgroundTime".logD()
        if (backgroundTime > backgroundTimeLimit) {
            lastActiveTime = System.currentTimeMillis() / 1000
        }
    }

    /**
     * Starts the repeating upload loop, doing nothing when the feature is disabled or a loop is
     * already active. Each round waits getRemainingTime() and then flushes watchedDuration;
     * cancelling the job interrupts delay and ends the loop.
     */
    override fun showTimeoutDialog() {
        if (!AntiAddictionSettings.enable.enable()) {
            return
        }
        if (uploadJob?.isActive == true){
            return
        }
        // 计时
        uploadJob = mainScopeLazy.launch {
            while (isActive) {
                delay(getRemainingTime())
                uploadWatchedDuration()
            }
        }
    }

    /**
     * After cancelling, the job is no longer active, so a later showTimeoutDialog call can start a
     * new loop.
     */
    fun stopUploadTimer() {
        if (uploadJob?.isActive == true) {
            uploadJob?.cancel()
        }
    }

    /**
     * The enabled check runs every round, so turning the feature off stops the loop at its next
     * tick.
     */
    private suspend fun uploadWatchedDuration() {
        if (!AntiAddictionSettings.enable.enable()) {
            stopUploadTimer()
            return
        }
        "上报: watchedDuration = $watchedDuration".logD()
        if (watchedDuration <= 0) {
            return
        }
        // The amount is captured and the field zeroed before the presenter call, so time added by
        // setRemainingTime afterwards is kept for the next round. For example, 12000 pending is
        // sent once and the field restarts at 0.
        val duration = watchedDuration
        watchedDuration = 0L

        presenterLazy.uploadWatchedDuration(duration, lastActiveTime)
    }

    /**
     * Adds positive durations to the pending total, so 3000 then 2000 gives 5000 for the next
     * upload; zero and negative values are ignored.
     */
    override fun setRemainingTime(duration: Long) {
        if (duration > 0) {
            "记录: duration = $duration, cur = $watchedDuration, total = ${watchedDuration + duration}".logD()
            watchedDuration += duration
        }
    }

    /**
     * When enabled, treats each call as a key press and always moves lastKeyCodeTime to now. If at
     * least checkInterval passed since the previous press and a toast bean exists, any pending
     * retry is replaced by one that waits toastDelayAfterKeyCode and then publishes the toast if
     * canShowToastNow allows it. Presses closer together than checkInterval only move
     * lastKeyCodeTime.
     */
    override fun onPlayResume() {
        if (!AntiAddictionSettings.enable.enable()) {
            return
        }
        val curTime: Long = System.currentTimeMillis()
        if (curTime - lastKeyCodeTime >= checkInterval) {
            if (presenterLazy.getToastBean() != null) {
                // 每 toastDelayAfterKeyCode 后检测是否可以展示，使按键、弹出间隔大于 toastDelayAfterKeyCode
                toastRetryJob?.takeIf(Job::isActive)?.cancel()
                toastRetryJob = mainScopeLazy.launch {
                    "dispatchKeyEvent: 启动按键结束后${toastDelayAfterKeyCode} 的定时任务再次尝试展示toast".logD()
                    // Waiting exactly the delay brings the time since this press up to
                    // toastDelayAfterKeyCode, the lower end of the window canShowToastNow checks,
                    // unless another press moves lastKeyCodeTime meanwhile.
                    delay(toastDelayAfterKeyCode)
                    if (canShowToastNow()) {
                        presenterLazy.publishToast()
                    }
                }
            }
        }
        lastKeyCodeTime = curTime
    }

    /**
     * Adds the view hidden (GONE), anchored bottom-right with a fixed 56 dp height and 60 dp
     * bottom and 44 dp right margins; showing it is left to the caller. Each call adds another
     * view to rootView.
     */
    fun addToastView(rootView: FrameLayout, context: Context): AntiAddictionToastView {
        "addToastView: 初始化Toast = $rootView".logD()
        val toastView = AntiAddictionToastView(context).apply {
            visibility = View.GONE
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                toastHeightLazy
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
                bottomMargin = toastBottomMarginLazy
                rightMargin = toastRightMarginLazy
            }
        }
        rootView.addView(toastView)
        return toastView
    }

    /**
     * Follows the same ordered gate as canInsertVideoNow, using the two toast counters instead of
     * the video one. It adds two more refusals: while the fullscreen controller reports isShowing,
     * and whenever the user is logged in. A missing or empty toast text fails first.
     */
    fun canShowToastNow(): Boolean {
        if (!AntiAddictionSettings.enable.enable()) {
            stopTimer()
            return false
        }
        return if (presenterLazy.getToastBean()?.text.isNullOrEmpty()) {
            false
        } else if (!presenterLazy.isToastEffective()) {
            // ------------------------- toast 数据未准备好 -------------------------
            false
        } else if ((System.currentTimeMillis() - lastKeyCodeTime).let { interval ->
                val outOfRange = !(interval <= keyCodeTimeLimit && interval >= toastDelayAfterKeyCode)
                if (outOfRange) {
                    "canShowToastNow: 按键操作须满足[${toastDelayAfterKeyCode / 1000}, ${keyCodeTimeLimit / 1000}], 但是上次操作是在${interval / 1000}秒前".logD()
                }
                outOfRange
            }) {
            // ------------------------- 限制时间内存在按键操作 -------------------------
            false
        } else if (lastToastShowTime > 0 && (System.currentTimeMillis() - lastToastShowTime).let { interval ->
                val tooSoon = interval < minShowInterval
                if (tooSoon) {
                    "canShowToastNow: 不满足两次防沉迷提醒的最小时间间隔要求, 上次是在${interval / 1000}秒前".logD()
                }
                tooSoon
            }) {
            // ------------------------- 间隔过短 -------------------------
            false
        } else if (showCount >= maxShowCount) {
            // ------------------------- 超过每日最大次数 -------------------------
            // 超过每日最大刷新数据限制，停止未来的轮询请求及后续弹出流程
            "canShowToastNow: 超过了当日最大展示次数, 停止详情接口的轮询 showCount = $showCount, maxShowCount = $maxShowCount".logD()
            presenterLazy.stopDetailPolling()
            stopTimer()
            false
        } else if (toastShowCountSingleTime >= maxToastShowCountSingleTime) {
            // ------------------------- Toast 超过 单次限制数 -------------------------
            "canShowToastNow: Toast超过了单次最大展示次数, toastShowCountSingleTime = $toastShowCountSingleTime, maxToastShowCountSingleTime = $maxToastShowCountSingleTime".logD()
            presenterLazy.stopDetailPolling()
            false
        } else if (toastShowCountDailyAccumulation >= maxToastShowCountDailyAccumulation) {
            // ------------------------- Toast 超过 每日限制数 -------------------------
            "canShowToastNow: Toast超过了当日最大展示次数, toastShowCountDailyAccumulation = $toastShowCountDailyAccumulation, maxToastShowCountDailyAccumulation = $maxToastShowCountDailyAccumulation".logD()
            presenterLazy.stopDetailPolling()
            false
        } else if (taskEventServiceLazy.isShowing) {
            // ------------------------- 任务播放或展示中 -------------------------
            false
        } else if (accountServiceLazy.isLoggedIn) {
            // ------------------------- 账号已登录 -------------------------
            false
        } else {
            true
        }
    }

    /**
     * A null context or missing simpleMediaView yields false.
     */
    override fun isVideoContextBlocked(context: VideoContext?): Boolean {
        return context?.simpleMediaView?.run { isMediaViewBlocked(this) } == true
    }

    /**
     * True only for a visible media view with at least one of the LayerTypes layers present and
     * showing; the loop stops at the first such layer. A null or hidden view is never blocked.
     */
    override fun isMediaViewBlocked(mediaView: SimpleMediaView?): Boolean {
        var isShow = false
        if (mediaView != null && mediaView.visibility == View.VISIBLE) {
            for (layerType in LayerTypes.instance.layerTypes) {
                val layer = mediaView.getLayer(layerType)
                if (layer != null && layer.isShowing) {
                    isShow = true
                    "isLayerShow: 当前正在展示 layerType = $layerType".logD()
                    break
                }
            }
        }
        return isShow
    }

    override fun onPlayPause() {
        setPlayTime(-1)
    }

    /**
     * True when the presenter holds no toast bean.
     */
    override fun isBlocked(): Boolean =
        presenterLazy.getToastBean() == null

    /**
     * True when the presenter holds no stream bean.
     */
    override fun isTimeout(): Boolean =
        presenterLazy.getStreamBean() == null

    /**
     * The result comes from isExemptEntity; a null context reaches it through let as a null entity
     * and gives false.
     */
    override fun shouldBlockVideoContext(context: VideoContext?): Boolean {
        return context?.playEntity.let { isExemptEntity(it) }
    }

    override fun shouldBlockMediaView(mediaView: SimpleMediaView?): Boolean {
        return mediaView?.playEntity.let { isExemptEntity(it) }
    }

    /**
     * 免疫防沉迷的广告类型
     */
    private fun isExemptEntity(entity: PlayEntity?): Boolean {
        // Any one condition suffices: the front_patch_ad tag, or a true flag in the bundle. A
        // missing bundle makes each flag check false.
        entity ?: return false
        return entity.tag == "front_patch_ad"
                || entity.bundle?.getBoolean("is_topview") == true
                || entity.bundle?.getBoolean("is_feed_ad") == true
                || entity.bundle?.getBoolean("is_ecommerce_ad") == true
                || entity.bundle?.getBoolean("is_anti_addiction_video") == true
    }

    /**
     * Runs when a toast is shown: stops polling, counts the toast in showCount, stamps
     * lastToastShowTime for the minimum gap and marks the reporter's trigger time. Strategy type 2
     * adds to the single-time counter and any other type adds to the daily counter, so each toast
     * advances exactly one of the two toast caps canShowToastNow checks.
     */
    fun onToastShow() {
        presenterLazy.stopDetailPolling()
        showCount++
        "onToastShow: 视频 + toast 总次数+1, showCount = $showCount, maxShowCount = $maxShowCount".logD()
        lastToastShowTime = System.currentTimeMillis()
        AntiAddictionReporter.instance.markTriggerTime()
        lastShowType = 2
        if (presenterLazy.getStrategyType() == 2) {
            toastShowCountSingleTime++
            "onToastShow: 单次累计次数+1, toastShowCountSingleTime = $toastShowCountSingleTime, maxToastShowCountSingleTime = $maxToastShowCountSingleTime".logD()
        } else {
            toastShowCountDailyAccumulation++
            "onToastShow: 当日累计次数+1, toastShowCountDailyAccumulation = $toastShowCountDailyAccumulation, maxToastShowCountDailyAccumulation = $maxToastShowCountDailyAccumulation".logD()
        }
    }


    /**
     * Used by the process-killed callback in init to enrich its event; returns whatever the
     * reporter's addStatsParams returns.
     */
    override fun parseAntiAddictionJson(jsonObject: JSONObject): JSONObject =
        AntiAddictionReporter.instance.addStatsParams(jsonObject)

}
