/*
 * Registers the anti-addiction settings in the "plugin_setting" store, all as sub-items of one
 * nested "anti_addiction_config" item. Each public field is lateinit and is assigned only inside
 * addItems, so reading a field before addItems has run throws
 * UninitializedPropertyAccessException. Durations are in milliseconds and counts are plain
 * integers. Each default is given as a product of Int literals, and each of these products fits in
 * an Int.
 */
package com.alvabex.tv.plugin.antiaddiction.settings

import com.alvabex.storage.sp.BaseSettings
import com.alvabex.storage.sp.item.IntItem
import com.alvabex.storage.sp.item.LongItem
import com.alvabex.storage.sp.item.NestedItem
import com.alvabex.storage.sp.util.SettingsDesc
import com.alvabex.tv.plugin.common.app.AbsPluginApplication

object AntiAddictionSettings : BaseSettings(AbsPluginApplication.getInst(), "plugin_setting", false) {

    /**
     * 功能总开关
     */
    @SettingsDesc("防沉迷-功能总开关")
    lateinit var enable: IntItem

    /**
     * Toast展示的时间(毫秒）
     */
    @SettingsDesc("防沉迷-Toast展示的时间(毫秒)")
    lateinit var toastShowTime: LongItem

    /**
     * 冷启动多久内不展示(毫秒)
     */
    @SettingsDesc("防沉迷-冷启动多久内不展示(毫秒)")
    lateinit var coldBootTimeLimit: LongItem

    /**
     * 防沉迷详情接口轮询间隔（毫秒）
     */
    @SettingsDesc("防沉迷-防沉迷详情接口轮询间隔(毫秒)")
    lateinit var requestDetailTimeInterval: LongItem

    /**
     * 防沉迷数据在过了这个时间之后失效
     */
    @SettingsDesc("防沉迷-防沉迷数据过期时间(毫秒)")
    lateinit var detailEffectiveTime: LongItem

    /**
     * 退后台限制时间，毫秒
     */
    @SettingsDesc("防沉迷-退后台时间限制(毫秒)")
    lateinit var backgroundTimeLimit: LongItem

    /**
     * 防沉迷操作遥控器的时间限制
     */
    @SettingsDesc("防沉迷-遥控器操作时间限制(毫秒)")
    lateinit var keyCodeTimeLimit: LongItem

    /**
     * 定时上报观看时长的间隔(毫秒)
     */
    @SettingsDesc("防沉迷-定时上报观看时长的间隔(毫秒)")
    lateinit var uploadTimeInterval: LongItem


    /**
     * 最多展示次数
     */
    @SettingsDesc("防沉迷-「单次」视频+toast最多展示次数")
    lateinit var maxShowCount: IntItem

    /**
     * 每天视频最多展示次数
     */
    @SettingsDesc("防沉迷-「每天」视频最多展示次数")
    lateinit var maxVideoShowCount: IntItem

    /**
     * Defaults to 1, set in addItems.
     */
    @SettingsDesc("防沉迷-「单次累计时长」Toast最多展示次数")
    lateinit var maxToastShowCountSingleTime: IntItem

    @SettingsDesc("防沉迷-「当日累计时长」Toast最多展示次数")
    lateinit var maxToastShowCountDailyAccumulation: IntItem

    /**
     * 两次防沉迷提醒最小间隔时间
     */
    @SettingsDesc("防沉迷-两次防沉迷提醒最小间隔时间(毫秒)")
    lateinit var minShowInterval: LongItem

    /**
     * 按键结束后多久再次尝试展示防沉迷Toast
     */
    @SettingsDesc("防沉迷-按键结束后多久再次尝试展示防沉迷Toast(毫秒)")
    lateinit var showToastAfterKeyCode: LongItem

    /**
     * Every item gets its key, its default, then the same two trailing arguments, true and 23. A
     * new setting follows this pattern and must also be assigned here, or its lateinit field stays
     * unset.
     */
    override fun addItems() {
        // The nested item is created first because every sub-item below is attached to it through
        // addSubItem.
        val antiAddictionConfig = addItem(NestedItem("anti_addiction_config"))

        enable = antiAddictionConfig.addSubItem(IntItem("aa_enable", 1, true, 23))
        // 5 * 1000 = 5,000 ms, so a toast shows for 5 seconds by default.
        toastShowTime = antiAddictionConfig.addSubItem(LongItem("aa_toast_show_time", 5 * 1000, true, 23))
        // 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
        coldBootTimeLimit =
            antiAddictionConfig.addSubItem(LongItem("aa_cold_boot_time_limit", 30 * 60 * 1000, true, 23))
        requestDetailTimeInterval =
            antiAddictionConfig.addSubItem(LongItem("aa_request_detail_ime_interval", 10 * 60 * 1000, true, 23))
        // 15 minutes by default, longer than the 10 minute polling interval above, so under the
        // defaults a new poll is due before the detail data expires.
        detailEffectiveTime =
            antiAddictionConfig.addSubItem(LongItem("aa_detail_effective_time", 15 * 60 * 1000, true, 23))
        // Both this limit and the remote-control limit below default to 5 * 60 * 1000 = 300,000
        // ms, which is 5 minutes.
        backgroundTimeLimit =
            antiAddictionConfig.addSubItem(LongItem("aa_background_time_limit", 5 * 60 * 1000, true, 23))
        keyCodeTimeLimit =
            antiAddictionConfig.addSubItem(LongItem("aa_key_code_time_limit", 5 * 60 * 1000, true, 23))
        uploadTimeInterval =
            antiAddictionConfig.addSubItem(LongItem("aa_upload_time_interval", 10 * 60 * 1000, true, 23))

        // Both show-count limits default to 2.
        maxShowCount = antiAddictionConfig.addSubItem(IntItem("aa_max_show_count", 2, true, 23))
        maxVideoShowCount =
            antiAddictionConfig.addSubItem(IntItem("aa_max_video_show_count", 2, true, 23))
        maxToastShowCountSingleTime =
            antiAddictionConfig.addSubItem(
                IntItem(
                    "aa_max_toast_show_count_single_time",
                    1,
                    true,
                    23
                )
            )
        maxToastShowCountDailyAccumulation =
            antiAddictionConfig.addSubItem(
                IntItem(
                    "aa_max_toast_show_count_daily_accumulation",
                    1,
                    true,
                    23
                )
            )

        // 1,800,000 ms by default, which is 30 minutes between two reminders.
        minShowInterval =
            antiAddictionConfig.addSubItem(LongItem("aa_min_show_interval", 30 * 60 * 1000, true, 23))
        // 60 * 1000 = 60,000 ms, which is one minute after the last key press.
        showToastAfterKeyCode =
            antiAddictionConfig.addSubItem(
                LongItem(
                    "aa_show_toast_after_key_code",
                    60 * 1000,
                    true,
                    23
                )
            )
    }

    fun initItems() {

    }
}
