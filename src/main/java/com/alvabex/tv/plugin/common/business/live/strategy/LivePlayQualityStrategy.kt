/*
 * Adjusts live playback quality from player status events: it may step quality down before the
 * first frame when preparation is slow, step it back up after preparation, step it down once
 * during playback when stalls cluster, and later step it up if stalls stay low. attach() binds a
 * QualityStrategy executor and picks the start quality, onPlayerStatus() drives the state from
 * PREPARED, LOADING and RESUME, and detach() resets session state and removes the posted
 * runnables. All delayed work runs on the main handler and reads shared flags, so attach must come
 * before status events and detach after them. A persisted manual-adjust timestamp gates each
 * automatic change for a configured number of days.
 */
package com.alvabex.tv.plugin.common.business.live.strategy

import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.alvabex.tv.plugin.GsonParseUtil
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.live.support.reportFirstFrameReduceAutoIncrease
import com.alvabex.tv.plugin.common.business.live.support.reportFirstFrameReduce
import com.alvabex.tv.plugin.common.business.live.support.reportVideoPlayIncrease
import com.alvabex.tv.plugin.common.business.live.support.reportVideoPlayReduce
import com.alvabex.tv.plugin.common.business.live.support.reportVideoPlayReduceToastShow
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.utility.GlobalHandler

/**
 * 直播播放策略实现类
 */
object LivePlayQualityStrategy {
    /**
     * Set by attach and cleared by detach; the runnables and both find methods read quality data
     * through it, so they find nothing once it is null.
     */
    private var currentExecutor: QualityStrategy? = null

    //播放器是否已 PREPARED
    private var playerPrepared = false

    //供策略内部使用的状态，和销毁状态保持一致
    private var released = false

    //自动调整画质后是否又出现过加载
    private var loadingAfterSwitch = false

    //是否已自动调整过画质
    private var qualityAutoSwitched = false

    //开始降级补偿执行结束标识
    private var upgradeSuppressed = false

    /**
     * Set after the single playing downgrade; detach does not reset it, so at most one playing
     * downgrade happens while this object lives.
     */
    private var downgradedOnce = false
    /**
     * Set after a playing upgrade and checked first by the upgrade runnable; detach does not reset
     * it.
     */
    private var compensateEnabled = false
    /**
     * Keeps the advice toast to one showing; detach does not reset it.
     */
    private var adviceShown = false
    /**
     * Parsed once, when the object is first used; a null parse result or any exception falls back
     * to the default PlayDowngradeConfig.
     */
    private val config: PlayDowngradeConfig = try {
        GsonParseUtil.gson.fromJson(
            PluginSettings.inst().mLivePlayStrategyConfig.get(),
            PlayDowngradeConfig::class.java
        ) ?: PlayDowngradeConfig()
    } catch (e: Exception) {
        PlayDowngradeConfig()
    }

    /**
     * These switches are read once at initialization, so later settings changes are not seen.
     */
    private val startPlayDowngradeEnabled = PluginSettings.inst().mEnableStartPlayDowngrade.enable()
    private val playingDowngradeEnabled = PluginSettings.inst().mEnablePlayingDowngrade.enable()
    private val playingUpgradeEnabled = PluginSettings.inst().mEnablePlayingUpgrade.enable()

    /**
     * Each pair is (stall start ms, stall duration ms), appended only when a stall closes, so
     * entries are in start order with the newest last.
     */
    private val stallRecords = mutableListOf<Pair<Long, Long>>()
    /**
     * Start time of the open loading episode; 0 means no stall is open.
     */
    private var loadStartTime = 0L
    /**
     * Last manual quality change in ms, loaded from shared preferences; 0 means none, which passes
     * every cooldown check.
     */
    private var manualAdjustTimestamp = SharedPrefHelper.getInstance()
        .getLong("live_play_config", "key_manual_adjust_quality_time_stamp", 0L)

    /**
     * Posted by attach after startPlayDowngradeThreshold ms; PREPARED removes it, and the flag
     * check covers a run after preparation or detach. Otherwise it steps one position back in the
     * quality list through the executor.
     */
    private val mStartPlayDowngradeRunnable: Runnable by lazy {
        Runnable {
            if (playerPrepared || released) {
                return@Runnable
            }
            val oldQuality = currentExecutor?.livePlayInfo?.selectedQuality?.sdkKey
            findPreviousQuality()?.let {
                currentExecutor?.downgradeQuality(it)
                reportFirstFrameReduce(
                    oldQuality,
                    it.sdkKey,
                    currentExecutor?.livePlayInfo,
                )
            }
        }
    }

