/*
 * Creates each preload item during construction by passing it to nestedItem.addSubItem and keeping
 * the returned item, so the registration and this object's property point at the same item. Public
 * items are read directly as fields. Private ones are reached through accessors that either hand
 * out the item or answer its enable() as a Boolean, and several of those accessors read one item
 * under two names.
 */
package com.alvabex.tv.plugin.app.framework.settings.loadcontrol

import com.alvabex.storage.sp.item.IntItem
import com.alvabex.storage.sp.item.LongItem
import com.alvabex.storage.sp.item.NestedItem
import com.alvabex.storage.sp.util.SettingsDesc

/**
 * Video preload switches and timings, registered on the player's NestedItem. Switches are remote
 * integers (above 0 is on); times are in milliseconds.
 */
class PreloadSettings(nestedItem: NestedItem) {

    @SettingsDesc("沉浸页接口预加载方式（0为延迟）")
    val preloadCategoryType: IntItem = nestedItem.addSubItem(IntItem("preload_category_type", 0, true, 21))
    /**
     * Default 3000 ms, which is 3 seconds.
     */
    @SettingsDesc("长视频起播后多久预加载")
    val preloadLongStartTime: LongItem = nestedItem.addSubItem(LongItem("preload_long_start_time", 3000L, true, 21))
    /**
     * The three detail items below have their own keys and defaults of 0; nothing in this class
     * links one to another.
     */
    val detailPreload: IntItem = nestedItem.addSubItem(IntItem("detail_preload", 0, true, 21))
    val detailPreloadSwitch: IntItem = nestedItem.addSubItem(IntItem("detail_preload_switch", 0, true, 21))
    /**
     * The key detail_use_preloaded does not match the property name, so search by the key string
     * when tracing this value.
     */
    val usePreloadedSwitch: IntItem = nestedItem.addSubItem(IntItem("detail_use_preloaded", 0, true, 21))
    val releaseBeforePlay: IntItem = nestedItem.addSubItem(IntItem("release_before_play", 0, true, 21))
    val renderMonitorSwitch: IntItem = nestedItem.addSubItem(IntItem("render_monitor_switch", 0, true, 21))
    val reportEnable: IntItem = nestedItem.addSubItem(IntItem("preload_report_enable", 0, true, 21))
    val reportSetting: IntItem = nestedItem.addSubItem(IntItem("preload_report_setting", 0, true, 21))
    /**
     * Default 10000 ms, which is 10 seconds.
     */
    @SettingsDesc("剩余多久开始预加载下一集")
    val preloadRemainTime: LongItem = nestedItem.addSubItem(LongItem("preload_remain_time", 10000L, true, 21))
    @SettingsDesc("MDL开启方式（0关，1立即，其他延迟）")
    val mdlOpenMode: IntItem = nestedItem.addSubItem(IntItem("mdl_open_mode", 0, true, 21))
    /**
     * Default 5000 ms, which is 5 seconds; this class itself does not combine it with mdlOpenMode.
     */
    val mdlDelayMillis: LongItem = nestedItem.addSubItem(LongItem("mdl_delay_millis", 5000L, true, 21))
    /**
     * Default 0; the class stores the threshold only and compares it with nothing.
     */
    val deviceScoreThreshold: IntItem = nestedItem.addSubItem(IntItem("mdl_device_score_threshold", 0, true, 21))

