/*
 * Declares the tuning values for video load control and preloading as items registered on one
 * NestedItem, each with a string key, a default and further constructor arguments. Construction
 * registers every item in declaration order through addSubItem and keeps the returned item in a
 * property, so the parent NestedItem must exist before this class is built. Many items are public
 * and read by callers directly. The private ones are reached only through getters that turn a
 * stored integer percentage into a Float or Double, hand back the item object itself, or call
 * enable() on it.
 */
package com.alvabex.tv.plugin.app.framework.settings.loadcontrol

import com.alvabex.storage.sp.item.IntItem
import com.alvabex.storage.sp.item.LongItem
import com.alvabex.storage.sp.item.NestedItem
import com.alvabex.storage.sp.util.SettingsDesc

// The last IntItem argument identifies the owner of the setting.
class LoadControlSettings(nestedItem: NestedItem) {

    /**
     * Small-video group, the first of six groups: small, long and short, then short V2, long V2
     * and small V2. Each group's keys start with its own prefix, and each group repeats the same
     * defaults, so changing a default in one group leaves the others unchanged.
     */
    @SettingsDesc("是否打开小视频的loaControl")
    val enableSmallLoadControl: IntItem = nestedItem.addSubItem(IntItem("enable_small_load_control", 0, true, 21))
    @SettingsDesc("预加载起播水位")
    val smallStartUpPreloadMs: IntItem = nestedItem.addSubItem(IntItem("small_start_up_duration_preload_ms", 500, true, 21))
    @SettingsDesc("非预加载起播水位")
    val smallStartUpNonPreloadMs: IntItem = nestedItem.addSubItem(IntItem("small_start_up_duration_non_preload_ms", 2500, true, 21))
    @SettingsDesc("出卡顿水位初始值")
    val smallRebufferInitMs: IntItem = nestedItem.addSubItem(IntItem("small_rebuffering_duration_init_ms", 1000, true, 21))
    @SettingsDesc("出卡顿水位最大值")
    val smallRebufferMaxMs: IntItem = nestedItem.addSubItem(IntItem("small_rebuffering_duration_max_ms", 5000, true, 21))
    /**
     * Private: the value is stored as a whole-number percentage and read only as a fraction
     * through getSmallRebufferIncFactor, so the default 50 reaches callers as 0.5F.
     */
    @SettingsDesc("出卡顿水位增长因子")
    private val smallRebufferIncFactor: IntItem = nestedItem.addSubItem(IntItem("small_rebuffering_inc_factor", 50, true, 21))
    @SettingsDesc("出卡顿水位增长类型（0为线性，1为对数）")
    val smallRebufferIncType: IntItem = nestedItem.addSubItem(IntItem("small_rebuffering_inc_type", 0, true, 21))

    /**
     * Long-video group: it mirrors the small group item for item under the long_ prefix with the
     * same defaults, but carries no SettingsDesc annotations.
     */
    val enableLongLoadControl: IntItem = nestedItem.addSubItem(IntItem("enable_long_load_control", 0, true, 21))
    val longStartUpPreloadMs: IntItem = nestedItem.addSubItem(IntItem("long_start_up_duration_preload_ms", 500, true, 21))
    val longStartUpNonPreloadMs: IntItem = nestedItem.addSubItem(IntItem("long_start_up_duration_non_preload_ms", 2500, true, 21))
    val longRebufferInitMs: IntItem = nestedItem.addSubItem(IntItem("long_rebuffering_duration_init_ms", 1000, true, 21))
    val longRebufferMaxMs: IntItem = nestedItem.addSubItem(IntItem("long_rebuffering_duration_max_ms", 5000, true, 21))
    private val longRebufferIncFactor: IntItem = nestedItem.addSubItem(IntItem("long_rebuffering_inc_factor", 50, true, 21))
    val longRebufferIncType: IntItem = nestedItem.addSubItem(IntItem("long_rebuffering_inc_type", 0, true, 21))

