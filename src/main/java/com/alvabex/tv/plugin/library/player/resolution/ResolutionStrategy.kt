/*
 * Decides for each playback request whether to force `Resolution.High` onto the player config and
 * onto the preload manager, then logs the change. `applyBandwidthStrategy` is the entry point. It
 * asks `decideResolutionLevel` for -1, 0 or 1, applies or removes the override, and sends start
 * and end events only when the active state flips. Process-wide flags link the calls:
 * `highResActive` tracks the current state, `peakTimeActive` keeps the peak flag from when the
 * strategy started, and `highResApplied` is a sticky marker. The remaining public helpers read the
 * manual-resolution records in shared preferences and the display pixel counts, which the decision
 * and the events both use.
 */
package com.alvabex.tv.plugin.library.player.resolution

import android.content.Context
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.app.framework.utils.DeviceScoreHelper
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.DateUtils
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.playback.EnergySavingTracker
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.library.player.provider.PlayerProvider
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.tv.plugin.video.VideoUtils
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.IVideoModel
import org.json.JSONObject

/**
 * 分辨率策略模块
 * 根据设备、登录、会员、高峰期等条件决定是否切换分辨率，并上报相关事件
 */
object ResolutionStrategy {

    /** 降档档位：不处理 */
    private const val TRAN_RESOLUTION_DOWN_LEVEL_INVALID = -1

    /** 降档档位：不降 */
    private const val TRAN_RESOLUTION_DOWN_LEVEL_NOT = 0

    /** 降档档位：降档 */
    private const val TRAN_RESOLUTION_DOWN_LEVEL_DOWN = 1

    /* ==================== 状态变量 ==================== */

    /** 带宽策略当前是否生效 */
    private var highResActive: Boolean = false

    /** 带宽策略开始时是否处于高峰期 */
    private var peakTimeActive: Boolean = false

    /** 带宽策略是否已实际应用过 Resolution.High */
    private var highResApplied: Boolean = false

    /** “3s未起播”的分辨率切换是否已上报（只上报一次） */
    private var alterSituationReported: Boolean = false

    /**
     * 带宽策略当前是否生效
     */
    @JvmStatic
    fun isSwitchActive(): Boolean = highResActive

    /**
     * 带宽策略是否已实际应用过 Resolution.High
     */
    @JvmStatic
    fun isHighResApplied(): Boolean = highResApplied

    /**
     * 根据降档档位设置分辨率、更新预加载分辨率并上报策略开始/结束事件
     * @param bean 视频数据
     * @param config 视频配置
     * @return 是否降低分辨率
     */
    @JvmStatic
    fun applyBandwidthStrategy(bean: StreamBean?, config: PlayerConfig?): Boolean {
        // Peak time is read once, so the decision and both events see the same value within this
        // call.
        val isPeakTime = VideoUtils.isPeakTime()
        val level = decideResolutionLevel(bean, config, isPeakTime)

        // Only level 1 enters here. Level -1 fails both branches, so it leaves the config, the
        // preload entry and all flags untouched.
        if (level > TRAN_RESOLUTION_DOWN_LEVEL_NOT) {
            // The start events fire only on the inactive-to-active transition. Repeated calls
            // while active just reapply High. `peakTimeActive` stores the start-time peak flag for
            // the later end event.
            if (!highResActive) {
                peakTimeActive = isPeakTime
                reportResolutionStart(bean, config, isPeakTime)
                val description = "带宽策略开始"
                // `reportResolutionSwitch` stays silent when the current resolution is null or
                // already High.
                reportResolutionSwitch(config?.resolution, Resolution.High, description, bean)
            }
            config?.resolution = Resolution.High
            // When `config` is null, the preload entry still gets `Resolution.High` through the
            // elvis fallback.
            VideoPreloadManager.instance.putResolution(VideoPlayHelper.instance.videoCostTag, config?.resolution ?: Resolution.High)
            // Nothing in this object ever clears this flag. `decideResolutionLevel` relies on it
            // to keep returning 1 when cost restore is disabled.
            highResApplied = true
            highResActive = true
        } else if (level == TRAN_RESOLUTION_DOWN_LEVEL_NOT && PluginSettings.inst().videoCostOptimize.videoCostOptimizeEnable.enable()) {
            if (highResActive) {
                reportResolutionEnd(bean, config, isPeakTime)
                val description = "带宽策略结束"
                // `config.resolution` is not reset in this method. If it still holds High, the
                // switch report is skipped as unchanged.
                reportResolutionSwitch(resolution = Resolution.High, newResolution = config?.resolution, resolutionAlterSituation = description,
                    bean = bean)
            }
            VideoPreloadManager.instance.removeResolution(VideoPlayHelper.instance.videoCostTag)
            highResActive = false
        }
        // Returns true only for level 1. Both -1 and 0 give false.
        return level > TRAN_RESOLUTION_DOWN_LEVEL_NOT
    }