    /**
     * The items from here on are private, so outside code reaches them only through the accessors
     * at the end of the class.
     */
    private val videoModelEnable: IntItem = nestedItem.addSubItem(IntItem("video_model_enable", 0, true, 21))
    private val videoModelCache: IntItem = nestedItem.addSubItem(IntItem("video_model_cache", 0, true, 21))
    private val smallVideoPreloadApi: IntItem = nestedItem.addSubItem(IntItem("small_video_preload_api", 0, true, 21))
    @SettingsDesc("小视频预加载触发方式（1起播后延迟，2剩余时长）")
    private val smallVideoPreloadTrigger: IntItem = nestedItem.addSubItem(IntItem("small_video_preload_trigger", 0, true, 21))
    /**
     * Default 3000 ms, which is 3 seconds.
     */
    private val smallVideoPreloadTime: LongItem = nestedItem.addSubItem(LongItem("small_video_preload_time", 3000L, true, 21))
    private val smallVideoPreload: IntItem = nestedItem.addSubItem(IntItem("small_video_preload", 0, true, 21))
    private val preloadStat: IntItem = nestedItem.addSubItem(IntItem("preload_stat", 0, true, 21))
    private val startPositionPreload: IntItem = nestedItem.addSubItem(IntItem("start_position_preload", 0, true, 21))
    private val mdlLoadSuccessReport: IntItem = nestedItem.addSubItem(IntItem("mdl_load_success_report", 0, true, 21))
    private val osPlayerPreload: IntItem = nestedItem.addSubItem(IntItem("os_player_preload", 0, true, 21))
    /**
     * Stored under the key preload_strategy, which differs from the property name;
     * preloadStrategy() hands it out.
     */
    @SettingsDesc("沉浸页预加载策略（1起播后延迟，2剩余时长）")
    private val immersivePreloadStrategy: IntItem = nestedItem.addSubItem(IntItem("preload_strategy", 0, true, 21))
    /**
     * Key preload_time, default 5000 ms (5 seconds); preloadTime() hands it out.
     */
    private val immersivePreloadTime: LongItem = nestedItem.addSubItem(LongItem("preload_time", 5000L, true, 21))
    private val newPreloader: IntItem = nestedItem.addSubItem(IntItem("use_new_preloader", 0, true, 21))
    private val videoPreloadManager: IntItem = nestedItem.addSubItem(IntItem("use_video_preload_manager", 0, true, 21))
    private val preloadSet: IntItem = nestedItem.addSubItem(IntItem("preload_set_enable", 0, true, 21))
    private val feedPreload: IntItem = nestedItem.addSubItem(IntItem("feed_preload_enable", 0, true, 21))
    private val streamPreload: IntItem = nestedItem.addSubItem(IntItem("stream_preload_enable", 0, true, 21))
    private val preloadList: IntItem = nestedItem.addSubItem(IntItem("use_preload_list", 0, true, 21))
    private val smartPreload: IntItem = nestedItem.addSubItem(IntItem("smart_preload", 0, true, 21))
    private val adjacentPreload: IntItem = nestedItem.addSubItem(IntItem("adjacent_preload", 0, true, 21))
    private val followingPreload: IntItem = nestedItem.addSubItem(IntItem("following_preload", 0, true, 21))
    private val preloadService: IntItem = nestedItem.addSubItem(IntItem("use_preload_service", 0, true, 21))
    private val listPreload: IntItem = nestedItem.addSubItem(IntItem("list_preload", 0, true, 21))

    /**
     * These accessors return the item itself rather than its value, so callers read the value and
     * the item's other members through it.
     */
    fun a(): IntItem = videoModelEnable
    fun b(): IntItem = videoModelCache
    fun n(): IntItem = smallVideoPreloadApi
    fun o(): IntItem = smallVideoPreloadTrigger
    fun p(): LongItem = smallVideoPreloadTime
    /**
     * Unlike its neighbours, q() returns the result of enable() instead of the item.
     */
    fun q(): Boolean = smallVideoPreload.enable()
    fun preloadStatSetting(): IntItem = preloadStat
    fun startPositionPreloadSetting(): IntItem = startPositionPreload
    fun reportMdlLoadSuccess(): IntItem = mdlLoadSuccessReport
    fun enableOsPlayerPreload(): IntItem = osPlayerPreload
    fun preloadStrategy(): IntItem = immersivePreloadStrategy
    fun preloadTime(): LongItem = immersivePreloadTime

    /**
     * This pair reads the same item, newPreloader, so both give the same answer for the same
     * stored value. The same holds for the next pair and for isEnabled with isPreloadEnabled.
     */
    fun useNewPreloader(): Boolean = newPreloader.enable()
    fun isNewPreloadEnabled(): Boolean = newPreloader.enable()
    fun useVideoPreloadManager(): Boolean = videoPreloadManager.enable()
    fun isVideoPreloadManagerEnabled(): Boolean = videoPreloadManager.enable()
    fun isPreloadSetEnabled(): Boolean = preloadSet.enable()
    fun isEnabled(): Boolean = feedPreload.enable()
    fun isPreloadEnabled(): Boolean = feedPreload.enable()
    /**
     * From here each function reads an item of its own, so switching one item off changes no other
     * function's answer.
     */
    fun isStreamPreloadEnabled(): Boolean = streamPreload.enable()
    fun usePreloadList(): Boolean = preloadList.enable()
    fun isSmartPreload(): Boolean = smartPreload.enable()
    fun isAdjacentPreloadEnabled(): Boolean = adjacentPreload.enable()
    fun isFollowingPreloadEnabled(): Boolean = followingPreload.enable()
    fun usePreloadService(): Boolean = preloadService.enable()
    fun isListPreloadEnabled(): Boolean = listPreload.enable()
}