    /**
     * Short-video group, the same shape and defaults as the small and long groups under the short_
     * prefix.
     */
    val enableShortLoadControl: IntItem = nestedItem.addSubItem(IntItem("enable_short_load_control", 0, true, 21))
    val shortStartUpPreloadMs: IntItem = nestedItem.addSubItem(IntItem("short_start_up_duration_preload_ms", 500, true, 21))
    val shortStartUpNonPreloadMs: IntItem = nestedItem.addSubItem(IntItem("short_start_up_duration_non_preload_ms", 2500, true, 21))
    val shortRebufferInitMs: IntItem = nestedItem.addSubItem(IntItem("short_rebuffering_duration_init_ms", 1000, true, 21))
    val shortRebufferMaxMs: IntItem = nestedItem.addSubItem(IntItem("short_rebuffering_duration_max_ms", 5000, true, 21))
    private val shortRebufferIncFactor: IntItem = nestedItem.addSubItem(IntItem("short_rebuffering_inc_factor", 50, true, 21))
    val shortRebufferIncType: IntItem = nestedItem.addSubItem(IntItem("short_rebuffering_inc_type", 0, true, 21))

    /**
     * Short V2 group: start-up uses a min and max pair (500 and 3000 by default) instead of the
     * preload and non-preload pair, and it adds an early rebuffer time, a cost-time cap, and beta
     * and gamma items. Its rebuffer items use _v2 keys, so they are distinct from the short
     * group's rebuffer items.
     */
    val enableShortLoadControlV2: IntItem = nestedItem.addSubItem(IntItem("enable_short_load_control_v2", 0, true, 21))
    val shortStartUpMinMs: IntItem = nestedItem.addSubItem(IntItem("short_start_up_duration_min_ms", 500, true, 44))
    val shortStartUpMaxMs: IntItem = nestedItem.addSubItem(IntItem("short_start_up_duration_max_ms", 3000, true, 44))
    val shortRebufferTimeEarlyMs: IntItem = nestedItem.addSubItem(IntItem("short_rebuffering_time_early_ms", 5000, true, 44))
    val shortCostTimeMaxMs: IntItem = nestedItem.addSubItem(IntItem("short_cost_time_max_ms", 1000, true, 44))
    /**
     * Private like the increase factors. Beta and gamma are read only as scaled Floats through
     * getShortBeta and getShortGamma.
     */
    private val shortBeta: IntItem = nestedItem.addSubItem(IntItem("short_beta", 125, true, 44))
    private val shortGamma: IntItem = nestedItem.addSubItem(IntItem("short_gamma", 232, true, 44))
    val shortRebufferInitMsV2: IntItem = nestedItem.addSubItem(IntItem("short_rebuffering_duration_init_ms_v2", 1000, true, 21))
    val shortRebufferMaxMsV2: IntItem = nestedItem.addSubItem(IntItem("short_rebuffering_duration_max_ms_v2", 5000, true, 21))
    private val shortRebufferIncFactorV2: IntItem = nestedItem.addSubItem(IntItem("short_rebuffering_inc_factor_v2", 50, true, 21))
    val shortRebufferIncTypeV2: IntItem = nestedItem.addSubItem(IntItem("short_rebuffering_inc_type_v2", 0, true, 21))