    /**
     * 决定分辨率降级档位
     * @param bean 视频数据
     * @param config 视频配置
     * @param isPeakTime 是否为高峰期
     * @return 降级档位 -1:不处理 0:不降 1:降级
     */
    private fun decideResolutionLevel(bean: StreamBean?, config: PlayerConfig?, isPeakTime: Boolean): Int {
        // Missing inputs yield -1, so the caller leaves everything as it is.
        if (bean == null || config == null) {
            return TRAN_RESOLUTION_DOWN_LEVEL_INVALID
        }
        // 查看当前分辨率下是否应降档
        val downshift = (TTVideoEngine.downshiftScore(config.resolution, bean.businessModel.videoModel as IVideoModel?) == 1)
        bean.businessModel.shouldDownshiftByCustomInfoLabel = downshift
        val videoCostOptimize = PluginSettings.inst().videoCostOptimize
        // 仅处理 videoType 为 1 的视频
        if (bean.businessModel.videoType != 1) {
            return TRAN_RESOLUTION_DOWN_LEVEL_INVALID
        }
        // 本次启动已手动选择过分辨率
        if (PlayerLocalDefaultSettings.sHasChosenLandVideoGlobalResolutionInCurrentLaunch) {
            return TRAN_RESOLUTION_DOWN_LEVEL_NOT
        }
        // 开关关闭且已应用过时直接沿用降档
        if (!videoCostOptimize.enableResolutionCostRestore.get()) {
            if (highResApplied) {
                return TRAN_RESOLUTION_DOWN_LEVEL_DOWN
            }
        }
        // From here the checks run in order: login, `isError`, manual choice still valid,
        // off-peak, downshift label, device score, display size. The first match decides.
        return if (videoCostOptimize.videoCostOptimizeEnable.enable()) {
            // 登录状态下不降档
            if (PluginSettings.inst().videoCostOptimize.doNotDowngradeInLogin.enable()) {
                val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
                if (accountService.isLogin()) {
                    return TRAN_RESOLUTION_DOWN_LEVEL_NOT
                }
            }
            // vip状态下不降档
            if (PluginSettings.inst().videoCostOptimize.doNotDowngradeInVip.enable()) {
                val playerProvider = PluginServiceLocator.obtainService(PlayerProvider::class.java)
                val playerCommands = playerProvider.playerCommands
                if (playerCommands.isError) {
                    return TRAN_RESOLUTION_DOWN_LEVEL_NOT
                }
            }
            // 手动切换过分辨率且仍在有效期内时不降档
            val shouldCareManuallySwitchResolution = videoCostOptimize.shouldCareManuallySwitchResolution.get()
            if (shouldCareManuallySwitchResolution && isGlobalResolutionValid()) {
                return TRAN_RESOLUTION_DOWN_LEVEL_NOT
            }
            // 非高峰期不降档
            if (!isPeakTime) {
                // `setSwitchTime(3)` is called only on this off-peak exit.
                EnergySavingTracker.instance.setSwitchTime(3)
                return TRAN_RESOLUTION_DOWN_LEVEL_NOT
            }
            if (downshift && videoCostOptimize.enableCustomInfoLabelDownshift.enable()) {
                return TRAN_RESOLUTION_DOWN_LEVEL_DOWN
            }
            // 按设备分数决定是否降档
            if (videoCostOptimize.videoCostOptimizeScoreEnable.enable()) {
                val deviceScore = DeviceScoreHelper.getDeviceScore()
                // For example, with a threshold of 60, a score of 45 gives level 1. A score of 0
                // or below fails this test but may still match the middle rule.
                if (deviceScore > 0 && deviceScore <= videoCostOptimize.videoCostOptimizeScore.get()) {
                    return TRAN_RESOLUTION_DOWN_LEVEL_DOWN
                }
                // For example, with a score of 0, a middle value of 70 and
                // `isLoginOptimizeEnabled` false, the result is level 1.
                if (deviceScore <= videoCostOptimize.videoCostOptimizeMiddleScore.get() && !isLoginOptimizeEnabled()) {
                    return TRAN_RESOLUTION_DOWN_LEVEL_DOWN
                }
            }
            // 屏幕像素数不超过配置值时降档
            if (isLowResolutionDisplay()) {
                return TRAN_RESOLUTION_DOWN_LEVEL_DOWN
            }
            // Reached during peak time when no downgrade condition matched.
            TRAN_RESOLUTION_DOWN_LEVEL_NOT
        } else {
            TRAN_RESOLUTION_DOWN_LEVEL_INVALID
        }
    }

