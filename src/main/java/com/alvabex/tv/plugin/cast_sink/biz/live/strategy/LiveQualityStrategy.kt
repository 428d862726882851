/*
 * Decides when a cast live stream should lower or raise its quality, driven by startAutoSwitch,
 * onPlayerStatus and reset. startAutoSwitch binds a LiveQualitySwitcher and either lowers quality
 * at once or posts DowngradeTask, which acts only if no PREPARED status has arrived before its
 * delay ends. onPlayerStatus turns LOADING, PREPARED and RESUME into timed stall records, which
 * drive a stall-triggered downgrade and a periodic UpgradeTask; PREPARED after a start-play switch
 * also schedules CompensateTask. The tasks read and write the object's shared flags, and reset
 * clears most of them and removes pending callbacks; recordManualAdjust feeds the cooldown checks.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live.strategy

import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.aidl.cast.LiveQualityDetailProxy
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.cast_sink.biz.CastSinkHelper
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.utility.GlobalHandler

/**
 * 直播清晰度策略管理器 (单例)
 *
 * 封装两套互斥模式：
 *
 * ┌─────────────────────────────────┬──────────────────────────────────┐
 * │ 开播自动降档 (enableCastStartPlayDowngrade) │ 播放中应激式降档+升档 (playingDowngrade/Upgrade) │
 * ├─────────────────────────────────┼──────────────────────────────────┤
 * │ startAutoSwitch() 时开启          │ onPlayerStatus(LOADING) 时开启     │
 * │ reset() 时关闭                   │ reset() 时关闭                     │
 * │ 检测: 开播后 N 秒首帧未到达        │ 检测: M 秒内 N 次卡顿              │
 * │ 动作: 立即切清晰度                │ 动作: 弹Toast / 自动切换           │
 * │ 可选: 首帧到达后补偿单档升级         │ 可恢复升档 (应激式)               │
 * └─────────────────────────────────┴──────────────────────────────────┘
 */
object LiveQualityStrategy {
    /**
     * Returns the object itself, so callers can write LiveQualityStrategy.instance.
     */
    val instance get() = this

    // ========== 配置 ==========

    private val config: QualityStrategyConfig = try {
        // The strategy settings are parsed once, when the object is first used. A null parse
        // result or any thrown error falls back to a default QualityStrategyConfig.
        GsonProvider.getGson().fromJson(
            CastSettings.castLivePlayStrategyConfig,
            QualityStrategyConfig::class.java
        ) ?: QualityStrategyConfig()
    } catch (e: Throwable) {
        QualityStrategyConfig()
    }

    /**
     * Each feature flag is read once at object init, and any error reading it disables that
     * feature.
     */
    private val autoSwitchEnabled: Boolean = try {
        CastSettings.enableCastStartPlayDowngrade
    } catch (e: Throwable) { false }

    private val stallDetectEnabled: Boolean = try {
        CastSettings.enableCastPlayingDowngrade
    } catch (e: Throwable) { false }

    private val upgradeEnabled: Boolean = try {
        CastSettings.enableCastPlayingUpgrade
    } catch (e: Throwable) { false }

    /**
     * Zero means no manual adjustment has been stored, which isCooldownPassed treats as no
     * cooldown.
     */
    private var manualAdjustTimeStamp: Long = SharedPrefHelper.getInstance()
        .getLong("sp_cast_live_play_config", "key_cast_manual_adjust_quality_time_stamp", 0)

    // ========== 共享状态 ==========

    private var currentExecutor: LiveQualitySwitcher? = null
    /**
     * Set by the first PREPARED status. DowngradeTask, the stall checks in LOADING and UpgradeTask
     * all depend on it.
     */
    private var prepared: Boolean = false
    /**
     * Set by reset and cleared by startAutoSwitch, so a DowngradeTask that runs after a reset does
     * nothing.
     */
    private var cancelled: Boolean = false
    /**
     * Only CompensateTask reads this, to choose between a toast and an upgrade.
     */
    private var buffering: Boolean = false

    // ========== 降档模式状态 ==========

    private var hasSwitched: Boolean = false
    /**
     * Ensures the single compensating upgrade or toast happens at most once per session.
     */
    private var compensated: Boolean = false
    /**
     * The lazy delegates hold the same object instance for every postDelayed and removeCallbacks
     * call, so removal matches what was posted.
     */
    private val mStartPlayDowngradeRunnable: Runnable by lazy { DowngradeTask }
    private val mStartPlayDowngradeCompensateRunnable: Runnable by lazy { CompensateTask }