    /**
     * Long V2 group, the same shape and defaults as the short V2 group under the long_ prefix.
     */
    val enableLongLoadControlV2: IntItem = nestedItem.addSubItem(IntItem("enable_long_load_control_v2", 0, true, 21))
    val longStartUpMinMs: IntItem = nestedItem.addSubItem(IntItem("long_start_up_duration_min_ms", 500, true, 44))
    val longStartUpMaxMs: IntItem = nestedItem.addSubItem(IntItem("long_start_up_duration_max_ms", 3000, true, 44))
    val longRebufferTimeEarlyMs: IntItem = nestedItem.addSubItem(IntItem("long_rebuffering_time_early_ms", 5000, true, 44))
    val longCostTimeMaxMs: IntItem = nestedItem.addSubItem(IntItem("long_cost_time_max_ms", 1000, true, 44))
    private val longBeta: IntItem = nestedItem.addSubItem(IntItem("long_beta", 125, true, 44))
    private val longGamma: IntItem = nestedItem.addSubItem(IntItem("long_gamma", 232, true, 44))
    val longRebufferInitMsV2: IntItem = nestedItem.addSubItem(IntItem("long_rebuffering_duration_init_ms_v2", 1000, true, 21))
    val longRebufferMaxMsV2: IntItem = nestedItem.addSubItem(IntItem("long_rebuffering_duration_max_ms_v2", 5000, true, 21))
    private val longRebufferIncFactorV2: IntItem = nestedItem.addSubItem(IntItem("long_rebuffering_inc_factor_v2", 50, true, 21))
    val longRebufferIncTypeV2: IntItem = nestedItem.addSubItem(IntItem("long_rebuffering_inc_type_v2", 0, true, 21))

    /**
     * Small V2 group, the same shape and defaults as the short V2 group. Only its rebuffer items
     * carry SettingsDesc annotations.
     */
    val enableSmallLoadControlV2: IntItem = nestedItem.addSubItem(IntItem("enable_small_load_control_v2", 0, true, 21))
    val smallStartUpMinMs: IntItem = nestedItem.addSubItem(IntItem("small_start_up_duration_min_ms", 500, true, 44))
    val smallStartUpMaxMs: IntItem = nestedItem.addSubItem(IntItem("small_start_up_duration_max_ms", 3000, true, 44))
    val smallRebufferTimeEarlyMs: IntItem = nestedItem.addSubItem(IntItem("small_rebuffering_time_early_ms", 5000, true, 44))
    val smallCostTimeMaxMs: IntItem = nestedItem.addSubItem(IntItem("small_cost_time_max_ms", 1000, true, 44))
    private val smallBeta: IntItem = nestedItem.addSubItem(IntItem("small_beta", 125, true, 44))
    private val smallGamma: IntItem = nestedItem.addSubItem(IntItem("small_gamma", 232, true, 44))
    @SettingsDesc("出卡顿水位初始值V2")
    val smallRebufferInitMsV2: IntItem = nestedItem.addSubItem(IntItem("small_rebuffering_duration_init_ms_v2", 1000, true, 21))
    @SettingsDesc("出卡顿水位最大值V2")
    val smallRebufferMaxMsV2: IntItem = nestedItem.addSubItem(IntItem("small_rebuffering_duration_max_ms_v2", 5000, true, 21))
    @SettingsDesc("出卡顿水位增长因子V2")
    private val smallRebufferIncFactorV2: IntItem = nestedItem.addSubItem(IntItem("small_rebuffering_inc_factor_v2", 50, true, 21))
    @SettingsDesc("出卡顿水位增长类型（0为线性，1为对数）V2")
    val smallRebufferIncTypeV2: IntItem = nestedItem.addSubItem(IntItem("small_rebuffering_inc_type_v2", 0, true, 21))

    /**
     * Multiplying by 1.0F first turns the Int into a Float, so the division is floating point. For
     * example, 50 gives 0.5F, while plain 50 / 100 in Int arithmetic would give 0. A stored 0
     * yields 0.0F, and no range check is applied, so negative or very large values pass straight
     * through.
     */
    fun getSmallRebufferIncFactor() = smallRebufferIncFactor.get() * 1.0F / 100

    fun getShortRebufferIncFactor() = shortRebufferIncFactor.get() * 1.0F / 100

    fun getLongRebufferIncFactor() = longRebufferIncFactor.get() * 1.0F / 100

    /**
     * Same percentage scaling for the V2 extras: the default beta 125 becomes 1.25F, and
     * getShortGamma below turns 232 into 2.32F. The long and small beta and gamma getters use the
     * same defaults and give the same numbers.
     */
    fun getShortBeta() = shortBeta.get() * 1.0F / 100