    /**
     * 获取距上次手动切换分辨率的时间
     *
     * @return 距上次手动切换分辨率的毫秒数，无法计算时为 -1
     */
    @JvmStatic
    fun getManualSwitchElapsed(): Long {
        // For example, a manual timestamp T and a current time of T+90000 give 90000. A missing or
        // invalid timestamp gives -1.
        val currentTimeMillis = System.currentTimeMillis()
        val lastSet = SharedPrefHelper.getInstance().getLong("player_config",
            "land_video_global_resolution_manual_ts", -1L)
        return if (DateUtils.isValidTimestamp(lastSet) && DateUtils.isValidTimestamp(currentTimeMillis)) {
            currentTimeMillis - lastSet
        } else {
            -1L
        }
    }

    /**
     * 手动选择的全局分辨率是否仍在有效期内
     */
    @JvmStatic
    fun isGlobalResolutionValid(): Boolean {
        // Without a saved manual resolution there is nothing to keep valid.
        val savedResolution = SharedPrefHelper.getInstance().getInt("player_config",
            "land_video_global_resolution_v2", -1)
        if (savedResolution == -1) {
            return false
        }
        val lastSet = SharedPrefHelper.getInstance().getLong("player_config",
            "land_video_global_resolution_manual_ts", -1L)
        // A missing timestamp counts as expired, unless the expiry setting is `Long.MAX_VALUE`,
        // which is treated as never expiring.
        if (lastSet == -1L && PluginSettings.inst().videoCostOptimize.manuallySwitchResolutionExpiryTime.get() < Long.MAX_VALUE) {
            return false
        }
        val currentTimeMillis = System.currentTimeMillis()
        // If either timestamp fails `isValidTimestamp`, the expiry test is skipped and the method
        // returns true. For example, an expiry of 86400000 with an elapsed time of 90000000
        // returns false.
        if (DateUtils.isValidTimestamp(lastSet) && DateUtils.isValidTimestamp(currentTimeMillis)
                && currentTimeMillis - lastSet > PluginSettings.inst().videoCostOptimize.manuallySwitchResolutionExpiryTime.get()) {
            return false
        }
        return true
    }

    /**
     * 上报码率策略开启事件
     */
    private fun reportResolutionStart(bean: StreamBean?, config: PlayerConfig?, isPeakTime: Boolean) {
        // Events are sent only when both the bean and the config exist.
        if (bean == null || config == null) {
            return
        }
        val params = JSONObject()
        params.put("category_name", bean.log_pb?.category_name)
        params.put("gid", bean.log_pb?.group_id)
        params.put("group_source", bean.log_pb?.group_source)
        params.put("is_peak_time", if (isPeakTime) 1 else 0)
        val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
        params.put("is_login", if (accountService.isLogin()) 1 else 0)
        params.put("device_score", DeviceScoreHelper.getDeviceScore())
        val playerProvider = PluginServiceLocator.obtainService(PlayerProvider::class.java)
        val playerCommands = playerProvider.playerCommands
        // `is_vip` is taken from `playerCommands.isError`, the same check that blocks downgrading.
        params.put("is_vip", if (playerCommands.isError) 1 else 0)
        params.put("clarity", getDisplaySizes())
        // 距上次手动切换分辨率的时间
        val switchClarityTime = getManualSwitchElapsed()
        // Holds -1 when `getManualSwitchElapsed` cannot compute a value.
        params.put("switch_clarity_manually_time", switchClarityTime)
        AppLogCompat.onEventV3("on_process_play_resolution_start", params)
    }

