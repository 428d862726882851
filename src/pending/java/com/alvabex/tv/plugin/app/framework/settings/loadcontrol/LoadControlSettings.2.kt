package com.alvabex.tv.plugin.app.framework.settings.loadcontrol

import com.alvabex.storage.sp.item.IntItem
import com.alvabex.storage.sp.item.LongItem
import com.alvabex.storage.sp.item.NestedItem
import com.alvabex.storage.sp.util.SettingsDesc

/**
 * Every item is registered on the shared nestedItem when this class is constructed, so each key
 * string must stay unique within that nested group.
 */
class LoadControlSettings(
    nestedItem: NestedItem
) {

    @SettingsDesc("生成videoModel 优化，保存在streamBean 中")
    val parseVideoModelOpt = nestedItem.addSubItem(
        IntItem(
            "parse_video_model_opt",
            0,
            true,
            21
        )
    )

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
     * The item stays private so callers only ever see its enable() result, never the raw integer.
     */
    fun isPreloadVideoRefactorEnabled() = preloadVideoRefactor.enable()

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
     * The preloadLongVideoDetail* items share sync mode 1 with the refactor switch, so a changed
     * value is applied together on cold launch rather than mid-session.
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
     * Defaults to 15_000, a point counted forward from the start of playback.
     */
    @SettingsDesc("长视频预加载正数加载时间点")
    val preloadLongVideoDetailStartTime = nestedItem.addSubItem(
        LongItem("preload_long_video_detail_start_time", 15_000, true, 45)
    ).setValueSyncMode(
        1
    )

    /**
     * Defaults to 300_000, a point counted backward from the end, so it pairs with the forward
     * start time above rather than replacing it.
     */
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
     * Only 0, 1 and 2 are listed. Any other value falls outside the documented strategies.
     */
    @SettingsDesc("预加载策略调整,0:默认值,1:正向计时，2:倒计时")
    val shortVideoPreLoadCategoryType = nestedItem.addSubItem(
        IntItem("short_video_pre_load_category_type", 0, true, 45)
    ).setValueSyncMode(
        1
    )

    /**
     * Read only when shortVideoPreLoadCategoryType is 1 or 2. With the default 0, this 15000 has
     * no effect.
     */
    @SettingsDesc("预加载时间调整，只有预加载策略为1和2才有用")
    val shortVideoPreLoadCategoryTypeTime = nestedItem.addSubItem(
        LongItem("short_video_pre_load_category_type_time", 15000, true, 45)
    ).setValueSyncMode(
        1
    )

    companion object

}