    fun getShortGamma() = shortGamma.get() * 1.0F / 100

    fun getLongBeta() = longBeta.get() * 1.0F / 100

    fun getLongGamma() = longGamma.get() * 1.0F / 100

    fun getSmallBeta() = smallBeta.get() * 1.0F / 100

    fun getSmallGamma() = smallGamma.get() * 1.0F / 100

    /**
     * V2 factor getters read the _v2 items, not the V1 ones above, so a V1 factor and its V2
     * counterpart can hold different values.
     */
    fun getSmallRebufferIncFactorV2() = smallRebufferIncFactorV2.get() * 1.0F / 100

    fun getShortRebufferIncFactorV2() = shortRebufferIncFactorV2.get() * 1.0F / 100

    fun getLongRebufferIncFactorV2() = longRebufferIncFactorV2.get() * 1.0F / 100

    /**
     * Public IntItem with default 0 and no sync mode set. Unlike the preload items further down,
     * it is registered without a setValueSyncMode call.
     */
    @SettingsDesc("生成videoModel 优化，保存在streamBean 中")
    val parseVideoModelOpt = nestedItem.addSubItem(
        IntItem(
            "parse_video_model_opt",
            0,
            true,
            21
        )
    )

    /**
     * Same form as parseVideoModelOpt: a plain IntItem, default 0, with no sync mode set.
     */
    @SettingsDesc("生成videoModel优化后，是否清除原来的string")
    val parseClearPlayInfoString = nestedItem.addSubItem(
        IntItem(
            "parse_clear_play_info_string",
            0,
            true,
            21
        )
    )

    // Sync mode 1: the value is applied on cold launch
    @SettingsDesc("预加载重构开关")
    private val preloadVideoRefactor = nestedItem.addSubItem(
        IntItem(
            "preload_video_refactor",
            1,
            true,
            21
        )
    ).setValueSyncMode(1)

    /**
     * This is the only way to reach the private refactor item. The class caches no result, so each
     * call delegates to the item's own enable().
     */
    fun isPreloadVideoRefactorEnabled() = preloadVideoRefactor.enable()

    /**
     * The three preload_video_optimize_mdl items default to 0 and, unlike the items that follow
     * them, are registered without setValueSyncMode.
     */
    @SettingsDesc("预加载提前开关")
    val preloadVideoOptimizeMdlInit = nestedItem.addSubItem(
        IntItem(
            "preload_video_optimize_mdl_init",
            0,
            true,
            45
        )
    )

    @SettingsDesc("预加载提前开关分数阈值")
    val preloadVideoOptimizeMdlInitScore = nestedItem.addSubItem(
        IntItem(
            "preload_video_optimize_mdl_init_score",
            0,
            true,
            45
        )
    )

    @SettingsDesc("预加载提前开关延迟s")
    val preloadVideoOptimizeMdlDelayTime = nestedItem.addSubItem(
        IntItem(
            "preload_video_optimize_mdl_delay_time",
            0,
            true,
            45
        )
    )


    /**
     * The long-video detail preload switches chain setValueSyncMode(1) like the refactor item.
     * Their defaults differ: this one and play-next default to 1, while release and cache default
     * to 0.
     */
    @SettingsDesc("长视频详情页预加载开关")
    val preloadLongVideoDetailEnable = nestedItem.addSubItem(
        IntItem("preload_long_video_detail_enable", 1, true, 45)
    ).setValueSyncMode(
        1
    )

    @SettingsDesc("长视频详情页预加载释放上一个视频开关")
    val preloadLongVideoDetailReleaseEnable = nestedItem.addSubItem(
        IntItem("preload_long_video_detail_release_enable", 0, true, 45)
    ).setValueSyncMode(
        1
    )

    @SettingsDesc("长视频详情页预加载缓冲点开关")
    val preloadLongVideoDetailCacheEnable = nestedItem.addSubItem(
        IntItem("preload_long_video_detail_cache_enable", 0, true, 45)
    ).setValueSyncMode(
        1
    )