    /**
     * Posted on PREPARED when the start quality was auto-switched. If loading happened after the
     * switch it only shows a toast, otherwise it steps one position forward; setting
     * upgradeSuppressed afterwards keeps it to one run per session, though a missing next quality
     * returns before the flag is set.
     */
    private val mStartPlayDowngradeCompensateRunnable: Runnable by lazy {
        Runnable {
            if (upgradeSuppressed) {
                return@Runnable
            }
            if (loadingAfterSwitch) {
                LiveQualityStrategy.showToastMessage(
                    AbsPluginApplication.getInst().applicationContext,
                    AbsPluginApplication.getInst().resources.getString(R.string.live_start_play_downgrade_compensate),
                    null
                )
            } else {
                val oldQuality = currentExecutor?.livePlayInfo?.selectedQuality?.sdkKey
                val nextQuality = findNextQuality() ?: return@Runnable
                currentExecutor?.switchQuality(nextQuality)
                reportFirstFrameReduceAutoIncrease(
                    oldQuality,
                    nextQuality.sdkKey,
                    currentExecutor?.livePlayInfo
                )
            }
            upgradeSuppressed = true
        }
    }

    /**
     * Set by the playing downgrade; isStallBelowLimit needs both before any upgrade.
     */
    private var downgradePending = false
    private var downgradeStartTime = 0L
    /**
     * Runs every playingUpgradeStallPeriodThreshold ms after a playing downgrade; when recent
     * stalls are within the limit it steps up, blocks further runs through compensateEnabled and
     * clears the stall history. With no next quality it stops without reposting.
     */
    private val mPlayingUpgradeRunnable: Runnable by lazy {
        Runnable {
            if (compensateEnabled || !playerPrepared) {
                return@Runnable
            }
            findNextQuality()?.let {
                if (isStallBelowLimit()) {
                    val oldQuality = currentExecutor?.livePlayInfo?.selectedQuality?.sdkKey
                    currentExecutor?.switchQuality(it)
                    compensateEnabled = true
                    stallRecords.clear()
                    reportVideoPlayIncrease(
                        oldQuality,
                        it.sdkKey,
                        currentExecutor?.livePlayInfo
                    )
                    LiveQualityStrategy.showToastMessage(
                        AbsPluginApplication.getInst().applicationContext,
                        AbsPluginApplication.getInst().resources.getString(R.string.live_playing_upgrade_result),
                        it.name
                    )
                } else {
                    // Reposting keeps polling until the stall check passes or detach removes the
                    // callback.
                    GlobalHandler.getMainHandler().postDelayed(
                        mPlayingUpgradeRunnable,
                        config.playingUpgradeStallPeriodThreshold
                    )
                }
            }
        }
    }

    /**
     * isAutoSwitched true marks the quality as already auto-switched, which blocks both downgrades
     * and lets PREPARED schedule the compensation. Otherwise the start quality is chosen and, if
     * allowed, lowered now or after a delay.
     */
    fun attach(executor: QualityStrategy, isAutoSwitched: Boolean) {
        currentExecutor = executor
        released = false
        if (isAutoSwitched) {
            qualityAutoSwitched = true
        } else {
            executor.livePlayInfo?.let { livePlayInfo ->
                livePlayInfo.selectedQuality = LiveQualityStrategy.selectQuality(livePlayInfo)
                // isStartPlayDowngradeAllowed reads currentExecutor, so the executor must be
                // assigned first.
                if (isStartPlayDowngradeAllowed().not()) return@let
                // A threshold of 0 or less lowers the quality before playback starts by changing
                // selectedQuality directly instead of calling the executor.
                if (config.startPlayDowngradeThreshold <= 0) {
                    findPreviousQuality()?.let {
                        val oldQuality = livePlayInfo.selectedQuality?.sdkKey
                        livePlayInfo.selectedQuality = it
                        qualityAutoSwitched = true
                        reportFirstFrameReduce(
                            oldQuality,
                            it.sdkKey,
                            currentExecutor?.livePlayInfo
                        )
                    }
                } else {
                    GlobalHandler.getMainHandler().postDelayed(
                        mStartPlayDowngradeRunnable,
                        config.startPlayDowngradeThreshold
                    )
                }
            }
        }

    }

    /**
     * Ends a session: clears per-session flags and stalls and cancels delayed work;
     * downgradedOnce, compensateEnabled, adviceShown and the manual timestamp survive.
     */
    fun detach() {
        currentExecutor = null
        playerPrepared = false
        loadingAfterSwitch = false
        qualityAutoSwitched = false
        upgradeSuppressed = false
        downgradePending = false
        loadStartTime = 0L
        downgradeStartTime = 0L
        stallRecords.clear()
        released = true
        GlobalHandler.getMainHandler().apply {
            removeCallbacks(mStartPlayDowngradeRunnable)
            removeCallbacks(mStartPlayDowngradeCompensateRunnable)
            removeCallbacks(mPlayingUpgradeRunnable)
            removeCallbacks(mStartPlayDowngradeCompensateRunnable)
        }
    }