    // ========== 播放中应激式状态 ==========

    private var downgradeTriggered: Boolean = false
    /**
     * Required by canUpgrade before any upgrade is considered.
     */
    private var downgradeActive: Boolean = false
    private var upgraded: Boolean = false
    /**
     * Limits the cooldown toast to one showing.
     */
    private var lowQualityToasted: Boolean = false
    /**
     * Start time of the stall in progress, or 0 when none is open.
     */
    private var stallStartTime: Long = 0L
    /**
     * canUpgrade requires a full upgrade period to pass after this time.
     */
    private var downgradeTime: Long = 0L
    /**
     * Each entry is (stall start time, stall duration) in milliseconds, appended in time order.
     * Only stalls at least playingDowngradeSingleStallDuration long are kept.
     */
    private val stallRecords = mutableListOf<Pair<Long, Long>>()
    private val mPlayingUpgradeRunnable: Runnable by lazy { UpgradeTask }

    // ========== 公开 API ==========

    /**
     * 设置当前执行器，启动开播自动降档检测。
     */
    fun startAutoSwitch(executor: LiveQualitySwitcher, userSelected: Boolean) {
        // The executor is stored before the checks because findDowngradeProxy reads the current
        // quality through it.
        currentExecutor = executor
        // Clears a cancel left by an earlier reset so that a newly posted DowngradeTask can run.
        cancelled = false

        if (userSelected) {
            // A user-chosen quality is marked as switched. This blocks the start-play downgrade
            // and the playing downgrade, but PREPARED can still schedule CompensateTask.
            hasSwitched = true
        } else if (shouldDowngrade()) {
            // 开播即触发降档
            if (config.startPlayDowngradeThreshold <= 0) {
                // 立即降档（0=即时切）
                val proxy = findDowngradeProxy()
                // Without a lower quality nothing changes and hasSwitched stays false.
                if (proxy != null) {
                    val currentQuality = executor.getLivePlayEntity()?.quality
                    val newQuality = proxy.toQuality()
                    // Only the entity's quality is changed here; unlike DowngradeTask, restart is
                    // not called.
                    executor.getLivePlayEntity()?.quality = newQuality
                    CastSinkEventReporter.reportFirstFrameReduce(
                        currentQuality?.sdkKey,
                        newQuality.sdkKey,
                        CastSinkHelper.getPlayInfo()
                    )
                    // Marking the switch lets PREPARED schedule the compensating upgrade later.
                    hasSwitched = true
                }
            } else {
                // 延时降档，等待首帧确认
                GlobalHandler.getMainHandler().postDelayed(
                    mStartPlayDowngradeRunnable, config.startPlayDowngradeThreshold
                )
            }
        }
    }

    /**
     * 重置状态并移除待执行的任务。
     */
    fun reset() {
        // 降档模式状态
        currentExecutor = null
        // The order does not matter: every field is assigned directly, and callbacks are removed
        // last.
        prepared = false
        buffering = false
        hasSwitched = false
        compensated = false

        // 播放中应激式状态
        downgradeActive = false
        stallStartTime = 0L
        downgradeTime = 0L
        stallRecords.clear()

        cancelled = true

        // All three tasks are removed, so none can act on a cleared session.
        GlobalHandler.getMainHandler().removeCallbacks(mStartPlayDowngradeRunnable)
        GlobalHandler.getMainHandler().removeCallbacks(mStartPlayDowngradeCompensateRunnable)
        GlobalHandler.getMainHandler().removeCallbacks(mPlayingUpgradeRunnable)
    }