    @SettingsDesc("长视频预加载是否可以复用预加载的视频")
    val preloadLongVideoDetailPlayNextEnable = nestedItem.addSubItem(
        IntItem("preload_long_video_detail_play_next_enable", 1, true, 45)
    ).setValueSyncMode(
        1
    )

    /**
     * Stored as a LongItem rather than an IntItem, with default 15_000. It pairs with the from-end
     * item below, whose default is 300_000.
     */
    @SettingsDesc("长视频预加载正数加载时间点")
    val preloadLongVideoDetailStartTime = nestedItem.addSubItem(
        LongItem("preload_long_video_detail_start_time", 15_000, true, 45)
    ).setValueSyncMode(
        1
    )

    @SettingsDesc("长视频预加载倒数加载时间点")
    val preloadLongVideoDetailFromEndStartTime = nestedItem.addSubItem(
        LongItem(
            "preload_long_video_detail_from_end_start_time",
            300_000,
            true,
            45
        )
    ).setValueSyncMode(
        1
    )


    @SettingsDesc("预加载数据上报开关")
    val preloadDataLogEnable = nestedItem.addSubItem(
        IntItem("preload_data_log_enable", 0, true, 45)
    ).setValueSyncMode(
        1
    )

    /**
     * Defaults to 1 and is synced in mode 1, like the preload switches around it, but it carries
     * no SettingsDesc annotation.
     */
    val newLvRenderMonitorEnable = nestedItem.addSubItem(
        IntItem("new_lv_render_monitor_enable", 1, true, 45)
    ).setValueSyncMode(
        1
    )

    @SettingsDesc("系统播放器使用预加载")
    val osPlayerLaunchPreLoadTask = nestedItem.addSubItem(
        IntItem("os_player_launch_pre_load_task", 0, true, 45)
    ).setValueSyncMode(
        1
    )

    /**
     * Nothing in this class limits the value to the 0, 1 or 2 listed in its description. Any
     * stored integer is returned as is.
     */
    @SettingsDesc("预加载策略调整,0:默认值,1:正向计时，2:倒计时")
    val shortVideoPreLoadCategoryType = nestedItem.addSubItem(
        IntItem("short_video_pre_load_category_type", 0, true, 45)
    ).setValueSyncMode(
        1
    )

    /**
     * LongItem with default 15000. Its description ties it to category types 1 and 2, but this
     * class does not enforce that link.
     */
    @SettingsDesc("预加载时间调整，只有预加载策略为1和2才有用")
    val shortVideoPreLoadCategoryTypeTime = nestedItem.addSubItem(
        LongItem("short_video_pre_load_category_type_time", 15000, true, 45)
    ).setValueSyncMode(
        1
    )