    /**
     * Only PLAYER_STATUS events are handled; data is matched against PureLivePlayerStatus values.
     */
    fun onPlayerStatus(dataType: DataType, data: Any) {
        when (dataType) {
            DataType.PLAYER_STATUS -> {
                when (data) {
                    // Cancels the pending start downgrade, schedules compensation when the start
                    // quality was auto-switched, and closes any open stall.
                    PureLivePlayerStatus.PREPARED -> {
                        playerPrepared = true
                        GlobalHandler.getMainHandler()
                            .removeCallbacks(mStartPlayDowngradeRunnable)
                        if (qualityAutoSwitched && !upgradeSuppressed) {
                            if (config.startPlayDowngradeCompensateThreshold > 0) {
                                GlobalHandler.getMainHandler().postDelayed(
                                    mStartPlayDowngradeCompensateRunnable,
                                    config.startPlayDowngradeCompensateThreshold
                                )
                            }
                        }
                        // Example: LOADING at 10000 and PREPARED at 12500 give a 2500 ms stall,
                        // recorded only if playingDowngradeSingleStallDuration is at most 2500;
                        // shorter stalls are dropped but still reset loadStartTime.
                        if (loadStartTime > 0) {
                            val duration = System.currentTimeMillis() - loadStartTime
                            if (duration >= config.playingDowngradeSingleStallDuration) {
                                stallRecords.add(Pair(loadStartTime, duration))
                            }
                            loadStartTime = 0
                        }
                    }

                    // Stall history is checked before this loading is timed, so the current stall
                    // does not count toward its own downgrade decision.
                    PureLivePlayerStatus.LOADING -> {
                        if (qualityAutoSwitched) {
                            loadingAfterSwitch = true
                        }
                        if (playerPrepared && isPlayingDowngradeAllowed()) {
                            // Inside the manual-adjust cooldown an advice toast is shown instead
                            // of switching.
                            if (isCooldownExpired(config.playingDowngradeManualAdjustThreshold)) {
                                //防止二次触发
                                if (!downgradedOnce && !qualityAutoSwitched) {
                                    val oldQuality =
                                        currentExecutor?.livePlayInfo?.selectedQuality?.sdkKey
                                    val previousQuality = findPreviousQuality() ?: return
                                    currentExecutor?.switchQuality(previousQuality)
                                    downgradedOnce = true
                                    downgradePending = true
                                    downgradeStartTime = System.currentTimeMillis()
                                    LiveQualityStrategy.showToastMessage(
                                        AbsPluginApplication.getInst().applicationContext,
                                        AbsPluginApplication.getInst().resources.getString(R.string.live_playing_downgrade_result),
                                        previousQuality.name
                                    )
                                    reportVideoPlayReduce(
                                        oldQuality,
                                        previousQuality.sdkKey,
                                        currentExecutor?.livePlayInfo
                                    )
                                    // Upgrade polling starts only if enabled and its period is
                                    // positive.
                                    if (playingUpgradeEnabled && config.playingUpgradeStallPeriodThreshold > 0) {
                                        GlobalHandler.getMainHandler().postDelayed(
                                            mPlayingUpgradeRunnable,
                                            config.playingUpgradeStallPeriodThreshold
                                        )
                                    }
                                }
                            } else if (!adviceShown) {
                                LiveQualityStrategy.showToastMessage(AbsPluginApplication.getInst().applicationContext,
                                    AbsPluginApplication.getInst().resources.getString(R.string.live_playing_downgrade_advice), null).also {
                                    reportVideoPlayReduceToastShow(currentExecutor?.livePlayInfo)
                                    adviceShown = true
                                }
                            }

                        }

                        loadStartTime = System.currentTimeMillis()
                    }

                    // Closes an open stall the same way PREPARED does.
                    PureLivePlayerStatus.RESUME -> {
                        if (loadStartTime > 0) {
                            val duration = System.currentTimeMillis() - loadStartTime
                            if (duration >= config.playingDowngradeSingleStallDuration) {
                                stallRecords.add(Pair(loadStartTime, duration))
                            }
                            loadStartTime = 0
                        }
                    }
                    else -> {}
                }
            }

            else -> {

            }
        }
    }

    /**
     * Stores the time both in memory and in preferences, which restarts every cooldown, then saves
     * the chosen quality when play info is given.
     */
    fun recordManualAdjust(quality: LiveCoreSDKData.Quality, livePlayInfo: LivePlayParams?) {
        val now = System.currentTimeMillis()
        manualAdjustTimestamp = now
        SharedPrefHelper.getInstance().apply {
            putLong("live_play_config", "key_manual_adjust_quality_time_stamp", now)
        }
        livePlayInfo?.let {
            LiveQualityStrategy.saveQualityMemory(quality, it)
        }
    }