    /**
     * 上报码率策略结束事件
     */
    private fun reportResolutionEnd(bean: StreamBean?, config: PlayerConfig?, isPeakTime: Boolean) {
        if (bean == null || config == null) {
            return
        }
        val params = JSONObject()
        params.put("category_name", bean.log_pb?.category_name)
        params.put("gid", bean.log_pb?.group_id)
        params.put("group_source", bean.log_pb?.group_source)
        // `is_peak_time` reports the peak state when the strategy started. `is_peak_time_exit`
        // reports it at the moment the strategy ends.
        params.put("is_peak_time", if (peakTimeActive) 1 else 0)
        params.put("is_peak_time_exit", if (isPeakTime) 1 else 0)
        val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
        params.put("is_login", if (accountService.isLogin()) 1 else 0)
        params.put("device_score", DeviceScoreHelper.getDeviceScore())
        val playerProvider = PluginServiceLocator.obtainService(PlayerProvider::class.java)
        val playerCommands = playerProvider.playerCommands
        params.put("is_vip", if (playerCommands.isError) 1 else 0)
        params.put("clarity", getDisplaySizes())
        // 距上次手动切换分辨率的时间
        val switchClarityTime = getManualSwitchElapsed()
        params.put("switch_clarity_manually_time", switchClarityTime)
        // 本次启动是否手动切换过分辨率
        params.put("is_switch_clarity_manually",
            if (PlayerLocalDefaultSettings.sHasChosenLandVideoGlobalResolutionInCurrentLaunch) 1 else 0)
        AppLogCompat.onEventV3("on_process_play_resolution_end", params)
    }

    /**
     * 开关开启且任一屏幕的像素数不超过配置值时返回 true
     */
    private fun isLowResolutionDisplay(): Boolean {
        // With the switch off, the displays are never queried.
        if (!PluginSettings.inst().videoCostOptimize.videoCostOptimizeClarityEnable.enable()) {
            return false
        }
        val displayManager = AbsPluginApplication.getInst().getSystemService(Context.DISPLAY_SERVICE) as android.hardware.display.DisplayManager
        val displays = displayManager.displays
        for (display in displays) {
            val metrics = android.util.DisplayMetrics()
            display.getMetrics(metrics)
            // One small display is enough. For example, 1280×720 gives 921600, which meets a
            // configured 1000000 and returns true. The product is computed as an `Int`.
            if (metrics.heightPixels * metrics.widthPixels <= PluginSettings.inst().videoCostOptimize.videoCostOptimizeClaritySize.get()) {
                return true
            }
        }
        return false
    }

    /**
     * 获取所有屏幕的像素数，以逗号分隔
     */
    @JvmStatic
    fun getDisplaySizes(): String {
        val displayManager = AbsPluginApplication.getInst().getSystemService(Context.DISPLAY_SERVICE) as android.hardware.display.DisplayManager
        val displays = displayManager.displays

        val builder = StringBuilder()
        for (display in displays) {
            val metrics = android.util.DisplayMetrics()
            display.getMetrics(metrics)
            // Each entry ends with a comma. For example, displays of 1920×1080 and 1280×720 give
            // "2073600,921600,", and no displays give an empty string.
            builder.append(metrics.heightPixels * metrics.widthPixels).append(",")
        }
        return builder.toString()
    }

    /**
     * 开关开启且已登录时返回 true
     */
    private fun isLoginOptimizeEnabled(): Boolean {
        // True only when this switch is on and the user is logged in. A true result makes
        // `decideResolutionLevel` skip its middle-score rule.
        if (PluginSettings.inst().videoCostOptimize.videoCostOptimizeLoginEnable.enable()) {
            val accountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
            if (accountService.isLogin()) {
                return true
            }
        }
        return false
    }

    /**
     * 分辨率变换上报
     *
     * @param resolution 原始分辨率
     * @param newResolution 目标分辨率
     * @param resolutionAlterSituation 变更场景
     */
    @JvmStatic
    fun reportResolutionSwitch(resolution: Resolution?, newResolution: Resolution?,
                               resolutionAlterSituation: String, bean: StreamBean?) {
        // Any null argument suppresses the event.
        if (resolution == null || newResolution == null || bean == null) {
            return
        }
        // 仅处理 videoType 为 1 的视频
        if (bean.businessModel.videoType != 1) {
            return
        }
        // 分辨率未变化时不上报
        if (resolution == newResolution) {
            return
        }
        // “3s未起播”只上报一次
        val is3sCase = resolutionAlterSituation == "3s未起播"
        if (is3sCase && alterSituationReported) {
            return
        }
        if (is3sCase) {
            alterSituationReported = true
        }
        val params = JSONObject()
        params.put("category_name", bean.log_pb?.category_name)
        // Both resolutions are logged through `toString()`.
        params.put("original_resolution", resolution.toString())
        params.put("current_resolution", newResolution.toString())
        params.put("resolution_alter_situation", resolutionAlterSituation)
        AppLogCompat.onEventV3("resolution_switch_auto", params)
    }
}