    /**
     * 播放器状态变化回调。
     */
    fun onPlayerStatus(key: DataType, value: Any) {
        when (key) {
            DataType.PLAYER_STATUS -> {
                when (value) {
                    // A PREPARED status means a frame arrived, so the pending start-play downgrade
                    // is dropped.
                    PureLivePlayerStatus.PREPARED -> {
                        prepared = true
                        GlobalHandler.getMainHandler().removeCallbacks(mStartPlayDowngradeRunnable)

                        // The compensation window opens only once per session and only after a
                        // switch, which may come from any of the three paths that set hasSwitched.
                        if (hasSwitched && !compensated && config.startPlayDowngradeCompensateThreshold > 0) {
                            GlobalHandler.getMainHandler().postDelayed(
                                mStartPlayDowngradeCompensateRunnable, config.startPlayDowngradeCompensateThreshold
                            )
                        }

                        // PREPARED also closes an open stall. For example, with a single-stall
                        // threshold of 500, a 700 ms stall is recorded while a 300 ms stall is
                        // dropped.
                        if (stallStartTime > 0) {
                            val duration = System.currentTimeMillis() - stallStartTime
                            if (duration >= config.playingDowngradeSingleStallDuration) {
                                stallRecords.add(Pair(stallStartTime, duration))
                            }
                            stallStartTime = 0
                        }
                    }

                    // Each LOADING status marks the start of a stall; the frequency check below
                    // runs before the new stall is opened, so it counts only closed stalls.
                    PureLivePlayerStatus.LOADING -> {
                        // Buffering is only tracked after a start-play switch and the first frame.
                        // CompensateTask reads it to choose between upgrading and showing the toast.
                        if (hasSwitched && prepared) {
                            buffering = true
                        }

                        if (prepared && isStallFrequent()) {
                            // Within the manual-adjust cooldown the user is only advised to lower
                            // quality, and the automatic switch is skipped.
                            if (!isCooldownPassed(config.playingDowngradeManualAdjustThreshold)) {
                                if (!lowQualityToasted) {
                                    CastSinkEventReporter.reportVideoPlayReduceToastShow(
                                        CastSinkHelper.getPlayInfo()
                                    )
                                    ToastUtils.showCenterToast(
                                        AbsPluginApplication.getInst().applicationContext,
                                        "当前网络卡顿，建议降低清晰度观看"
                                    )
                                    lowQualityToasted = true
                                }
                            } else if (!downgradeTriggered && !hasSwitched) {
                                val currentSdkKey = getCurrentSdkKey()
                                // A missing lower quality returns from onPlayerStatus, which also
                                // skips setting stallStartTime for this LOADING.
                                val lowerProxy = findDowngradeProxy() ?: return
                                currentExecutor?.switchQuality(lowerProxy, false)
                                downgradeTriggered = true
                                downgradeActive = true
                                downgradeTime = System.currentTimeMillis()

                                CastSinkEventReporter.reportVideoPlayReduce(
                                    currentSdkKey,
                                    lowerProxy.sdkKey,
                                    CastSinkHelper.getPlayInfo()
                                )

                                ToastUtils.showCenterToast(
                                    AbsPluginApplication.getInst().applicationContext,
                                    "当前网络卡顿，已为你自动切换至${lowerProxy.name}"
                                )
                                // The first upgrade check is scheduled one full period after the
                                // downgrade.
                                if (upgradeEnabled && config.playingUpgradeStallPeriodThreshold > 0) {
                                    GlobalHandler.getMainHandler().postDelayed(
                                        mPlayingUpgradeRunnable, config.playingUpgradeStallPeriodThreshold
                                    )
                                }
                            }
                        }

                        // This overwrites any stall still open, so two LOADING statuses in a row
                        // keep only the later start.
                        stallStartTime = System.currentTimeMillis()
                    }

                    // RESUME closes a stall by the same rule as PREPARED.
                    PureLivePlayerStatus.RESUME -> {
                        if (stallStartTime > 0) {
                            val duration = System.currentTimeMillis() - stallStartTime
                            if (duration >= config.playingDowngradeSingleStallDuration) {
                                stallRecords.add(Pair(stallStartTime, duration))
                            }
                            stallStartTime = 0
                        }
                    }

                    else -> {}
                }
            }
            else -> {}
        }
    }

    /**
     * 记录用户手动调整清晰度的时间戳。
     * 用于控制策略的冷却期：
     * - 播放中应激式降档的冷却
     * - 播放中应激式升档的冷却
     * - 开播自动降档的冷却
     */
    fun recordManualAdjust() {
        // The time is persisted so that the cooldown still applies to later sessions that load it
        // at init.
        manualAdjustTimeStamp = System.currentTimeMillis()
        SharedPrefHelper.getInstance().putLong(
            "sp_cast_live_play_config",
            "key_cast_manual_adjust_quality_time_stamp",
            manualAdjustTimeStamp
        )
    }

    // ========== 内部任务 ==========