    // Engine and dynamic load control: buffer levels in ms; ratios stored as percentages.
    private val engineLoadControl = nestedItem.addSubItem(IntItem("engine_load_control_enable", 0, true, 45))
    /**
     * Default minimum 5000 and maximum 30000. Nothing here checks that the minimum stays at or
     * below the maximum.
     */
    private val engineMinBuffer = nestedItem.addSubItem(IntItem("engine_load_control_min_buffer", 5000, true, 45))
    private val engineMaxBuffer = nestedItem.addSubItem(IntItem("engine_load_control_max_buffer", 30000, true, 45))
    private val enginePlaybackBuffer = nestedItem.addSubItem(IntItem("engine_load_control_playback_buffer", 1000, true, 45))
    private val engineRebufferBuffer = nestedItem.addSubItem(IntItem("engine_load_control_rebuffer_buffer", 2000, true, 45))
    /**
     * Private percentage, exposed only through engineLoadControlMode as a Double.
     */
    private val engineBufferRatio = nestedItem.addSubItem(IntItem("engine_load_control_buffer_ratio", 50, true, 45))
    private val engineTargetBuffer = nestedItem.addSubItem(IntItem("engine_load_control_target_buffer", 10000, true, 45))
    private val dynamicLoadControl = nestedItem.addSubItem(IntItem("dynamic_load_control_enable", 0, true, 45))
    private val dynamicMinBuffer = nestedItem.addSubItem(IntItem("dynamic_load_control_min_buffer", 5000, true, 45))
    private val dynamicMaxBuffer = nestedItem.addSubItem(IntItem("dynamic_load_control_max_buffer", 30000, true, 45))
    private val dynamicPlaybackBuffer = nestedItem.addSubItem(IntItem("dynamic_load_control_playback_buffer", 1000, true, 45))
    private val dynamicRebufferBuffer = nestedItem.addSubItem(IntItem("dynamic_load_control_rebuffer_buffer", 2000, true, 45))
    /**
     * The low and high ratios default to 50 and 150. They are read through dynamicLoadControlMode
     * and dynamicLoadControlRatio respectively.
     */
    private val dynamicLowRatio = nestedItem.addSubItem(IntItem("dynamic_load_control_low_ratio", 50, true, 45))
    private val dynamicHighRatio = nestedItem.addSubItem(IntItem("dynamic_load_control_high_ratio", 150, true, 45))
    private val dynamicLowThreshold = nestedItem.addSubItem(IntItem("dynamic_load_control_low_threshold", 3000, true, 45))
    private val dynamicHighThreshold = nestedItem.addSubItem(IntItem("dynamic_load_control_high_threshold", 20000, true, 45))
    private val dynamicBufferRatio = nestedItem.addSubItem(IntItem("dynamic_load_control_buffer_ratio", 50, true, 45))
    private val dynamicTargetBuffer = nestedItem.addSubItem(IntItem("dynamic_load_control_target_buffer", 10000, true, 45))

    /**
     * These getters hand back the IntItem itself, so the caller reads the current value with get()
     * whenever it needs it. The ratio getters among them instead return a value already scaled to
     * a Double.
     */
    fun engineLoadControlEnable() = engineLoadControl
    fun engineLoadControlMinBuffer() = engineMinBuffer
    fun engineLoadControlMaxBuffer() = engineMaxBuffer
    fun engineLoadControlPlaybackBuffer() = enginePlaybackBuffer
    fun engineLoadControlRebufferBuffer() = engineRebufferBuffer
    /**
     * Reads engineBufferRatio: 50 gives 0.5. Here 1.0 is a Double literal, so unlike the Float
     * getters above, the result is a Double.
     */
    fun engineLoadControlMode() = engineBufferRatio.get() * 1.0 / 100
    fun engineLoadControlTargetBuffer() = engineTargetBuffer
    fun dynamicLoadControlEnable() = dynamicLoadControl
    fun dynamicLoadControlMinBuffer() = dynamicMinBuffer
    fun dynamicLoadControlMaxBuffer() = dynamicMaxBuffer
    fun dynamicLoadControlPlaybackBuffer() = dynamicPlaybackBuffer
    fun dynamicLoadControlRebufferBuffer() = dynamicRebufferBuffer
    /**
     * Reads dynamicLowRatio, so the default 50 gives 0.5.
     */
    fun dynamicLoadControlMode() = dynamicLowRatio.get() * 1.0 / 100
    /**
     * Reads dynamicHighRatio: the default 150 gives 1.5. Values above 100 are kept, so the result
     * can exceed 1.
     */
    fun dynamicLoadControlRatio() = dynamicHighRatio.get() * 1.0 / 100
    fun dynamicLoadControlLowThreshold() = dynamicLowThreshold
    fun dynamicLoadControlHighThreshold() = dynamicHighThreshold
    /**
     * Reads dynamicBufferRatio, so the default 50 gives 0.5.
     */
    fun dynamicLoadControlFactor() = dynamicBufferRatio.get() * 1.0 / 100
    fun dynamicLoadControlTargetBuffer() = dynamicTargetBuffer

    /**
     * Declares no members.
     */
    companion object
}