    /**
     * True only when enabled, not already auto-switched, a previous quality exists, the stream is
     * not e-commerce with the e-commerce layer on, and the cooldown has passed.
     */
    private fun isStartPlayDowngradeAllowed(): Boolean {
        if (startPlayDowngradeEnabled && !qualityAutoSwitched) {
            val livePlayInfo = currentExecutor?.livePlayInfo ?: return false
            if (findPreviousQuality() == null) return false
            if ((livePlayInfo.liveBean as? LiveBean)?.isEcommerceLive == true
                && PluginSettings.inst().mEnableEcommerceLayer.enable()
            ) {
                return false
            }
            return isCooldownExpired(config.startPlayDowngradeManualAdjustThreshold)
        }
        return false
    }

    private fun isPlayingDowngradeAllowed(): Boolean {
        if (playingDowngradeEnabled) {
            val livePlayInfo = currentExecutor?.livePlayInfo ?: return false
            if (findPreviousQuality() == null) return false
            if ((livePlayInfo.liveBean as? LiveBean)?.isEcommerceLive == true
                && PluginSettings.inst().mEnableEcommerceLayer.enable()
            ) {
                return false
            }
            // Example: threshold 3 and 5 records give relativeIndex 2, the third-newest stall;
            // downgrade is allowed if it began within the period, meaning the last 3 stalls all
            // fall inside it. A threshold of 0 gives an index equal to size, which fails the range
            // check and returns false.
            val records = stallRecords
            val totalStallCount = records.size
            if (totalStallCount < config.playingDowngradeStallNumberThreshold) return false
            val relativeIndex =
                totalStallCount - config.playingDowngradeStallNumberThreshold
            if (relativeIndex in 0..<totalStallCount) {
                val (startTime, _) = records[relativeIndex]
                return System.currentTimeMillis() - startTime <= config.playingDowngradeStallPeriodThreshold
            }
        }
        return false
    }

    /**
     * Needs a pending downgrade, a positive period, a start time and an expired cooldown, and at
     * least one full period since the downgrade. It sums stalls started within the last period,
     * newest first; an empty history returns false, so polling continues.
     */
    private fun isStallBelowLimit(): Boolean {
        val thresholdMills = config.playingUpgradeStallPeriodThreshold
        if (!downgradePending
            || thresholdMills <= 0
            || downgradeStartTime <= 0
            || !isCooldownExpired(config.playingUpgradeManualAdjustThreshold)
        ) {
            return false
        }
        val stallStartThreshold = System.currentTimeMillis() - thresholdMills
        if (thresholdMills > 0 && stallStartThreshold > downgradeStartTime) {
            var totalStallDuration = 0L
            val records = stallRecords
            if (records.isNotEmpty()) {
                for (record in records.asReversed()) {
                    // Example: period 60000 at now 200000 gives cutoff 140000; stalls starting at
                    // 150000 (3000 ms) and 100000 (5000 ms) sum to 3000, since the walk stops at
                    // the older one.
                    if (record.first < stallStartThreshold) {
                        break
                    }
                    totalStallDuration += record.second
                }
                return totalStallDuration <= config.playingUpgradeStallTotalDurationThreshold
            }
        }
        return false
    }

    /**
     * Days are converted with float math; for example 0.5 days is 43200000 ms, and the elapsed
     * time must exceed it.
     */
    private fun isCooldownExpired(days: Float): Boolean {
        return manualAdjustTimestamp <= 0 || System.currentTimeMillis() - manualAdjustTimestamp > days * 24 * 60 * 60 * 1000
    }

    /**
     * Returns the entry just before the current quality; fewer than 2 entries, the current one
     * first, or not in the list gives null.
     */
    private fun findPreviousQuality(): LiveCoreSDKData.Quality? {
        return currentExecutor?.livePlayInfo?.selectedQuality?.let { currentQuality ->
            currentExecutor?.livePlayInfo?.qualities?.let { list ->
                if (list.size < 2) return@let null
                list.indexOf(currentQuality).takeIf { it > 0 }?.let {
                    return list[it - 1]
                }
            }
        }
    }

    /**
     * Returns the entry just after the current quality; fewer than 2 entries, the current one
     * last, or not in the list gives null.
     */
    private fun findNextQuality(): LiveCoreSDKData.Quality? {
        return currentExecutor?.livePlayInfo?.selectedQuality?.let { currentQuality ->
            currentExecutor?.livePlayInfo?.qualities?.let { list ->
                if (list.size < 2) return@let null
                list.indexOf(currentQuality).takeIf { it >= 0 && it + 1 < list.size }?.let {
                    return list[it + 1]
                }
            }
        }
    }
}