    /** 首帧检测 + 降档 (开播模式) */
    private object DowngradeTask : Runnable {
        /**
         * Runs after startPlayDowngradeThreshold milliseconds. The stream is restarted with the
         * lower quality only if the first frame has not arrived and no reset has happened.
         */
        override fun run() {
            if (prepared || cancelled) return
            val currentSdkKey = getCurrentSdkKey()
            val lowerProxy = findDowngradeProxy() ?: return
            val livePlayEntity = currentExecutor?.getLivePlayEntity()
            livePlayEntity?.quality = lowerProxy.toQuality()
            // The entity's quality is changed before restart, so the restart uses the lower
            // quality.
            currentExecutor?.restart(livePlayEntity, true)
            hasSwitched = true
            CastSinkEventReporter.reportFirstFrameReduce(
                currentSdkKey,
                lowerProxy.sdkKey,
                CastSinkHelper.getPlayInfo()
            )
        }
    }

    /**
     * 单档升级补偿 (开播模式)。
     *
     * 首帧达标后进入补偿监测阶段：
     * - 如果期间卡顿 → 不自动升级，弹 Toast 提示
     * - 如果期间流畅 → 升一档清晰度
     */
    private object CompensateTask : Runnable {
        /**
         * The outcome depends on whether any LOADING arrived after PREPARED during the window.
         */
        override fun run() {
            if (compensated) return
            if (buffering) {
                ToastUtils.showCenterToast(
                    AbsPluginApplication.getInst().applicationContext,
                    "当前网络卡顿，自动降低清晰度观看"
                )
            } else {
                // An upgrade is tried only when playback stayed smooth through the window.
                val currentSdkKey = getCurrentSdkKey()
                // Without a higher quality this returns before setting compensated, so no further
                // attempt is scheduled either.
                val upperProxy = findUpgradeProxy() ?: return
                CastSinkEventReporter.reportFirstFrameReduceAutoIncrease(
                    currentSdkKey,
                    upperProxy.sdkKey,
                    CastSinkHelper.getPlayInfo()
                )
                currentExecutor?.switchQuality(upperProxy, false)
            }
            // Reached after the toast or the upgrade, marking the compensation as done.
            compensated = true
        }
    }

    /** 升档逻辑 (播放中应激式模式) */
    private object UpgradeTask : Runnable {
        /**
         * Stops for good after one upgrade, before the first frame, or when no higher quality
         * exists.
         */
        override fun run() {
            if (upgraded || !prepared) return
            val upperProxy = findUpgradeProxy() ?: return
            if (canUpgrade()) {
                val currentSdkKey = getCurrentSdkKey()
                currentExecutor?.switchQuality(upperProxy, false)
                upgraded = true
                CastSinkEventReporter.reportVideoPlayIncrease(
                    currentSdkKey,
                    upperProxy.sdkKey,
                    CastSinkHelper.getPlayInfo()
                )
                ToastUtils.showCenterToast(
                    AbsPluginApplication.getInst().applicationContext,
                    "当前网络良好，已为你自动切换至${upperProxy.name}"
                )
            } else {
                // When conditions are not yet met, the task posts itself again one period later
                // and keeps checking until it upgrades or is removed by reset.
                GlobalHandler.getMainHandler().postDelayed(
                    mPlayingUpgradeRunnable, config.playingUpgradeStallPeriodThreshold
                )
            }
        }
    }

    // ========== 判断逻辑 ==========

    /** 获取当前清晰度列表 */
    private fun getQualityList(): List<LiveQualityDetailProxy>? {
        // Returns null when there is no play info, live info or list.
        return CastSinkHelper.getPlayInfo()?.liveInfo?.qualityInfoList
    }

    private fun getCurrentSdkKey(): String? {
        return currentExecutor?.getLivePlayEntity()?.quality?.sdkKey
    }

    // --- 降档判断 ---

    private fun shouldDowngrade(): Boolean {
        if (!autoSwitchEnabled) return false
        if (hasSwitched) return false
        findDowngradeProxy() ?: return false
        if (!isCooldownPassed(config.startPlayDowngradeManualAdjustThreshold)) return false
        return true
    }

    /**
     * True when the last N recorded stalls all began within the stall period. For example, with N
     * = 3 and five records, index 2 is checked, and if it began 40 s ago with a period of 60 s,
     * stalls are frequent.
     */
    private fun isStallFrequent(): Boolean {
        if (!stallDetectEnabled) return false
        findDowngradeProxy() ?: return false
        if (stallRecords.size < config.playingDowngradeStallNumberThreshold) return false
        val startIdx = stallRecords.size - config.playingDowngradeStallNumberThreshold
        if (startIdx < 0 || stallRecords.size <= startIdx) return false
        val (firstTimestamp, _) = stallRecords[startIdx]
        return System.currentTimeMillis() - firstTimestamp <= config.playingDowngradeStallPeriodThreshold
    }

    // --- 升档判断 ---

    private fun canUpgrade(): Boolean {
        // Upgrading needs an active downgrade, a positive period, a recorded downgrade time and no
        // manual-adjust cooldown.
        val period = config.playingUpgradeStallPeriodThreshold
        if (!downgradeActive
            || period <= 0
            || downgradeTime <= 0
            || !isCooldownPassed(config.playingUpgradeManualAdjustThreshold)
        ) {
            return false
        }
        // A window start after downgradeTime means at least one full period has passed since the
        // downgrade.
        val windowStart = System.currentTimeMillis() - period
        if (period <= 0 || windowStart <= downgradeTime
            || stallRecords.isEmpty()
        ) {
            return false
        }
        var totalStall = 0L
        // Scanning from the newest record, durations are summed until a stall that started before
        // the window. For example, with a 60 s period and stalls 10 s and 30 s ago lasting 800 and
        // 1200 ms, the total is 2000 ms.
        for (i in stallRecords.indices.reversed()) {
            val (timestamp, duration) = stallRecords[i]
            if (timestamp >= windowStart) {
                totalStall += duration
            } else {
                break
            }
        }
        return totalStall <= config.playingUpgradeStallTotalDurationThreshold
    }

    // --- 辅助 ---

    private fun isCooldownPassed(thresholdDays: Float): Boolean {
        // With no stored adjustment, the cooldown counts as passed.
        if (manualAdjustTimeStamp <= 0) return true
        val now = System.currentTimeMillis()
        // The threshold is in days and is converted to milliseconds. For example, 1.5 days is
        // 129,600,000 ms.
        return (now - manualAdjustTimeStamp).toFloat() > thresholdDays * 24 * 60 * 60 * 1000
    }

    private fun findDowngradeProxy(): LiveQualityDetailProxy? {
        val currentSdkKey = getCurrentSdkKey()
        // The list is reversed, so the next entry after the current one is a step toward the start
        // of the original list.
        val qualityList = getQualityList()?.reversed()
        // Both lookups need at least two qualities and a known current sdkKey.
        if (qualityList.isNullOrEmpty() || currentSdkKey.isNullOrEmpty() || qualityList.size < 2) return null
        // A key that is not found gives -1, which is mapped to the list size, so getOrNull then
        // returns null.
        val currentIndex = qualityList.indexOfFirst { currentSdkKey == it.sdkKey }
            .takeIf { it in 0..qualityList.size } ?: qualityList.size
        return qualityList.getOrNull(currentIndex + 1)
    }

    /**
     * The next entry in the original list order is treated as the higher quality. For example,
     * with [A, B, C] and current B, the upgrade is C, while findDowngradeProxy returns A.
     */
    private fun findUpgradeProxy(): LiveQualityDetailProxy? {
        val currentSdkKey = getCurrentSdkKey()
        val qualityList = getQualityList()
        if (qualityList.isNullOrEmpty() || currentSdkKey.isNullOrEmpty() || qualityList.size < 2) return null
        val currentIndex = qualityList.indexOfFirst { currentSdkKey == it.sdkKey }
            .takeIf { it in 0..qualityList.size } ?: qualityList.size
        return qualityList.getOrNull(currentIndex + 1)
    }

    /** 将 LiveQualityDetailProxy 转为直播 SDK 的 Quality 对象 */
    private fun LiveQualityDetailProxy.toQuality(): LiveCoreSDKData.Quality {
        // The proxy's codec becomes the SDK quality's encodeFormat; the other fields copy by the
        // same name.
        return LiveCoreSDKData.Quality().apply {
            name = this@toQuality.name
            sdkKey = this@toQuality.sdkKey
            resolution = this@toQuality.resolution
            level = this@toQuality.level
            encodeFormat = this@toQuality.codec
        }
    }
}
