package com.alvabex.tv.plugin.common.settings;
import android.os.Build;
import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.BooleanItem;
import com.alvabex.storage.sp.item.IItem;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.LongItem;
import com.alvabex.storage.sp.item.NestedItem;
import com.alvabex.storage.sp.item.StringItem;
import com.alvabex.storage.sp.item.StringSetItem;
import com.alvabex.storage.sp.util.SettingsDesc;
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.app.framework.settings.VideoCostOptimizeItem;
import com.alvabex.tv.plugin.app.framework.settings.loadcontrol.LoadControlSettings;
import com.alvabex.tv.plugin.app.framework.settings.loadcontrol.PreloadSettings;
import com.alvabex.tv.plugin.app.framework.settings.enginedynamic.EngineDynamicOptions;
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public final class PluginSettings extends BaseSettings {
    @SettingsDesc("\u5e7f\u544a\u56fe\u7247\u6b63\u5219\u5339\u914dtos")
    public StringItem adImageTosPattern;
    @SettingsDesc("\u7f51\u7edc\u6d4b\u901f\u81ea\u52a8\u6e05\u6670\u5ea6\u53ea\u964d\u4e0d\u5347")
    public BooleanItem autoResolutionDoNotUpgrade;
    @SettingsDesc("\u7f51\u7edc\u6d4b\u901f\u81ea\u52a8\u6e05\u6670\u5ea6\u665a\u9ad8\u5cf0\u65f6720P\u9650\u5236")
    public BooleanItem autoResolutionPeakTimeLimit;
    @SettingsDesc("\u6295\u5c4fsettings")
    public StringItem castConfig;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuArea;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEmojiEnable;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEnable;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEnableMock;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEnableOfLelink;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEnableOfLowerDevice;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuFontAlpha;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuFontSize;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public StringItem castDanmakuLowDeviceSettings;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuUiPadding;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuUiSpeed;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuWsEnable;
    @SettingsDesc("\u662f\u5426\u63d0\u524d\u52a0\u8f7d\u6295\u5c4f\u63d2\u4ef6")
    public IntItem castPluginLoadOpt;
    @SettingsDesc("\u662f\u5426\u5f00\u542f\u6295\u5c4f\u8d77\u64ad\u4f18\u5316")
    public IntItem castStartOpt;
    @SettingsDesc("\u64ad\u653e\u65e5\u5fd7CHECK_VRENDER_QUEUE")
    public IntItem checkPlayerRenderQueue;
    @SettingsDesc("\u5c4f\u4fdd\u6d88\u5931\u540e\u662f\u5426\u4e0d\u81ea\u52a8\u64ad\u653e")
    public IntItem dreamInterruptVideo;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300dHDMI \u6d4b\u8bd5\u57cb\u70b9\u662f\u5426\u5f00\u5173")
    public BooleanItem invalidWatchHdmiTestEnable;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u5355\u65e5\u9891\u63a7")
    public IntItem invalidWatchMaxCountPerDay;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u5355\u6b21\u542f\u52a8\u9891\u63a7")
    public IntItem invalidWatchMaxCountPerLaunch;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u97f3\u7b26\u52a8\u753b\u5f00\u5173")
    public BooleanItem invalidWatchMusicAniEnable;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u5cf0\u503c\u671f\u89e6\u53d1\u89c6\u9891\u4e2a\u6570")
    public IntItem invalidWatchTriggerPeakTimeVideoCount;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u5cf0\u503c\u671f\u89e6\u53d1\u89c2\u770b\u65f6\u957f")
    public IntItem invalidWatchTriggerPeakTimeWatchDurationMin;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u89e6\u53d1\u89c6\u9891\u4e2a\u6570")
    public IntItem invalidWatchTriggerVideoCount;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u89e6\u53d1\u89c2\u770b\u65f6\u957f")
    public IntItem invalidWatchTriggerWatchDurationMin;
    @SettingsDesc("\u662f\u5426\u5f00\u542f\u7f51\u7edc\u6d4b\u901f\u5185\u6d4b\u7801\u7387\u63d0\u793atoast")
    public BooleanItem isNetSpeedBitrateToast;
    @SettingsDesc("\u662f\u5426\u5f00\u542f\u7f51\u7edc\u6d4b\u901f\u81ea\u52a8\u6e05\u6670\u5ea6")
    public BooleanItem isUseNetSpeedAutoResolution;
    @SettingsDesc("lelink\u6295\u5c4f\u627f\u63a5\u5f00\u5173")
    public IntItem lelinkCastLandingEnable;
    @SettingsDesc("\u662f\u5426\u63d0\u524d\u52a0\u8f7d\u6295\u5c4f\u63d2\u4ef6")
    public IntItem lelinkPluginLoadOpt;
    @SettingsDesc("\u4e50\u64ad\u8fdb\u7a0b\u4fdd\u6d3b\u4f18\u5316\u5f00\u5173")
    public IntItem lelinkProcessKeepAliveOpt;
    @SettingsDesc("\u767b\u9646\u5237\u65b0\u7b56\u7565\u5f00\u5173")
    public IntItem loginRefreshStrategy;
    public IntItem mAStringAppendFixEnabledX;
    @SettingsDesc("\u8f6f\u89e3AV\u4f18\u5316\u5f00\u5173")
    public IntItem mAVSyncRefine;
    public IntItem mAccountQrCodeLoginCheckTime;
    public IntItem mAccountQrCodeLoginCheckTimeFloat;
    public StringItem mAccountQrCodeLoginHint;
    public StringItem mAccountQrCodeLoginHintType;
    public StringItem mAdTrackerConfig;
    public IntItem mAnimatorDowngrade;
    @SettingsDesc("\u6a2a\u7ad6\u5c4f\u300c\u64ad\u63a7\u3001\u8d77\u64ad\uff0c\u80cc\u666f\uff0c\u5c01\u9762\u300d\u7b56\u7565\u5f00\u5173")
    public IntItem partitionVideoProportion;

    /**
     * Registers every setting item. Top-level items go through addItem; the rest are added with
     * addSubItem to a NestedItem, and they belong to whichever group local they are added to, not
     * to whichever group the nearby lines use. The fields are assigned only here, so they stay
     * null until this method has run. Each key string is the name the value is stored and looked
     * up under, so it must stay exactly as written, even where it differs from the field name. A
     * changed key no longer matches values kept under the old one. After the key and the default,
     * each constructor takes a flag and a number whose meaning lies in the item classes. When
     * copying a neighbouring line, keep both of them as well.
     */
    @Override
    protected void addItems() {
        // The span is closed on line 1068. Both calls must use the same two strings, or the end
        // will not pair with this start.
        LaunchTraceUtils.startSpan("START_UP", "period_plugin_settings");
        NestedItem plgChannel = (NestedItem) addItem(new NestedItem("pkg_channel_config"));
        // The cast applies to what setValueSyncMode returns, so that call must return an IntItem,
        // or startup fails with a ClassCastException. Some lines (627–634, 884, 979–988, 1000,
        // 1077, 1088) call setValueSyncMode on the new item before addSubItem; in those lines the
        // cast applies to what addSubItem returns.
        mTclRotateEnable = (IntItem) plgChannel.addSubItem(new IntItem("enable_tcl_rotate_screen", 0, true, 52)).setValueSyncMode(1);
        mHisenseRotateEnable = (IntItem) plgChannel.addSubItem(new IntItem("enable_hisenese_rotate_screen", 0, true, 52)).setValueSyncMode(1);
        mKillBackground = (IntItem) plgChannel.addSubItem(new IntItem("kill_background", 0, true, 20));
        // The default is -1, not the 0 or 1 used by the neighbouring flags. A check for == 0 or ==
        // 1 matches neither until another value is stored.
        mHideWatchCount = (IntItem) plgChannel.addSubItem(new IntItem("hide_watch_digg_count", -1, true, 52));
        mHideDetailRecommend = (IntItem) plgChannel.addSubItem(new IntItem("hide_lv_detail_recommend", 0, true, 36));
        mHideMenu = (IntItem) plgChannel.addSubItem(new IntItem("hide_menu", 0, true, 36));
        // The default is -1, so a test for 0 or for 1 fails while the default is in effect.
        mHideSearch = (IntItem) plgChannel.addSubItem(new IntItem("hide_search", -1, true, 36));
        mFinishHisenseDirectly = (IntItem) plgChannel.addSubItem(new IntItem("finish_hisense_directly", 1, true, 52)).setValueSyncMode(1);
        mEnableDDCThrashAnim = (IntItem) plgChannel.addSubItem(new IntItem("enable_ddc_thrash_anim", 0, true, 28));
        mEnableSendActionBroadcast2Launcher = (IntItem) plgChannel.addSubItem(new IntItem("enable_send_action_broadcast_to_launcher", 0, true, 28));
        mForceStopProcess = (IntItem) plgChannel.addSubItem(new IntItem("force_stop_process", 0, true, 20));
        mHwUnionLoginEnable = (IntItem) plgChannel.addSubItem(new IntItem("hw_union_login_enable", 1, true, 26)).setValueSyncMode(1);
        NestedItem techConfig = (NestedItem) addItem(new NestedItem("tv_tech_config"));
        mSendDeviceRatingEventTimeGap = (IntItem) techConfig.addSubItem(new IntItem("send_device_rating_event_time_gap_hour", 1, true, 30)).setValueSyncMode(1);
        mEnableDeviceRatingEvent = (IntItem) techConfig.addSubItem(new IntItem("enable_device_rating_event", 1, true, 30)).setValueSyncMode(1);
        mEnableLottieFrameEvent = (IntItem) techConfig.addSubItem(new IntItem("enable_lottie_rating_event", 1, true, 30)).setValueSyncMode(1);
        lelinkProcessKeepAliveOpt = (IntItem) techConfig.addSubItem(new IntItem("lelink_process_keep_alive_opt", 0, true, 53));
        castPluginLoadOpt = (IntItem) techConfig.addSubItem(new IntItem("cast_plugin_load_opt", 1, true, 49));
        lelinkPluginLoadOpt = (IntItem) techConfig.addSubItem(new IntItem("lelink_plugin_load_opt", 0, true, 49));
        mEnableECLiveNewUIPerformance = (IntItem) techConfig.addSubItem(new IntItem("new_ui_performance_collect", 0, true, 34));
        mEnableXiaoAi = (IntItem) techConfig.addSubItem(new IntItem("enable_xiaoai", 1, true, 34));
        mEnableTCLVoice = (IntItem) techConfig.addSubItem(new IntItem("enable_tcl_voice", 1, true, 36));
        // The default is 0 only when Build.BRAND is non-null and its lower-cased form contains the
        // matched substring. A null brand gets 1. The null test must stay before toLowerCase,
        // which would throw on null. The brand is read once, when this line runs.
        mEnableVoiceFocus = (IntItem) techConfig.addSubItem(new IntItem("enable_voice_focus", (Build.BRAND == null || !Build.BRAND.toLowerCase().contains("hisense")) ? 1 : 0, true, 36));
        mSwitchVideoFreq = (IntItem) techConfig.addSubItem(new IntItem("switch_video_freq", 0, true, 34));
        mDelayDismissVideoCover = (IntItem) techConfig.addSubItem(new IntItem("delay_dismiss_video_cover", 0, true, 34));
        mDelayDismissSmallVideoCover = (IntItem) techConfig.addSubItem(new IntItem("delay_dismiss_small_video_cover", 0, true, 34));
        mDismissSmallVideoCoverWithAnim = (LongItem) techConfig.addSubItem(new LongItem("dismiss_small_video_cover_anim_duration", 0L, true, 45));
        mNewNetworkTester = (IntItem) techConfig.addSubItem(new IntItem("new_network_tester", 1, true, 34));
        mEnableImmersiveRefactor = (IntItem) techConfig.addSubItem(new IntItem("enable_immersive_svscene_refactor", 0, true, 30)).setValueSyncMode(1);
        mUserNewFeedGsonParseUtil = (IntItem) techConfig.addSubItem(new IntItem("enable_need_feed_gson_parse", 0, true, 30)).setValueSyncMode(1);
        mNoPreloadViewPagerOpt = (IntItem) techConfig.addSubItem(new IntItem("enable_preload_view_pager_opt", 0, true, 34));
        // An empty, modifiable set is the default. The raw (Set) cast only satisfies the
        // constructor's generic parameter.
        Set<String> value = new HashSet<>();
        mCancleableUrls = (StringSetItem) techConfig.addSubItem(new StringSetItem("cancleable_urls", (Set) value, true, 34));
        mEnableUrlReplaceHost = (IntItem) techConfig.addSubItem(new IntItem("enable_url_replace_host", 1, true, 27)).setValueSyncMode(0);
        mEnableRecParams = (IntItem) techConfig.addSubItem(new IntItem("enable_rec_params", 1, true, 20));
        mSensorDisable = (IntItem) techConfig.addSubItem(new IntItem("sensor_disable", 1, true, 33));
        mEnableToastCompat = (IntItem) techConfig.addSubItem(new IntItem("toast_compat", 1, true, 33));
        mEnableToastFix = (IntItem) techConfig.addSubItem(new IntItem("toast_fix", 0, true, 33));
        mLowPriorityOpt = (IntItem) techConfig.addSubItem(new IntItem("low_priority_opt_plugin", 0, true, 33));
        mPreloadOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_preload_opt_plugin", 0, true, 42)).setValueSyncMode(1);
        mQualityCategoryOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_category_opt_v1", 0, true, 42)).setValueSyncMode(1);
        mQualityInnerCategoryOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_inner_category_opt_v1", 0, true, 42)).setValueSyncMode(1);
        mLottieOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_lottie_opt", 0, true, 42)).setValueSyncMode(1);
        mAnimatorDowngrade = (IntItem) techConfig.addSubItem(new IntItem("quality_animator_downgrade", 0, true, 42)).setValueSyncMode(1);
        mQualityFrescoCacheCleanOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_fresco_cache_opt_v1", 0, true, 42));
        mSettingsRecursionOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_settings_recursion", 1, true, 42)).setValueSyncMode(1);
        mCategorySPPreload = (IntItem) techConfig.addSubItem(new IntItem("quality_category_sp_preload", 0, true, 42)).setValueSyncMode(1);
        mQualityLaunchTeenOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_launch_teen_opt", 0, true, 42)).setValueSyncMode(1);
        mQualityLaunchVipOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_launch_vip_opt", 0, true, 42)).setValueSyncMode(1);
        mQualityLaunchScopeOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_launch_scope_opt", 0, true, 42)).setValueSyncMode(1);
        mReverseLaunch = (IntItem) techConfig.addSubItem(new IntItem("reverse_launch", 0, true, 33)).setValueSyncMode(1);
        mPreloadFallback = (IntItem) techConfig.addSubItem(new IntItem("preload_fallback", 0, true, 33)).setValueSyncMode(1);
        mReverseLaunchTime = (IntItem) techConfig.addSubItem(new IntItem("reverse_launch_time", 500, true, 33)).setValueSyncMode(1);
        mLaunchVideoContextViewOpt = (IntItem) techConfig.addSubItem(new IntItem("launch_video_view_opt", 0, true, 33));
        mViewInflateOpt = (IntItem) techConfig.addSubItem(new IntItem("view_inflate_opt", 0, true, 33));
        mLaunchLogicUserOpt = (IntItem) techConfig.addSubItem(new IntItem("launch_logic_user_opt", 0, true, 33));
        mPreloadImmersiveDataEnable = (IntItem) techConfig.addSubItem(new IntItem("preload_immersive_data", 0, true, 33));
        mPreloadCoverOnPlugin = (IntItem) techConfig.addSubItem(new IntItem("preload_cover_on_plugin", 0, true, 33));
        mPreloadCheckOpenApi = (IntItem) techConfig.addSubItem(new IntItem("preload_check_open_api", 1, true, 33));
        mPreloadRetry = (IntItem) techConfig.addSubItem(new IntItem("preload_retry", 1, true, 33));
        mFeedPreloadLockOpt = (IntItem) techConfig.addSubItem(new IntItem("feed_preload_lock_opt", 1, true, 42)).setValueSyncMode(1);
        mPluginIpcOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_plugin_ipc_opt", 0, true, 42)).setValueSyncMode(1);
        mReduceLayoutHierarchyEnabled = (IntItem) techConfig.addSubItem(new IntItem("reduce_layout_hierarchy_enabled", 0, true, 22));
        mResetAnimatorDurationScaleEnabled = (IntItem) techConfig.addSubItem(new IntItem("reset_animator_duration_scale", 0, true, 23));
        mMuteEnabled = (IntItem) techConfig.addSubItem(new IntItem("mute_enabled", 1, true, 23));
        mHomeSceneDelayInitTime = (IntItem) techConfig.addSubItem(new IntItem("home_scene_delay_init_time", 5000, true, 22));
        mFullScreenBoardDelayInit = (IntItem) techConfig.addSubItem(new IntItem("full_screen_board_delay_init", 1, true, 22)).setValueSyncMode(1);
        mPreloadFeedDataEnable = (IntItem) techConfig.addSubItem(new IntItem("preload_feed_data", 1, true, 22)).setValueSyncMode(1);
        mVideoRenderMonitorEnable = (IntItem) techConfig.addSubItem(new IntItem("video_render_monitor_enable", 1, true, 22)).setValueSyncMode(1);
        mUrlRequestMonitorEnable = (IntItem) techConfig.addSubItem(new IntItem("url_request_monitor_enable", 1, true, 22)).setValueSyncMode(1);
        mPageScrollFpsMonitorEnable = (IntItem) techConfig.addSubItem(new IntItem("page_scroll_fps_monitor_enable", 0, true, 22));
        mUpmAuthOptEnable = (IntItem) techConfig.addSubItem(new IntItem("upm_auth_opt_enable", 1, true, 22)).setValueSyncMode(1);
        mUpmAuthOptMinDuration = (IntItem) techConfig.addSubItem(new IntItem("upm_auth_opt_min_duration", 300, true, 22));
        mWebViewPreInit = (IntItem) techConfig.addSubItem(new IntItem("webview_pre_init", 0, true, 20));
        mDisableWebViewVideoPoster = (IntItem) techConfig.addSubItem(new IntItem("webview_video_poster_image_disable", 1, true, 25));
        mOttRepairDelayTimeX = (IntItem) techConfig.addSubItem(new IntItem("x_ott_repair_delay_time", 60000, true, 22));
        mMediaCodecCrashTryFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_media_codec_crash_try_fix_enabled", 1, true, 22));
        mSkPaintCrashTryFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_skpaint_crash_try_fix_enabled", 1, true, 22));
        mSkPaintListCacheLengthX = (IntItem) techConfig.addSubItem(new IntItem("x_skpaint_list_cache_length", 50, true, 22));
        mChanghongViewAttachFixEnable = (IntItem) techConfig.addSubItem(new IntItem("changhong_view_attach_crash_fix_enable", 0, true, 31)).setValueSyncMode(1);
        mAStringAppendFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_astring_append_fix", 0, true, 31));
        mEglBadAllocFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_egl_bad_alloc_fix", 0, true, 31));
        mAndroid6ProxyFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_android6_proxy_fix", 0, true, 31));
        mMediaCodecDeleteFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_media_codec_delete_fix", 0, true, 31));
        mScanWalkFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_scan_walk_fix", 0, true, 31));
        mCreateRenderLayerFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("x_create_render_layer_fix", 0, true, 31));
        mSysOptimizerenable = (IntItem) techConfig.addSubItem(new IntItem("m_sys_optimizer", 0, true, 40));
        mUseMemEnable = (IntItem) techConfig.addSubItem(new IntItem("m_use_mem_enable", 0, true, 40));
        mUseDiskEenable = (IntItem) techConfig.addSubItem(new IntItem("m_use_disk_enable", 0, true, 40));
        mUseCpuEnable = (IntItem) techConfig.addSubItem(new IntItem("m_use_cpu_enable", 0, true, 40));
        mFixLoadDexCrashForGc4Enabled = (IntItem) techConfig.addSubItem(new IntItem("m_fix_load_dex_crash_for_gc_4_enabled", 0, true, 40));
        // The hyphen after the leading "m" is part of this key. Neighbouring keys use '_' instead.
        mFixCocurrentGcCrashEnabled = (IntItem) techConfig.addSubItem(new IntItem("m-fix_cocurrent_gc_crash_enabled", 0, true, 40));
        mFixAcodecCheckCrash45Enabled = (IntItem) techConfig.addSubItem(new IntItem("m_fix_acodec_check_crash_45_enabled", 0, true, 40));
        mFixDynamicProxyCrashEnabled = (IntItem) techConfig.addSubItem(new IntItem("fix_dynamic_proxy_crash_enable", 0, true, 40));
        mVmAdjustHsLimitEnabledX = (IntItem) techConfig.addSubItem(new IntItem("vm_adjust_hslimit_enable", 0, true, 57)).setValueSyncMode(1);
        mVmReportGcStatusEnabledX = (IntItem) techConfig.addSubItem(new IntItem("vm_report_gcstatus_enable", 0, true, 57)).setValueSyncMode(1);
        mVmGcAbExperimentEnabled = (IntItem) techConfig.addSubItem(new IntItem("vm_gc_ab_exp_enable", 1, true, 57)).setValueSyncMode(1);
        mTclSurfaceControlFixEnabledX = (IntItem) techConfig.addSubItem(new IntItem("tclsc_fix_enable", 0, true, 57)).setValueSyncMode(1);
        mUpmAuthWaitTime = (IntItem) techConfig.addSubItem(new IntItem("upm_auth_wait_time", 200, true, 29));
        mLaunchMessageScheduler = (IntItem) techConfig.addSubItem(new IntItem("launch_message_scheduler", 0, true, 22));
        mPreloadResCleanEnable = (IntItem) techConfig.addSubItem(new IntItem("preload_res_clean", 1, true, 22));
        mFrescoResizeOption = (IntItem) techConfig.addSubItem(new IntItem("fresco_resize_option_enable", 0, true, 22));
        mFrescoDiskCacheOpt = (IntItem) techConfig.addSubItem(new IntItem("fresco_disk_cache_opt", 0, true, 42));
        mBlockLogicOpt = (IntItem) techConfig.addSubItem(new IntItem("block_logic_opt", 0, true, 22));
        // The default is -1, outside 0/1, so it can be told apart from both an explicit 0 and an
        // explicit 1. The same applies on line 217.
        mPluginTestLocalExpEnable = (IntItem) techConfig.addSubItem(new IntItem("key_ab_client_plugin_test_local_exp", -1, true, 16));
        mPluginTestLibraExpEnable = (IntItem) techConfig.addSubItem(new IntItem("key_ab_client_plugin_test_libra_exp", -1, true, 16));
        mFixedWidthTimeView = (IntItem) techConfig.addSubItem(new IntItem("fixed_width_time_view", 0, true, 44)).setValueSyncMode(1);
        mSimpleMediaViewPoolSize = (IntItem) techConfig.addSubItem(new IntItem("simple_media_view_pool_size", 0, true, 44)).setValueSyncMode(1);
        mFirstFrame4ShortVideo = (IntItem) techConfig.addSubItem(new IntItem("first_frame_for_short_video", 0, true, 44)).setValueSyncMode(1);
        mFirstFrame4ShortVideoAnim = (IntItem) techConfig.addSubItem(new IntItem("first_frame_for_short_video_anim", 1, true, 44)).setValueSyncMode(1);
        mLayerOpt2 = (IntItem) techConfig.addSubItem(new IntItem("layer_opt_2", 0, true, 44)).setValueSyncMode(1);
        mSlideImagePreRender = (IntItem) techConfig.addSubItem(new IntItem("slide_image_pre_render", 1, true, 44)).setValueSyncMode(1);
        mSlideImagePreRender2 = (IntItem) techConfig.addSubItem(new IntItem("slide_image_pre_render_2", 0, true, 44)).setValueSyncMode(1);
        mSlideImagePreRender3 = (IntItem) techConfig.addSubItem(new IntItem("slide_image_pre_render_3", 0, true, 44)).setValueSyncMode(1);
        mSlideLayerLoadingShowInAdvance = (IntItem) techConfig.addSubItem(new IntItem("slide_loading_show_in_advance", 1, true, 44)).setValueSyncMode(1);
        mSlideHotImagePreRender = (IntItem) techConfig.addSubItem(new IntItem("slide_hot_topic_image_pre_render", 0, true, 30)).setValueSyncMode(1);
        mLaunchPlayOpt = (IntItem) techConfig.addSubItem(new IntItem("launch_play_opt", 0, true, 44)).setValueSyncMode(1);
        mEmptyViewStub = (IntItem) techConfig.addSubItem(new IntItem("empty_view_stub", 0, true, 44)).setValueSyncMode(1);
        mSaveRCAsync = (IntItem) techConfig.addSubItem(new IntItem("sava_rc_async", 0, true, 44)).setValueSyncMode(1);
        mEventLayerHandleVideoEventAsync = (IntItem) techConfig.addSubItem(new IntItem("handle_video_event_async", 0, true, 44)).setValueSyncMode(1);
        mGaussImageBackgroundOpt4SmallScene = (IntItem) techConfig.addSubItem(new IntItem("gauss_image_background_opt_4_small_scene", 0, true, 44)).setValueSyncMode(1);
        mRemoveHotTopicEmptyLayer4ImmersiveSVPageScene = (IntItem) techConfig.addSubItem(new IntItem("remove_hottopic_empty_layer_4_svpage_scene", 0, true, 44)).setValueSyncMode(1);
        mImageBackgroundOpt4ImmersiveSVPageScene = (IntItem) techConfig.addSubItem(new IntItem("image_background_opt_4_svpage_scene", 0, true, 44)).setValueSyncMode(1);
        mSetMaskInfoListenerBeforeReleaseOrStop = (IntItem) techConfig.addSubItem(new IntItem("set_maskinfo_listener_beefore_release_or_stop", 1, true, 44)).setValueSyncMode(1);
        mCheckSurfaceSize = (IntItem) techConfig.addSubItem(new IntItem("check_surface_size", 1, true, 44)).setValueSyncMode(1);
        mAddPreloadVideoAsync = (IntItem) techConfig.addSubItem(new IntItem("add_preload_video_async", 0, true, 44)).setValueSyncMode(1);
        mGuideViewLaterInit = (IntItem) techConfig.addSubItem(new IntItem("guide_view_later_init", 0, true, 44)).setValueSyncMode(1);
        mHotTopicPlayOpt = (IntItem) techConfig.addSubItem(new IntItem("hot_topic_play_opt", 0, true, 44)).setValueSyncMode(1);
        mPlayShortVideoAsync = (IntItem) techConfig.addSubItem(new IntItem("play_short_video_async", 0, true, 44)).setValueSyncMode(1);
        mNeedAddForceHttpsInterceptor = (IntItem) techConfig.addSubItem(new IntItem("need_add_force_https_interceptor", 0, true, 30));
        mIsStartingCoverAnimDismiss = (IntItem) techConfig.addSubItem(new IntItem("is_starting_cover_anim_dismiss", 0, true, 41)).setValueSyncMode(1);
        mFrameRateBoost = (IntItem) techConfig.addSubItem(new IntItem("frame_rate_boost", 0, true, 34));
        mNewImageBindStrategyEnable = (IntItem) techConfig.addSubItem(new IntItem("new_image_bind_strategy_enable", 0, true, 16));
        mEnableTabCenterFix = (IntItem) techConfig.addSubItem(new IntItem("enable_tab_center_fix", 1, true, 41));
        mDelayPluginsDownload = (IntItem) techConfig.addSubItem(new IntItem("delay_plugins_download", 0, true, 35)).setValueSyncMode(1);
        mDelayPluginsDownloadTime = (LongItem) techConfig.addSubItem(new LongItem("delay_plugins_download_time", 0L, true, 35)).setValueSyncMode(1);
        mDisableLelink = (IntItem) techConfig.addSubItem(new IntItem("disable_lelink", 0, true, 24));
        mMigrateBdLink = (IntItem) techConfig.addSubItem(new IntItem("migrate_bdlink", 1, true, 49)).setValueSyncMode(1);
        mCastLoadAfterLaunch = (IntItem) techConfig.addSubItem(new IntItem("cast_load_after_launch", 1, true, 49)).setValueSyncMode(1);
        mGsonHook = (IntItem) techConfig.addSubItem(new IntItem("gson_hook", 1, true, 20));
        mPrivacySettingsOK = (IntItem) techConfig.addSubItem(new IntItem("privacy_finish_activity_is_ok", 1, true, 45)).setValueSyncMode(0);
        mChongQingAuth = (IntItem) techConfig.addSubItem(new IntItem("chong_qing_enable_auth", 1, true, 47));
        mUploadFinishActivityMessage = (IntItem) addItem(new IntItem("home_activity_finish_activity", 1, true, 45));
        mEnableDeviceScore = (IntItem) techConfig.addSubItem(new IntItem("enable_device_score", 0, true, 54)).setValueSyncMode(1);
        mDeviceReportStampDay = (IntItem) techConfig.addSubItem(new IntItem("device_report_stamp_day", 1, true, 54));
        mPreloadExitDialogStrategy = (IntItem) techConfig.addSubItem(new IntItem("preload_exit_dialog_strategy", 0, true, 37)).setValueSyncMode(0);
        // 8 * 60 * 1000 = 480,000, which is eight minutes when read as milliseconds.
        mPreloadExitDialogTime = (IntItem) techConfig.addSubItem(new IntItem("preload_exit_dialog_time", 8 * 60 * 1000, true, 37)).setValueSyncMode(0);
        mEnableQuitToast = (IntItem) techConfig.addSubItem(new IntItem("enable_quit_toast", 0, true, 37)).setValueSyncMode(0);
        mEnablePreloadWhenDismiss = (IntItem) techConfig.addSubItem(new IntItem("preload_when_exit_dialog_dismiss", 1, true, 37)).setValueSyncMode(0);
        mLaunchOptStrategy = (IntItem) techConfig.addSubItem(new IntItem("launch_opt_strategy", 0, true, 37)).setValueSyncMode(0);
        mLaunchTopDismissStrategy = (IntItem) techConfig.addSubItem(new IntItem("launch_top_dismiss_strategy", 0, true, 37)).setValueSyncMode(0);
        mEnableFirstCoverPreload = (IntItem) techConfig.addSubItem(new IntItem("enable_video_cover_preload", 0, true, 37)).setValueSyncMode(0);
        // Builds the default for float_login_title (line 278) as JSON text. JSONObject.put with a
        // non-null key and a String value does not throw, so the catch below never runs for these
        // puts. If a put did fail, the keys put before it would remain, and toString would give a
        // partial object rather than an empty one.
        JSONObject defaultTitle = new JSONObject();
        try {
            defaultTitle.put("favorite", "登录记住你的收藏");
            defaultTitle.put("follow", "登录记住你的关注");
            defaultTitle.put("digg", "登录记住你的点赞");
            defaultTitle.put("qr_code_sub_title", "手机扫描二维码登录");
            defaultTitle.put("clarity", "登录后 免费看高清");
            defaultTitle.put("hd_guide", "登录后 免费看高清");
            defaultTitle.put("favorite_high_intensity", "登录后才能收藏哦");
            defaultTitle.put("follow_high_intensity", "登录后才能关注哦");
            defaultTitle.put("digg_high_intensity", "登录后才能点赞哦");
        } catch (Throwable ignored) {
            // Ignore
        }
        mFloatLoginTitle = (StringItem) techConfig.addSubItem(new StringItem("float_login_title", defaultTitle.toString(), true, 34));
        // The fraction is stored as the string "0.05", not as a number, so reading it as a number
        // needs a parse.
        mVideoPlaySkipPercent2InvokeLogin = (StringItem) techConfig.addSubItem(new StringItem("video_play_skip_percent_2_invoke_login", "0.05", true, 30));
        mLoginGuideEnable = (IntItem) techConfig.addSubItem(new IntItem("login_guide_enable", 1, true, 30));
        mLoginShapeNoticeShowTime = (IntItem) techConfig.addSubItem(new IntItem("login_shape_notice_show_time", 6, true, 30)).setValueSyncMode(1);
        mLoginShapeNoticeIconUrl = (StringItem) techConfig.addSubItem(new StringItem("login_shape_notice_icon_url", "", true, 30));
        mLoginStickerShowTime = (IntItem) techConfig.addSubItem(new IntItem("login_shape_sticker_show_time", 6, true, 30)).setValueSyncMode(1);
        mDeduplicationEnable = (IntItem) techConfig.addSubItem(new IntItem("deduplication_enable", 1, true, 30));
        mSplashMainMerge = (IntItem) techConfig.addSubItem(new IntItem("splash_main_merge", 0, true, 22)).setValueSyncMode(1);
        mHardwareAccEnable = (IntItem) techConfig.addSubItem(new IntItem("enable_hardware_acc", 1, true, 24));
        mFirstNTimesToShowGuideLocalSetting = (IntItem) techConfig.addSubItem(new IntItem("first_n_times_to_show_guide_setting_local", 0, false, 31));
        mFirstNTimesToShowDiggGuideLocalSetting = (IntItem) techConfig.addSubItem(new IntItem("first_n_times_to_show_digg_guide_setting_local", 0, false, 30));
        mNSeconds2CompleteVideoToShowFollowGuid = (IntItem) techConfig.addSubItem(new IntItem("n_seconds_to_complete_video_to_show_follow_guid", 10, true, 30));
        mHardwareAccEnable = (IntItem) techConfig.addSubItem(new IntItem("enable_hardware_acc", 1, true, 24));
        mEnterImmersiveSceneWithSimpleMediaViewFocus = (IntItem) techConfig.addSubItem(new IntItem("enter_immersive_scene_with_player_focus", 0, true, 30));
        mClearImageDiskCache = (IntItem) techConfig.addSubItem(new IntItem("exit_clear_image_disk_cache", 0, true, 36)).setValueSyncMode(0);
        mEnableGaussImageCover = (IntItem) techConfig.addSubItem(new IntItem("enable_gauss_image_cover", 1, true, 27));
        mSmallVideoChannelAnimSwitch = (IntItem) techConfig.addSubItem(new IntItem("small_video_channel_anim_switch", 15, true, 27));
        mPauseSmallVideoWhenAnimate = (IntItem) techConfig.addSubItem(new IntItem("pause_small_video_when_animate", 1, true, 23));
        mEnableSmallVideoAdvancePlay = (IntItem) techConfig.addSubItem(new IntItem("enable_small_video_advance_play", 1, true, 27));
        mEnableCommodityDouyinCode = (IntItem) techConfig.addSubItem(new IntItem("enable_commodity_douyin_code", 0, true, 27));
        mSmallVideoAdProductShortUrl = (IntItem) techConfig.addSubItem(new IntItem("small_video_ad_product_short_url", 1, true, 23));
        // The default here is null, not the empty set that most other StringSetItems use. Lines
        // 929, 930 and 950 do the same.
        mClearPluginsOnDisk = (StringSetItem) techConfig.addSubItem(new StringSetItem("exit_clear_plugins_disk", (Set<String>) null, true, 36)).setValueSyncMode(0);
        mPreloadGsonAdapter = (IntItem) techConfig.addSubItem(new IntItem("preload_gson_adapter_switch", 0, true, 39));
        needCheckActivityHijack = (IntItem) techConfig.addSubItem(new IntItem("need_check_activity_hijack", 0, true, 48));
        mEnableStreamCacheOpt = (IntItem) techConfig.addSubItem(new IntItem("opt_stream_bean_cache", 0, true, 36));
        mEnableDefaultNormalThread = (IntItem) techConfig.addSubItem(new IntItem("default_threads_opt", 0, true, 36)).setValueSyncMode(0);
        mDisableLottie = (IntItem) techConfig.addSubItem(new IntItem("need_disable_lottie", 0, true, 48));
        mEnableMixGradient = (IntItem) techConfig.addSubItem(new IntItem("enable_mixed_gradient", 0, true, 48)).setValueSyncMode(1);
        mOptMultiDex = (IntItem) techConfig.addSubItem(new IntItem("opt_plugin_multidex", 0, true, 40)).setValueSyncMode(1);
        mDeviceReportOpt = (IntItem) techConfig.addSubItem(new IntItem("quality_device_report_opt",  0, true, 40)).setValueSyncMode(1);
        mSplashInflateOpt = (IntItem) techConfig.addSubItem(new IntItem("splash_controller_inflate_opt",  0, true, 40)).setValueSyncMode(1);
        mEnableWebViewJSInterface = (IntItem) techConfig.addSubItem(new IntItem("enable_webview_js_interface", 0, true, 43));
        mEnableWebViewBlackList = (IntItem) techConfig.addSubItem(new IntItem("enable_webview_black_list", 1, true, 43));
        mWebViewHostBlackList = (StringSetItem) techConfig.addSubItem(new StringSetItem("webview_host_black_list", new HashSet<>(), true, 43));
        mEnableWebViewWhiteList = (IntItem) techConfig.addSubItem(new IntItem("enable_webview_white_list", 1, true, 43));
        mWebViewHostWhiteList = (StringSetItem) techConfig.addSubItem(new StringSetItem("webview_host_white_list", new HashSet<>(), true, 43));
        mEnableWebViewEnforceHttps = (IntItem) techConfig.addSubItem(new IntItem("enable_webview_enforce_https",  0, true, 43));
        mEnableCustomFontCache = (IntItem) techConfig.addSubItem(new IntItem("enable_custom_font_cache", 1, true, 27));
        mScenePopAnimEnable = (IntItem) techConfig.addSubItem(new IntItem("enable_scene_pop_anim", 1, true, 45)).setValueSyncMode(1);
        NestedItem pluginAndVersion = (NestedItem) addItem(new NestedItem("plugin_and_version"));
        mSimulateClass = (StringItem)pluginAndVersion.addSubItem(new StringItem("simulate_class", null, true, 36));
        mSimulateMethod =  (StringItem)pluginAndVersion.addSubItem(new StringItem("simulate_method", "", true, 36));
        mSimulateMessage = (StringItem)pluginAndVersion.addSubItem(new StringItem("simulate_message", null, true, 36));
        mSimulateOther = (StringItem)pluginAndVersion.addSubItem(new StringItem("simulate_other", null, true, 36));
        NestedItem categoryCacheTime = (NestedItem) addItem(new NestedItem("category_cache_time"));
        // 1 * 60 * 60 * 1000 = 3,600,000, which is one hour when read as milliseconds. Line 324
        // uses the same value.
        mCateCacheTime = (IntItem) categoryCacheTime.addSubItem(new IntItem("m_cache_time", 1 * 60 * 60 * 1000, true, 20));
        mCateInternalTime = (IntItem) categoryCacheTime.addSubItem(new IntItem("m_internal_time", 1 * 60 * 60 * 1000, true, 22));
        // 20 * 1000 = 20,000, which is 20 seconds when read as milliseconds.
        mFirstDelayRequestCategory = (IntItem) categoryCacheTime.addSubItem(new IntItem("first_delay_request_category", 20 * 1000, true, 20));
        NestedItem short2Long = (NestedItem) addItem(new NestedItem("stream_cache_time"));
        // 1000 * 6 = 6,000 and 1000 * 15 = 15,000 on the next line, which are 6 and 15 seconds
        // when read as milliseconds.
        mNextTitleTime = (IntItem) short2Long.addSubItem(new IntItem("m_next_title_time", 1000 * 6, true, 20));
        mShortJumpLongTime = (IntItem) short2Long.addSubItem(new IntItem("m_short_jump_long_time", 1000 * 15, true, 20));
        // 1 * 60 * 1000 = 60,000, which is one minute when read as milliseconds.
        mStreamDataCacheTime = (IntItem) short2Long.addSubItem(new IntItem("m_stream_data_cache_time", 1 * 60 * 1000, true, 22));
        // This one-item group is registered inline and no local keeps a reference to it, so
        // nothing later in this method can add more items to intercept_host_config. The same
        // pattern is used on lines 331, 888 and 1053.
        mAppHostMapping = (StringSetItem)((NestedItem) addItem(new NestedItem("intercept_host_config"))).addSubItem(new StringSetItem("app_host_mapping", (Set<String>) new HashSet<String>(), true, 27));
        mEnableSurfaceNull = (IntItem) ((NestedItem) addItem(new NestedItem("video_surface_abnormal"))).addSubItem(new IntItem("surface_holder_set_null", 0, true, 45));
        // VideoCostOptimizeItem is built without a key argument here. Its sync mode is set before
        // it is registered at top level.
        videoCostOptimize = (VideoCostOptimizeItem) addItem(new VideoCostOptimizeItem().setValueSyncMode(1));
        mVideoPlayerConfig = (NestedItem)addItem(new NestedItem("video_player_config"));
        mVideoAfterPreDraw = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_play_after_pre_draw", 0, true, 45));
        // EngineDynamicOptions is added with addItem at top level. It does not belong to
        // video_player_config, even though it sits among that group's lines.
        mVideoEngineDynamicOptionsSetting = (EngineDynamicOptions) addItem(new EngineDynamicOptions());

        // LoadControlSettings and PreloadSettings both receive mVideoPlayerConfig. They must
        // therefore be built after line 333 assigns it; if moved above that line, they would be
        // handed null.
        mVideoLoadControlSetting = new LoadControlSettings(mVideoPlayerConfig);

        mVideoPreloadSetting = new PreloadSettings(mVideoPlayerConfig);

        mVideoRenderAnimDuration = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dismiss_cover_anim_duration", 500, true, 45));
        mShowDevMode = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("show_dev_mode", 0, true, 20));
        mQueryAdaptivePlayback = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("query_adaptive_playback", 1, true, 44));
        mForbidAdaptivePlayback = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("forbid_adaptive_playback", 0, true, 44));
        mEnableStartPlaySync = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_start_play_sync", 0, true, 44));
        mRecreateMediacodec = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("recreate_mediacodec", 0, true, 44));
        mOpenCodecPool = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("open_codec_pool", 0, true, 44)).setValueSyncMode(1);
        mOpenSimplePreRender = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("open_simple_pre_render", 0, true, 44)).setValueSyncMode(1);
        mMaxCodecNumsInPool = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("max_codec_numbs_in_pool", 0, true, 44)).setValueSyncMode(1);
        mUseSurfaceManager = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("use_surface_manager", 0, true, 44)).setValueSyncMode(1);
        mForbidShutdownOldSourceRepeatly = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("forbid_shutdown_old_source_repeatly", 0, true, 44)).setValueSyncMode(1);
        mEnableAudioTrackBuffer = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_audio_track_buffer", 0, true, 44));
        mMaxAudioTrackDurationUS = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("audio_track_max_duration", 0, true, 44));
        mMinAudioTrackDurationUS = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("audio_track_min_duration", 0, true, 44));
        mRefreshSurface = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("refresh_surface", 0, true, 44));
        mClearSurfaceByPass = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("clear_surface_by_pass", 0, true, 44));
        mResetSurfaceHolder = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("reset_surface_holder", 0, true, 44));
        mPreloadVideoModelWithPacketOffset = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("preload_videomodel_with_packet_offset", 0, true, 44)).setValueSyncMode(1);
        mPreloadVideoModelWithPacketOffsetNew = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("preload_videomodel_with_packet_offset_new", 0, true, 44)).setValueSyncMode(1);
        mPlayerResolutionCacheFix = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_resolution_cache_fix", 0, true, 26));
        mHighestVideoResolution = (IntItem)mVideoPlayerConfig.addSubItem(new IntItem("highest_video_resolution", 5, true, 20));
        mEnableSmallVideoResolution = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_small_video_resolution", 0, true, 26));
        mDefaultVideoResolution = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("default_video_resolution", 3, true, 22));
        mPortraitVideoResolution = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("default_portrait_video_resolution", 1, true, 25));
        mHighestVideoResolutionV2 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("highest_video_resolution_v2", 1820, true, 30));
        mDefaultVideoResolutionV2 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("default_video_resolution_v2", 720, true, 30));
        mPortraitVideoResolutionV2 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("default_portrait_video_resolution_v2", 480, true, 30));
        seekInMcPipelineEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_option_seek_in_mc_pipeline_enable", 0, true, 45)).setValueSyncMode(1);
        checkPlayerRenderQueue = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_option_check_render_queue", 0, true, 45)).setValueSyncMode(1);
        mSurfaceReuseMaxSizeOpt = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("surface_reuse_max_size_opt", 0, true, 44));
        mSurfaceReuseMaxSizeOpt4SmallVideo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("surface_reuse_max_size_opt_for_small_video", 0, true, 44));
        mQuickSwitchVideo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("quick_switch_video", 0, true, 35));
        mOptimizeSlideImage = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("optimize_slide_image", 0, true, 35));
        mSlideImageDismiss1 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("slide_image_dismiss_1", 0, true, 35));
        mSlideImageDismiss2 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("slide_image_dismiss_2", 0, true, 35));
        mResolutionInherit = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("resolution_inherit", 0, true, 35));
        mResolutionUpgradeEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("resolution_upgrade_enable", 0, true, 35));
        // 300,000 is 5 minutes and 1,800,000 on line 380 is 30 minutes, when read as milliseconds.
        mResolutionUpgradePlayTimeDuration = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("resolution_upgrade_play_time_duration", 300000, true, 35));
        mResolutionUpgradeJankThreshold = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("resolution_upgrade_jank_threshold", 1000, true, 35));
        mResolutionUpgradeMinInterval = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("resolution_upgrade_min_interval", 1800000, true, 35));
        mCircleLoadingAnimImprove = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("circle_loading_anim_improve", 1, true, 35));
        mStorageSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("storage_size", 1, true, 35));
        mImmersiveCache = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("immersive_cache", 0, true, 35)).setValueSyncMode(1);
        // Every cache timeout from here to line 392 defaults to 1 * 60 * 1000 = 60,000, one minute
        // as milliseconds. Each cache switch beside it defaults to 0.
        mImmersiveCacheTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("immersive_cache_timeout", 1 * 60 * 1000, true, 35)).setValueSyncMode(1);
        mOtherPageCache = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("other_page_cache", 0, true, 35)).setValueSyncMode(1);
        mOtherPageCacheTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("other_page_cache_timeout", 1 * 60 * 1000, true, 35)).setValueSyncMode(1);
        mLVCache = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("lv_cache", 0, true, 35)).setValueSyncMode(1);
        mLVCacheTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("lv_cache_timeout", 1 * 60 * 1000, true, 35)).setValueSyncMode(1);
        mHotTopicCache = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("hot_topic_cache", 0, true, 35)).setValueSyncMode(1);
        mHotTopicCacheTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("hot_topic_cache_timeout", 1 * 60 * 1000, true, 35)).setValueSyncMode(1);
        mSmallVideoCache = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_cache", 0, true, 35)).setValueSyncMode(1);
        mSmallVideoCacheTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_cache_timeout", 1 * 60 * 1000, true, 35)).setValueSyncMode(1);
        mChannelCacheTimeout = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("channel_cache_timeout", "", true, 35)).setValueSyncMode(1);
        mSwitchChannelDelay = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("switch_channel_delay", 100, true, 35)).setValueSyncMode(1);
        mAsyncRelease = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_async_release", 0, true, 20));
        mVideoDataLoaderDisable4OSPlayer = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_data_loader_disable_os_player", 1, true, 25));
        mIgnoreSetHeader4OSPlayer = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("ignore_set_header_4_os_player", 0, true, 44)).setValueSyncMode(1);
        mVideoDataLoaderEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_data_loader_enable", 1, true, 22)).setValueSyncMode(1);
        mLongVideoDataLoaderEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_data_loader_enable", 0, true, 25));
        mLVUseGuessLike = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_use_guess_like", 1, true, 45));
        mShortVideoDataLoaderEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_data_loader_enable", 0, true, 25));
        mSmallVideoDataLoaderEnable = (IntItem)mVideoPlayerConfig.addSubItem(new IntItem("small_video_data_loader_enable", 0, true, 25));
        // 1024 * 1024 = 1,048,576 (1 MiB). The small-video size on the next line is 1024 * 512 =
        // 524,288 (512 KiB).
        mShortVideoPreloadSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_preload_size", 1024 * 1024, true, 22));
        mSmallVideoPreloadSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_preload_size", 1024 * 512, true, 24));
        mVideoDataLoaderTryCount = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_try_count", 0, true, 22));
        mVideoDataLoaderType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_type", 0, true, 22));
        mVideoDataLoaderEnableCachePath = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_enable_file_path", 1, true, 25));
        mVideoDataLoaderCloseFileCache = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_close_file_cache", 0, true, 22));
        mVideoDataLoaderClearCache = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_clear_cache", 0, true, 22));
        mVideoDataLoaderClearCacheDelay = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_clear_cache_delay", 0, true, 42)).setValueSyncMode(1);
        mVideoDataLoaderOpenTimeOut = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_open_timeout", 10, true, 22));
        mVideoDataLoaderRWTimeOut = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_rw_timeout", 5, true, 22));
        mLongVideoDataLoaderCDNType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_long_cdn_type", 0, true, 25));
        mVideoDataLoaderCDNType = (IntItem)mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_cdn_type", 1, true, 25));
        mSmallVideoDataLoaderCDNType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_small_cdn_type", 0, true, 25));
        // 100 * 1024 * 1024 = 104,857,600, which is 100 MiB in bytes. The product is computed in
        // int, so any factor above 2047 in place of 100 goes past Integer.MAX_VALUE
        // (2,147,483,647) and wraps to a negative number.
        mVideoDataLoaderMaxCacheSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_max_cache_size", 100 * 1024 * 1024, true, 25));
        mVideoDataLoaderSocketReuse = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloade_renable_socket_reuse", 0, true, 25));
        mVideoDataLoaderSocketIdleTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_socket_idle_timeout", 120, true, 25));
        mVideoDataLoaderExternDNS = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_enable_extern_dns", 0, true, 25));
        mVideoHttpDNSDomain = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_httpdns_domain", "203.0.113.16", true, 34));
        mEnableP2PUpload = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_p2p_upload", 1, true, 24));
        mPCDNDeviceType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("pcdn_device_type", 0, true, 24));
        mFallbackAPIEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("fallback_api_enable", 0, true, 26));
        mVideoDataLoaderPreConnectEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_enable_preconnect", 0, true, 24));
        mVideoDataLoaderMDLProtocol = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_mdl_protocol", 0, true, 24));
        mVideoDataLoaderRingBufferSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_ringbuffer_size", 0, true, 24));
        mVideoDataLoaderABTestId = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_dataloader_abtest_id", "", true, 24));
        mVideoDataLoaderABGroupId = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_dataloader_abgroup_id", "", true, 24));
        mVideoDataLoaderOnlyUseCDN = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dataloader_only_use_cdn", 0, true, 24));
        mPlayerNetworkTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_network_timeout", 5, true, 25));
        mShortVideoSeekDisable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_disable_short_seek", 0, true, 25));
        mVideoDashEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_dash_enable", 0, true, 22));
        mVideoBashEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_bash_enable", 0, true, 22));
        mDataLoaderStrategyConfig = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("dataloader_strategy_config", "", true, 24));
        mPCDNExtraGlobalInfo = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("pcdn_extra_global_info", "",true, 44));
        mLongVideoDashSkipStreamInfo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_skip_stream_info", 1, true, 25));
        // 1024 * 1024 = 1,048,576 for video and 1024 * 40 = 40,960 for audio on the next line.
        mLongVideoDashVideoRangeSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_video_range_size", 1024 * 1024, true, 22));
        mLongVideoDashAudioRangeSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_audio_range_size", 1024 * 40, true, 22));
        mLongVideoDashHiJack = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_hijack", 1, true, 25));
        mLongVideoDashHiJackMainDNSType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_hijack_main_dns_type", 2, true, 25));
        mLongVideoDashHiJackBackupDNSType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_hijack_backup_dns_type", 0, true, 25));
        mLongVideoDashRangeMode = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_range_mode", 3, true, 24));
        mLongVideoDashVideoRangeTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_video_range_time", 10000, true, 24));
        mLongVideoDashAudioRangeTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_audio_range_time", 10000, true, 24));
        mLongVideoDashEnableOpenTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_enable_open_timeout", 0, true, 24));
        mLongVideoDashReadMode = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_dash_read_mode", 2, true, 24));
        mShortVideoDashSkipStreamInfo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_skip_stream_info", 1, true, 25));
        mShortVideoDashVideoRangeSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_video_range_size", 0, true, 22));
        mShortVideoDashAudioRangeSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_audio_range_size", 0, true, 22));
        mShortVideoDashHiJack = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_hijack", 1, true, 25));
        mShortVideoDashHiJackMainDNSType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_hijack_main_dns_type", 2, true, 25));
        mShortVideoDashHiJackBackupDNSType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_hijack_backup_dns_type", 0, true, 25));
        mShortVideoDashRangeMode = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_range_mode", 0, true, 24));
        mShortVideoDashVideoRangeTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_video_range_time", 0, true, 24));
        mShortVideoDashAudioRangeTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_audio_range_time", 0, true, 24));
        mShortVideoDashEnableOpenTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_enable_open_timeout", 0, true, 24));
        mShortVideoDashReadMode = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_dash_read_mode", 2, true, 24));
        mVideoEnableVolumeBalance = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_volume_balance_enable", 1, true, 22));
        // These audio effect values are stored as strings ("0.25", "-18", "8", "0.007", and "-12"
        // on line 464), so a reader must parse them before use.
        mVideoAePRegain = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_ae_pregain", "0.25", true, 22));
        mVideoAeThershold = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_ae_thershold", "-18", true, 22));
        mVideoAeRatio = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_ae_ratio", "8", true, 22));
        mVideoAePReDelay = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_ae_predelay", "0.007", true, 22));
        mVideoVolumeBalanceAudioEffectType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_volume_balance_type", 0, true, 38));
        mVideoAeTLoudness = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("video_ae_loundness", "-12", true, 38));
        mVideoSeekBoundaryTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_seek_boundary", 5000, true, 25));
        mVideoFullscreenTipFrequency = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_fullscreen_show_tip_frequency", 5, true, 25));
        mSeekDelayTime = (LongItem) mVideoPlayerConfig.addSubItem(new LongItem("seek_delay_time", 400L, true, 24));
        mShortVideoHLSEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_hls_enable", 0, true, 24));
        mLongVideoHLSEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_hls_enable", 1, true, 24));
        mLongVideoEncryptHLSEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_encrypt_hls_enable", 1, true, 25));
        mSmallVideoEnableAsyncPlayer = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_enable_async_player", 1, true, 24));
        mShortVideoEnableAsyncPlayer = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_enable_async_player", 1, true, 24));
        mLongVideoEnableAsyncPlayer = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_enable_async_player", 1, true, 24));
        mDisableSlider = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("disable_slider", 1, true, 24)).setValueSyncMode(1);
        mVideoEngineReuse = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("engine_reuse", 1, true, 24)).setValueSyncMode(1);
        // The default is -1, so this item cannot be read as an on/off flag until it holds 0 or 1.
        mLVVideoEngineReuse = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_engine_reuse",  -1, true, 45));
        mVideoPlayerThreadPool = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_player_thread_pool", 0, true, 25));
        // 1000 * 60 * 60 = 3,600,000, one hour as milliseconds. Lines 479 to 481 repeat it for
        // each video kind.
        mVideoModelValidTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_model_valid_time", 1000 * 60 * 60, true, 22));
        mShortVideoModelValidTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_model_valid_time", 1000 * 60 * 60, true, 24));
        mSmallVideoModelValidTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_model_valid_time", 1000 * 60 * 60, true, 24));
        mLongVideoModelValidTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_model_valid_time", 1000 * 60 * 60, true, 24));
        // 1000 * 5 = 5,000, which is 5 seconds when read as milliseconds. Line 483 uses the same
        // value.
        mVideoPlayRecordMinTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_play_record_min_time", 1000 * 5, true, 22));
        mLongVideoReplayFromStartTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_replay_from_start_time", 1000 * 5, true, 22));
        // 1000 * 60 * 30 = 1,800,000, which is 30 minutes when read as milliseconds.
        mDeepVideoValidTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("deep_video_valid_time", 1000 * 60 * 30, true, 23));
        mECTrailerEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("ec_trailer_view_type", 0, true, 45));
        mSmallVideoCanConfigDash = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_can_config_dash", 0, true, 22));
        mShortVideoCanConfigDash = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_can_config_dash", 0, true, 22));
        mShortVideoCanConfigMp4Bash = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_can_config_mp4_bash", 0, true, 25));
        mShortVideoMp4SkipStreamInfo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_mp4_skip_stream_info", 1, true, 25));
        mShortVideoMp4RangeMode = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_mp4_range_mode", 0, true, 25));
        mShortVideoMp4RangeSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_mp4_range_size", 0, true, 25));
        mShortVideoMp4RangeSizeForPrepare = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_mp4_range_size_for_prepare", 100, true, 27));
        mShortVideoMp4ReadMode = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_mp4_read_mode", 0, true, 25));
        mShortVideoNarrowScreenLowResolution = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_narrow_screen_low_resolution", 1, true, 25));
        mShortVideoDowngradeResolutionEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_resolution_enable", 0, true, 25));
        mLongVideoDowngradeResolutionEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_downgrade_resolution_enable", 0, true, 25));
        mShortVideoDowngradeBufferPeriod = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_buffer_period", 40000, true, 25));
        mLongVideoDowngradeBufferPeriod = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_downgrade_buffer_period", 40000, true, 25));
        mShortVideoDowngradePlayingBufferTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_play_buffer_time", 15000, true, 25));
        mLongVideoDowngradePlayingBufferTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_downgrade_play_buffer_time", 15000, true, 25));
        mShortVideoDowngradePlayingBufferNum = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_play_buffer_num", 2, true, 25));
        mLongVideoDowngradePlayingBufferNum = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_downgrade_play_buffer_num", 2, true, 25));
        mShortVideoDowngradePlayStartBufferTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_play_start_buffer_time", 3000, true, 25));
        mShortVideoDowngradeColdLaunchPlayStartBufferTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_cold_launch_play_start_buffer_time", 0, true, 42)).setValueSyncMode(1);
        mShortVideoDowngradeFixUserOperated = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_downgrade_fix_user_operated", 1, true, 42)).setValueSyncMode(1);
        mShortVideoUserChangedResolution = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_user_changed_resolution", 0, true, 42)).setValueSyncMode(1);
        mShortVideoUserChangedResolutionEditTime = (LongItem) mVideoPlayerConfig.addSubItem(new LongItem("short_video_user_changed_resolution_edit_time", 0L, true, 42)).setValueSyncMode(1);
        // The default is -1, while the matching short-video item on line 503 defaults to 3000.
        mLongVideoDowngradePlayStartBufferTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_downgrade_play_start_buffer_time", -1, true, 25));
        mLongVideoCanConfigDash = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_can_config_dash", 1, true, 22)).setValueSyncMode(1);
        mSmallVideoUseTexture = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_use_texture", 0, true, 20));
        mSmallVideoFullscreenTriggerTime = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_fullscreen_trigger_time", 0, true, 25));
        mTclSmallVideoForceTexture = (StringSetItem) mVideoPlayerConfig.addSubItem(new StringSetItem("tcl_small_video_force_texture", (Set<String>) new HashSet<String>(), true, 22));
        mVideoVolumeCrescendo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_volume_crescendo", 0, true, 23));
        mEngineAlog = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("engine_alog", 0, true, 20));
        mEnableLowerDevice = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem( "enable_lower_device", 0, true, 24));
        mLocalOpenLowerDevice = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("open_lower_device", 1, true, 24));
        mLowDeviceCpuCount = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("lower_device_cpu_count", 2, true, 25));
        mLowDeviceMemorySize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("lower_device_memory_size", 512, true, 25));
        mCloseAutoPlay = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("close_auto_play", 0, true, 24));
        mSmallVideoPreloadNum = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_preload_num", 2, true, 22));
        mShortVideoPreloadEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_preload_enable", 1, true, 25));
        mShortVideoFullscreenPreloadEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_fullscreen_preload_enable", 1, true, 25));
        mShortVideoPreloadPreNextNum = (IntItem)mVideoPlayerConfig.addSubItem(new IntItem("short_video_preload_pre_next_num", 1, true, 25));
        mPreloadImmersiveVideoEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("immersive_channel_preload_enable", 1, true, 30));
        // There are three %s placeholders, filled in order with aid, vid and kid. Here kid gets
        // the fixed prefix "urn:marlin:kid:", while the path on line 526 passes kid without a
        // prefix.
        mDrmTokenPathOSPlayer = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("drm_token_path_os", "/video/drm/v1/bdtoken?aid=%s&vid=%s&kid=urn:marlin:kid:%s", true, 24));
        // The aid is read once, when this line runs, and written into the default text. Only vid
        // and kid stay as %s placeholders, in that order. With an aid of 1234 the default would be
        // "/video/drm/v1/bdtoken?aid=1234&vid=%s&kid=%s". This means AppStateUtils has to be able
        // to return the aid before addItems runs. The path on line 525 is different: it keeps the
        // aid as the first of three placeholders, so the two defaults need different argument
        // lists when formatted.
        mDrmTokenPathOwnPlayer = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("drm_token_path_own", "/video/drm/v1/bdtoken?aid=" + AppStateUtils.getAid()+ "&vid=%s&kid=%s", true, 24));
        mEnablePreloadUsePCDN = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_preload_use_pcdn", 0, true, 24));
        mShortVideoPreloadBufferLowBounds = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_preload_opt_low_bounds", 5000, true, 24));
        mShortVideoPreloadBufferUpperBounds = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_preload_opt_upper_bounds", 15000, true, 24));
        mSmallVideoPreloadBufferLowBounds = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_preload_opt_low_bounds", 5000, true, 24));
        mSmallVideoPreloadBufferUpperBounds = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_preload_opt_low_bounds", 15000, true, 24));
        mEnableBufferPreload = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_buffer_preload", 1, true, 24)).setValueSyncMode(1);
        mSmallVideoNewPreLoad = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_new_preload", 0, true, 45)).setValueSyncMode(1);
        mEnableHotSceneBufferPreload = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_hot_scene_buffer_preload", 1, true, 30));
        mShortVideoPreloadNum = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_preload_num", 2, true, 24));
        mPlayerOptionEnableHeartBeat = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_player_heart_beat", 1, true, 24));
        mPlayerOptionHeartBeatInterval = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_heart_beat_interval", 300, true, 24));
        mPlayerOptionEnableFlushSeek = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_player_flush_seek", 1, true, 24));
        mCancelPreloadTaskAsync = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("cancel_preload_async", 0, true, 24));
        mDataLoaderHeartBeatInterval = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("heart_beat_interval", 0, true, 24));
        mCurrentPostionAsync = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("current_position_async", 1, true, 24));
        mSendEngineMSGTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("engine_msg_timeout", 2000, true, 24));
        mSurfaceHolderByKernel = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("surface_holder_by_kernel", 1, true, 24));
        mDisableAccStart = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("disable_acc_start", 0, true, 24));
        mCodecInitAsync = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("codec_init_async", 0, true, 24));
        mNotifyBufferingDirectly = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("notify_buffering_directly", 0, true, 24));
        mEnableLazySeek = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_lazy_seek", 0, true, 24));
        mKeepFormatThreadAlive = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("keep_format_thread_alive", 0, true,
                24));
        mMediaCodecStopTimeout = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("media_codec_stop_timeout", 4500,
                true, 24));
        mWaitFetchInfoResult = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("wait_fetch_info_result", 1,
                true, 24));
        mEnableNativeRenderType = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_native_render_type", 1,
                true, 24));
        mStopByEngine = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("stop_by_engine", 0, true,
                24));
        mAVSyncRefine = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("av_sync_refine", 1, true,
                24));
        mYV12REnder = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("yv12_render", 1, true,
                24));
        mMediaCodecAsync = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("mediacodec_async", 0, true, 24));
        // The sample intervals are 5,000 for short, 2,000 for small and 10,000 for long video.
        mShortVideoNetLevelSampleInterval = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("short_video_netlevel_interval", 1000 * 5, true, 24));
        mSmallVideoNetLevelSampleInterval = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("small_video_netlevel_interval", 1000 * 2, true, 24));
        mLongVideoNetLevelSampleInterval = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_netlevel_interval", 1000 * 10, true, 24));
        mNetLevelMaxSampleCount = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("netlevel_max_sample_count", 1000, true, 24));
        mCreateAudiotrackEarly = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("create_audiotrack_early", 0, true, 44));
        mSetOpenVoiceEarly = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("set_open_voice_early", 0, true, 44));
        mLongVideoPreloadOpt = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("long_video_preload_start_time_opt", 0, true, 44)).setValueSyncMode(1);
        mIgnoreStartingCoverImageShow = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("ignore_starting_cover_image_show", 0, true, 44));
        mIgnoreSetSystemOSPlayerPlaybackParams = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("ignore_set_os_payer_playback_params", 1, true, 44));
        mEnableStorageModule = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_enable_storage_module", 0, true, 24));
        mSTOPlayDLDWinSizeNM = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_sto_play_dld_win_size_nm", 0, true, 24));
        mSTOPlayDLDWinSizeLS = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_sto_play_dld_win_size_ls", 0, true, 24));
        mSTORingBufferSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_sto_ring_buffer_size", 0, true, 24));
        mSTOIOWriteLimitTH1 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_sto_io_write_limit_th1", 0, true, 24));
        mSTOIOWriteLimitTH2 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_sto_io_write_limit_th2", 0, true, 24));
        mSTOMaxIdleTimeSec = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_sto_max_idle_time_sec", 0, true, 24));
        mPlayerUsingLimitCacheSize = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_using_limit_cache_size", 0, true, 24));
        mXYLibValue = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dataloader_xy_lib_value", 0, true, 24));
        mVideoSpeedPlay =  (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_speed_play", 0, true, 23));
        mMaxVideoSpeed =  (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("max_video_speed", 0, true, 23));
        mVideoEngineLogEnable = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_engine_log_enable", 0, true, 22)).setValueSyncMode(1);
        mSetNetworkRTTLevelListener = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("set_network_rtt_level_listener", 0, true, 44));
        mStartSpeedPredictorIntervalMs = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("start_speed_predictor_interval_ms", 0, true, 44));
        mVideoScale = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_scale", 1, true, 23));
        mSkipStartAndEnd = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_skip_start_end", 1, true, 23));
        mEnableReportLogByEngine = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("enable_reportlog_by_engine", 1, true, 24));
        mOptionCache4SmallLongVideo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("option_cache_for_small_long", 0, true, 44));
        mHolidayTime = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("holiday_time", "", true, 44));
        mHolidayPeakTime = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("holiday_peak_time", "", true, 44));
        mPeakTime = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("peak_time", "", true, 44));
        mDowngradeResolution = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("downgrade_resolution", 0, true, 44));
        mPlayerTimeBucketConfigList = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("player_time_bucket_config_list", "", true, 32));
        mPlayerTimeBucketConfigListHoliday = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("player_time_bucket_config_list_holiday", "", true, 44));
        mPlayerTimeBucketConfigOpt = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_time_bucket_config_opt", 0, true, 44)).setValueSyncMode(1);
        mPlayerVideoModelClearOpt = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("player_videomodel_clear_opt", 0, true, 44)).setValueSyncMode(1);
        mLoadMorePreNum = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("load_more_pre_num", 2, true, 44)).setValueSyncMode(1);
        mShowReportContent = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("video_report_content", 1, true, 43));
        // Six reasons are held in one string, separated by ';'. Lines 601 and 602 repeat the same
        // text for short and small video, so editing one key does not change the others.
        mLongVideoReportReason = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("longvideo_report_reason", "色情低俗;未成年不良信息;引人不适;广告营销;违法违规;内容侵权", true, 43));
        mShortVideoReportReason = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("shortvideo_report_reason", "色情低俗;未成年不良信息;引人不适;广告营销;违法违规;内容侵权", true, 43));
        mSmallVideoReportReason = (StringItem) mVideoPlayerConfig.addSubItem(new StringItem("smallvideo_report_reason", "色情低俗;未成年不良信息;引人不适;广告营销;违法违规;内容侵权", true, 43));
        mDeviceTestNum = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("device_test_num", 5, true, 24));
        // The default set holds a single channel entry, built before the item is created on line
        // 606.
        Set<String> dayDreamChannels = new HashSet<>();
        dayDreamChannels.add("huawei_harmony");
        mDayDreamChannels = (StringSetItem) mVideoPlayerConfig.addSubItem(new StringSetItem("day_dream_channels", dayDreamChannels, true, 36));
        mDayDreamReviseDelay = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dream_revise_delay", 100, true, 36));
        dreamInterruptVideo = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("dream_interrupt_video", 1, true, 36));
        mEnableWasuSdk = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("wasu_sdk_switch", 1, true, 36));
        // These keys are camelCase, unlike the snake_case keys around them, and they must be
        // matched as written. The same applies through line 615.
        isUseNetSpeedAutoResolution = (BooleanItem) mVideoPlayerConfig.addSubItem(new BooleanItem("isUseNetSpeedAutoResolution", false, true, 55)).setValueSyncMode(1);
        recommendBitrate720 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("recommendBitrate720", 500, true, 55));
        recommendBitrate1080 = (IntItem) mVideoPlayerConfig.addSubItem(new IntItem("recommendBitrate1080", 2100, true, 55));
        autoResolutionDoNotUpgrade = (BooleanItem) mVideoPlayerConfig.addSubItem(new BooleanItem("autoResolutionDoNotUpgrade", false, true, 55)).setValueSyncMode(1);
        autoResolutionPeakTimeLimit = (BooleanItem) mVideoPlayerConfig.addSubItem(new BooleanItem("autoResolutionPeakTimeLimit", false, true, 55));
        isNetSpeedBitrateToast = (BooleanItem) mVideoPlayerConfig.addSubItem(new BooleanItem("isNetSpeedBitrateToast", false, true, 55));
        mIptvConfig = (NestedItem) addItem(new NestedItem("iptv_config"));
        mIptvPhone = (StringItem) mIptvConfig.addSubItem(new StringItem("iptv_phone", "", true, 20));
        mIptvTime = (StringItem) mIptvConfig.addSubItem(new StringItem("iptv_time", "", true, 20));
        mIptvAddress = (StringItem) mIptvConfig.addSubItem(new StringItem("iptv_address", "", true, 20));
        mChannelUIConfig = (NestedItem) addItem(new NestedItem("channel_ui_config"));
        mVideoLocalBlurRadius = (IntItem) mChannelUIConfig.addSubItem(new IntItem("video_local_blur_radius", 14, true, 27));
        mOtherPageSceneAdBlurRadius = (IntItem) mChannelUIConfig.addSubItem(new IntItem("other_page_scene_ad_blur_radius", 2, false, 23));
        mDeepVideoAnimDelayMillis = (LongItem) mChannelUIConfig.addSubItem(new LongItem("deep_video_anim_delay_millis", 3500L, true, 23));
        mEnableAddFamiliarDisplay = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_familiar_normal", 0, true, 26)).setValueSyncMode(1);
        mEnableAddFamiliarLayer = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_familiar_layer", 0, true, 26)).setValueSyncMode(1);
        mEnableAuthorPageFamiliar = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_familiar_author_page", 0, true, 26)).setValueSyncMode(1);
        mAddFamiliarLayerText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("add_familiar_layer_text", "按OK键常看TA", true, 26).setValueSyncMode(1));
        mAddFamiliarLayerShowTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("add_familiar_layer_show_time", 5000, true, 26).setValueSyncMode(1));
        mAuthorPageMinWatchNum = (IntItem) mChannelUIConfig.addSubItem(new IntItem("add_familiar_author_page_min_watch_num", 3, true, 26).setValueSyncMode(1));
        // 10 * 1000 = 10,000, the same default as the tip show time on line 632.
        mAuthorPageMinWatchTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("add_familiar_author_page_min_watch_time", 10 * 1000, true, 26).setValueSyncMode(1));
        mAuthorPageShowNumPerLaunch = (IntItem) mChannelUIConfig.addSubItem(new IntItem("add_familiar_author_page_show_num", 1000, true, 26).setValueSyncMode(1));
        mAuthorPageFamiliarTipShowTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("add_familiar_author_page_familiar_tip_show_time", 10 * 1000, true, 26).setValueSyncMode(1));
        mAuthorPageFamiliarRefreshInterval = (IntItem) mChannelUIConfig.addSubItem(new IntItem("add_familiar_author_page_refresh_interval", 1000, true, 26).setValueSyncMode(1));
        mSVSceneGainFocusBtn = (IntItem) mChannelUIConfig.addSubItem(new IntItem("list_recom_gain_focus_btn", 0, true, 26).setValueSyncMode(1));
        mEnableAuthorDisplay = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_author_display", 0, true, 27)).setValueSyncMode(1);
        mEnableKzpLayer = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_kzp_layer", 1, true, 30));
        mUseNewTabLayout = (IntItem) mChannelUIConfig.addSubItem(new IntItem("use_new_tab_layout", 1, true, 22)).setValueSyncMode(1);
        mEnableShining = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_shining", 0, true, 20)).setValueSyncMode(1);
        mEnableDance = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_dance", 1, true, 20)).setValueSyncMode(1);
        mEnableShadow = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_shadow", 0, true, 23)).setValueSyncMode(1);
        mNeedBanOs4Anim = (IntItem)mChannelUIConfig.addSubItem(new IntItem("ban_4.x_anim", 1, true,30)).setValueSyncMode(1);
        mKzpCardShowDuration = (IntItem) mChannelUIConfig.addSubItem(new IntItem("kzp_card_show_duration", 10, true, 30));
        mKzpCardShowTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("kzp_card_show_time", 15, true, 30));
        mKzpCardHasClicked = (IntItem) mChannelUIConfig.addSubItem(new IntItem("kzp_card_has_clicked", 0, false, 30));
        mlvTopPlayerPlayingText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("lv_top_player_playing_text", "播出中", true, 23));
        mLvDefaultCategoryName = (StringItem) mChannelUIConfig.addSubItem(new StringItem("lv_default_category_name", "全部", true, 47));
        mEnableASyncShowPlayIcon = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_show_play_icon_async", 1, true, 26)).setValueSyncMode(1);
        mPlayControlAuthorTabName = (StringItem) mChannelUIConfig.addSubItem(new StringItem("play_control_author_tab_name", "全部作品", true, 52)).setValueSyncMode(1);
        mEnableHotTopicNewUI = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_hot_topic_new_ui", 0, true, 30)).setValueSyncMode(1);
        mLvDefaultGuideTips = (StringItem) mChannelUIConfig.addSubItem(new StringItem("lv_default_guide_tips", "回到首页查看更多精彩", true, 45));
        mEnableUseLVSceneBottomLoading = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_use_lvscene_bottom_loading", 1, true, 41));
        mHotTopicTipCardShowTimeBeforeVideoRelease = (IntItem) mChannelUIConfig.addSubItem(new IntItem("hot_card_show_time_before_video_release", 15, false,30));
        mShowHotRightBottomTip = (IntItem) mChannelUIConfig.addSubItem(new IntItem("hot_right_bottom_tip_display", 0, true, 26)).setValueSyncMode(1);
        mShowHotIndicator = (IntItem) mChannelUIConfig.addSubItem(new IntItem("hot_indicator_display", 1, true, 26));
        mEnableSmoothScroll = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_smooth_scroll", 1, true, 23));
        mEnableDongaoBlock = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_dongao_block", 1, true, 23));
        mEnableCenterPlayerBlock = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_center_player_block", 1, true, 23));
        mBlockLongVideoInStream = (IntItem) mChannelUIConfig.addSubItem(new IntItem("block_long_video_in_stream", 0, true, 23));
        mNextEpisodeLayerShowTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("next_episode_layer_show_time", 10000, true, 26));
        mUseLottieLineDanceView = (IntItem) mChannelUIConfig.addSubItem(new IntItem("use_lottie_line_dance_view", 1, true, 23));
        mSyncDataWithVmmapping = (IntItem) mChannelUIConfig.addSubItem(new IntItem("sync_data_with_vmmapping", 0, true, 26)).setValueSyncMode(1);
        mChangeProgressOnSecondaryKeyCode = (IntItem) mChannelUIConfig.addSubItem(new IntItem("change_progress_when_secondary_click", 0, true, 30)).setValueSyncMode(1);
        mForceProgressOneDip = (IntItem) mChannelUIConfig.addSubItem(new IntItem("force_progress_one_dip", 0, true, 20));
        mEnableUnifiedPlayControl = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_unified_play_control", 1, true, 26)).setValueSyncMode(1);
        mEnableUnifiedPlayControlShowExtraResolutionBtn = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_unified_play_control_show_extra_resolution_btn", 1, true, 30)).setValueSyncMode(1);
        mEnableUnifiedPlayControlPauseOptimizationExperiment = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_unified_play_control_pause_optimization_experiment", 0, true, 58)).setValueSyncMode(1);
        mEnableDelayControlLayerInit = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_delay_control_layer_init", 1, true, 26));
        mEnableHotRightBottomLayerAutoDismiss = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_hot_right_bottom_layer_auto_close", 1, true, 30));
        mHotRightBottomLayerShowDuration = (IntItem) mChannelUIConfig.addSubItem(new IntItem("hot_right_bottom_layer_show_duration", 3, true, 30));
        mLiveCellBottomLeftLabel = (IntItem) mChannelUIConfig.addSubItem(new IntItem("live_cell_bottom_left_label", 1, true, 23));
        mNextEpisodeLayerText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("next_episode_layer_text", "播放即将结束", true, 26));
        mPurchaseEpisodePayText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("purchase_episode_pay_text", "正在试看付费片", true, 26));
        mPurchaseEpisodeVIPText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("purchase_episode_vip_text", "正在试看会员片", true, 26));
        mPurchaseEpisodeCountDownText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("purchase_episode_count_down_text", "试看即将结束", true, 26));
        mPurchaseEpisodeCountDownTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("purchase_episode_count_down_time", 30000, true, 26));
        mEnableOkPanel = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_ok_panel", 1, true, 43));
        mEnableOkPanelSugWord = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_ok_panel_sug_word", 1, true, 43));
        mShowSugWordCycleTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("show_sug_word_cycle_time", 5, true, 43));
        mEnableOkPanelOptimize = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_ok_panel_optimize", 1, true, 43));
        mEnableOkPanelTopButtonAnimate = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_ok_panel_top_button_animate", 1, true, 41)).setValueSyncMode(1);
        mUsePopViewManager = (IntItem) mChannelUIConfig.addSubItem(new IntItem("use_pop_view_manager", 1, true, 23)).setValueSyncMode(1);
        mPurchaseGuideValue = (IntItem) mChannelUIConfig.addSubItem(new IntItem("purchase_guide_value", 0, true, 51)).setValueSyncMode(1);
        mShowPurchaseSucceedGuide = (BooleanItem) mChannelUIConfig.addSubItem(new BooleanItem("show_purchase_succeed_guide", true, true, 51)).setValueSyncMode(1);
        mAndroid11UiErrorFixEnable = (IntItem) mChannelUIConfig.addSubItem(new IntItem("android_11_ui_error_fix_enable", 1, true, 50));
        // Collections.singletonList is immutable. Copying it into a HashSet gives the item a
        // modifiable default set with one entry.
        Set<String> permissionBlackList = new HashSet<>(Collections.singletonList("HRA962X2_2G_ALI6G_A"));
        mPermissionBlackList = (StringSetItem) mChannelUIConfig.addSubItem(new StringSetItem("permission_black_list", permissionBlackList, true, 50));
        mListCategoryInteractNewStyle = (IntItem) mChannelUIConfig.addSubItem(new IntItem("list_category_interact_new_style", 0, true, 50)).setValueSyncMode(1);
        mRadicalIncentiveDelayTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("radical_incentive_delay_time", 10, true, 50)).setValueSyncMode(1);
        mRadicalIncentiveEnable = (IntItem) mChannelUIConfig.addSubItem(new IntItem("radical_incentive_enable", 1, true, 50)).setValueSyncMode(1);
        mRadicalIncentiveOldTimes = (IntItem) mChannelUIConfig.addSubItem(new IntItem("radical_incentive_old_times", 3, true, 50)).setValueSyncMode(1);
        mRadicalIncentiveOldType = (IntItem) mChannelUIConfig.addSubItem(new IntItem("radical_incentive_old_type", 0, true, 50)).setValueSyncMode(1);
        mRadicalIncentiveVipForceShow = (IntItem) mChannelUIConfig.addSubItem(new IntItem("radical_incentive_vip_force_show", 0, true, 50)).setValueSyncMode(1);
        mRadicalIncentiveNewToOldForceShow = (IntItem) mChannelUIConfig.addSubItem(new IntItem("radical_incentive_new_to_old_force_show", 0, true, 50)).setValueSyncMode(1);
        mAuthorPageEnable = (IntItem) mChannelUIConfig.addSubItem(new IntItem("author_page_enable", 0, true, 50)).setValueSyncMode(1);
        mAuthorPageEntranceText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("author_page_entrance_text", "全部作品", true, 50)).setValueSyncMode(1);
        mAuthorPageBackTipText = (StringItem) mChannelUIConfig.addSubItem(new StringItem("author_page_back_tip_text", "按返回键|退出全部作品", true, 50)).setValueSyncMode(1);
        mAuthorPageAutoDismissTime = (IntItem) mChannelUIConfig.addSubItem(new IntItem("author_page_auto_dismiss_time", 8, true, 50)).setValueSyncMode(1);
        mSelectedOptimEnableList = (StringSetItem) mChannelUIConfig.addSubItem(new StringSetItem("selected_optim_enable_list", new HashSet<String>(), true, 58)).setValueSyncMode(1);
        mEnableSelectedPlayOptimization = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_selected_play_optimization", 0, true, 58)).setValueSyncMode(1);
        mEnableSelectedCoverLoadingOptimization = (IntItem) mChannelUIConfig.addSubItem(new IntItem("enable_selected_cover_loading_optimization", 0, true, 58)).setValueSyncMode(1);
        mChangeDetailSceneFocusRule = (IntItem) mChannelUIConfig.addSubItem(new IntItem("change_detail_scene_focus_rule",
                1, true, 23));
        addLivePlayConfig();
        addTVEcommerceConfig();
        NestedItem tvAdConfig = (NestedItem) addItem(new NestedItem("tv_ad_config"));

        mManualParseTopviewData = (IntItem) tvAdConfig.addSubItem(new IntItem("is_manual_parse_topview", 1 , true, 34));
        mTopviewIgnorePreloadStatus = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_ignore_preload_status", 0, true, 34));
        mFeedAdIgnorePreloadStatus = (IntItem) tvAdConfig.addSubItem(new IntItem("feed_ad_ignore_preload_status", 1, true, 34));
        // forbiddenCids is filled here and passed on line 713. The item on line 712 in between
        // does not use it.
        Set<String> forbiddenCids = new HashSet<>();
        forbiddenCids.add("xg_tv_immersive_feed");
        mEnableNewStyleFeedAdTransition = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_new_style_feed_ad_transition", 1, true, 34));
        mForbiddenReqPatch = (StringSetItem) tvAdConfig.addSubItem(new StringSetItem("forbidden_req_patch_channel_list", forbiddenCids, true, 34));
        mCommercialText = (StringItem) tvAdConfig.addSubItem(new StringItem("commercial_qr_code_text", "", true, 34));
        mTopLiveText = (StringItem) tvAdConfig.addSubItem(new StringItem("toplive_qr_code_text", "", true, 34));
        mImmersiveVideoText = (StringItem) tvAdConfig.addSubItem(new StringItem("commercial_immersive_qr_code_text", "", true, 34));
        mQCNewStyleQRCodeDesc = (StringItem) tvAdConfig.addSubItem(new StringItem("commercial_qc_new_style_text", "", true, 34));
        mQCStyle4567QRCodeDesc = (StringItem) tvAdConfig.addSubItem(new StringItem("commercial_qc_new_style_4567_text", "", true, 23));
        mQrCodeDescUseFakeBoldSpan = (IntItem) tvAdConfig.addSubItem(new IntItem("qr_code_desc_use_fake_bold_span", 1, true, 23));
        mSmallVideoText = (StringItem) tvAdConfig.addSubItem(new StringItem("commercial_small_video_qr_code_text", "", true, 34));
        mEnableTopview = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_topview", 1, true, 34));
        mEnableLiveAd = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_live_ad", 1, true, 34));
        mDelayPreloadTopview = (LongItem) tvAdConfig.addSubItem(new LongItem("topview_delay_preload_time", 10000L, true, 34));
        mFailSafeTopviewTime = (LongItem) tvAdConfig.addSubItem(new LongItem("topview_load_fail_safe_time", 30000L, true, 34));
        mAllowBadDeviceTopview = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_allow_bad_device", 1, true, 34));
        mTopviewLimitedDY = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_qr_code_dy_only", 0, true, 34));
        mTopviewPreloadCleanInterval = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_clean_preload_interval_hour", 1, true, 34));
        mTopviewPreloadSize = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_preload_size", 10, true, 34));
        mTopviewFreqControlTime = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_freq_control", 30, true, 34));
        mTopviewCachedOutside = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_cached_outside", 1, true, 34));
        mTopviewOpenApiFeedAdEnable = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_openapi_feed_ad_enable", 0, true, 34));
        mTopviewUseResolution = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_use_resolution", 0, true, 34));
        mTopviewClearAllCache = (IntItem) tvAdConfig.addSubItem(new IntItem("topview_clear_all_cache", 0, true, 34));
        mIsEnableSplashAdSDKNew = (IntItem) tvAdConfig.addSubItem(new IntItem("is_enable_splash_ad_sdk_new", 1, true, 34));
        mIsSplashSupportRealTime = (IntItem) tvAdConfig.addSubItem(new IntItem("splash_ad_real_time_enable", 0, true, 22));
        mUseNewSplashCacheDir = (IntItem) tvAdConfig.addSubItem(new IntItem("use_new_splash_cache_dir", 0, true, 22));
        mSplashImageScaleType = (IntItem) tvAdConfig.addSubItem(new IntItem("splash_image_scale_type", 1, true, 22));
        mSplashVideoScaleType = (IntItem) tvAdConfig.addSubItem(new IntItem("splash_video_scale_type", 1, true, 22));
        mAdTrackerConfig = (StringItem) tvAdConfig.addSubItem(new StringItem("ad_tracker_config", "", true, 22));
        mSplashUseAdTrackerSDK = (IntItem) tvAdConfig.addSubItem(new IntItem("splash_use_ad_tracker_sdk", 1, true, 22));
        mSplashForceHttp = (IntItem) tvAdConfig.addSubItem(new IntItem("splash_force_http", 0, true, 20));
        mIsEnableHotBootRequestAd = (IntItem) tvAdConfig.addSubItem(new IntItem("is_enable_hot_boot_request_ad", 1, true, 22));
        mIsEnableCustomAdEngine = (IntItem) tvAdConfig.addSubItem(new IntItem("is_enable_custom_ad_engine", 1, true, 22));
        mFrontPatchAdVideoDuration = (IntItem) tvAdConfig.addSubItem(new IntItem("front_patch_ad_min_video_duration", 90, true, 22));
        mFrontPatchAdMaxRequestDuration = (IntItem) tvAdConfig.addSubItem(new IntItem("front_patch_ad_max_request_duration", 1000, true, 22));
        // 1000 * 60 * 10 = 600,000, which is ten minutes when read as milliseconds.
        mFrontPatchAdColdBootRequestDelayTime = (IntItem) tvAdConfig.addSubItem(new IntItem("front_patch_ad_cold_boot_request_delay_time", 1000 * 60 * 10, true, 22));

        mNonStandardAdAtChannelTop = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_ad_at_channel_top", 1, true, 23));
        mNonStandardAdAtList = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_ad_at_list", 1, true, 23));
        mNonStandardAdPopUpImage = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_ad_pop_up_image", 1, true, 28));
        mNonStandardAdPopUpVideo = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_ad_pop_up_video", 1, true, 28));
        mNonStandardAdOccupyScreen = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_ad_occupy_screen", 1, true, 28));
        mNonStandardAdFloat = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_ad_float", 1, true, 30));
        mNonStandardMineBanner = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_mine_banner", 1, true, 34));
        mNonStandardTopLayoutBanner = (IntItem) tvAdConfig.addSubItem(new IntItem("non_standard_top_layout_banner", 1, true, 41));
        mQianchuanSmallVideoAdOnRotateScreenScene = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_qianchuan_small_video_ad_on_rotate_screen_scene", 0, true, 23));
        mQianchuanSmallVideoLiveAdOnRotateScreenScene = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_qianchuan_small_video_live_ad_on_rotate_screen_scene", 0, true, 23));
        mQianchuanSmallVideoAd = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_qianchuan_small_video_ad", 1, true, 23));
        mQianchuanSmallVideoLiveAd = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_qianchuan_small_video_live_ad", 1, true, 23));
        mQianchuanShowCardDelayTime = (LongItem) tvAdConfig.addSubItem(new LongItem("qianchuan_show_card_delay_time", 1000L, true, 23));
        mQianchuanSmallVideoAdForceHttpsCover = (IntItem) tvAdConfig.addSubItem(new IntItem("qianchuan_small_video_ad_force_https_cover", 1, true, 23));
        mQianChuanLiveTag = (StringItem) tvAdConfig.addSubItem(new StringItem("qianchuan_live_tag", "播出中", true, 23));
        mQianchuanEnterLiveRoomHint = (StringItem) tvAdConfig.addSubItem(new StringItem("qianchuan_enter_live_room_hint", "按OK键去看现场", true, 23));
        mEnableFeedEcommerceAd = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_feed_ecommerce_ad", 1, true, 27));
        mEcommerceAdAnimation = (IntItem) tvAdConfig.addSubItem(new IntItem("ecommerce_ad_animation", 1, true, 27));
        mEcommerceAdPlayControlAnimation = (IntItem) tvAdConfig.addSubItem(new IntItem("ecommerce_ad_play_control_animation", 1, true, 43));
        mLVFrontPatchAdEnable = (IntItem) tvAdConfig.addSubItem(new IntItem("lv_front_patch_enable", 0, true, 30));
        mLVFrontPatchAdOpenApi = (IntItem) tvAdConfig.addSubItem(new IntItem("lv_front_patch_open_api", 0, true, 34));
        mIadFreeTimeUntilFinishedToShowFullTips = (IntItem) tvAdConfig.addSubItem(new IntItem("iad_free_time_until_finished_to_show_full_tips", 60, true, 23)).setValueSyncMode(1);
        mIadEnable = (IntItem) tvAdConfig.addSubItem(new IntItem("iad_enable", 1, true, 23)).setValueSyncMode(1);
        // Registration has to come first, because set() needs the item created on line 770. On
        // IPTV channels, or in teenager mode, the item is set to 0 every time this method runs, so
        // there it starts out at 0 rather than at the default of 1.
        if (ChannelUtils.isIptv() || ChannelUtils.isInTeenagerMode()) {
            mIadEnable.set(0);
        }
        mIadOpt = (IntItem) tvAdConfig.addSubItem(new IntItem("iad_opt", 0, true, 23)).setValueSyncMode(1);
        mIadOptFreeButtonText = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_free_button_text", "", true, 23)).setValueSyncMode(1);
        mIadOptFreeButtonCornerText = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_free_button_corner_text", "", true, 23)).setValueSyncMode(1);
        mIadOptAdTipButtonText = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_ad_tip_button_text", "", true, 23)).setValueSyncMode(1);
        mIadOptVipTipButtonText = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_vip_tip_button_text", "", true, 23)).setValueSyncMode(1);
        mIadOptTrialTip = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_trial_tip", "", true, 23)).setValueSyncMode(1);
        mIadOptTrialCountdownTip = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_trial_countdown_tip", "", true, 23)).setValueSyncMode(1);
        mIadOptBannerNormalText = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_banner_normal_text", "", true, 23)).setValueSyncMode(1);
        mIadOptBannerFocusedText = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_opt_banner_focused_text", "", true, 23)).setValueSyncMode(1);
        mIadInFeed = (IntItem) tvAdConfig.addSubItem(new IntItem("iad_in_feed", 0, true, 23)).setValueSyncMode(1);
        mIadInFeedText = (StringItem) tvAdConfig.addSubItem(new StringItem("iad_in_feed_text", null, true,36));
        // The category id is stored as the string "13" because a StringSetItem holds strings.
        Set<String> switch_off_cid = new HashSet<>();
        switch_off_cid.add("13");
        mLVFrontCategoryForbidden = (StringSetItem) tvAdConfig.addSubItem(new StringSetItem("lv_front_patch_category_forbidden", switch_off_cid, true, 34));
        mLVFrontPatchAdMaxRequestDuration = (IntItem) tvAdConfig.addSubItem(new IntItem("lv_front_patch_ad_max_request_duration", 1000, true, 30));
        mEnablePausePlayerFrontAd = (IntItem) tvAdConfig.addSubItem(new IntItem("enable_pause_player_front_ad", 0, true, 24));
        mTaskEventBeatTim = (IntItem) tvAdConfig.addSubItem(new IntItem("task_event_beat", 20000, true, 36));
        mSpecialShapeAdFreqControl = (IntItem) tvAdConfig.addSubItem(new IntItem("special_shape_ad_freq_control", 10, true, 23));
        // The Java literal gives the regex (tos.+)[~\.]. Because .+ is greedy, group 1 runs from
        // "tos" to just before the last '~' or '.' in the text. For "x/tos-a/b.jpg~w", group 1 is
        // "tos-a/b.jpg". Text with no '~' or '.' at least one character after "tos" does not
        // match.
        adImageTosPattern = (StringItem) tvAdConfig.addSubItem(new StringItem("ad_image_tos_pattern", "(tos.+)[~\\.]", true, 23));
        smallVideoAdProductImageReplaceHost = (IntItem) tvAdConfig.addSubItem(new IntItem("small_video_ad_product_image_replace_host", 1, true, 23));
        mCheckQcLiveAdClosedBeforePlay = (IntItem) tvAdConfig.addSubItem(new IntItem("check_qc_live_ad_closed_before_play", 0, true, 23));
        mCheckQcLiveAdClosedPolling = (IntItem) tvAdConfig.addSubItem(new IntItem("check_qc_live_ad_closed_pooling", 1, true, 23));
        // 30 * 1000L is evaluated as a long, giving 30,000, which matches the LongItem type.
        mCheckQcLiveAdClosedPollingInterval = (LongItem) tvAdConfig.addSubItem(new LongItem("check_qc_live_ad_closed_pooling_interval", 30 * 1000L, true, 23));

        NestedItem tvFeedbackConfig = (NestedItem) addItem(new NestedItem("tv_feedback_config"));
        mFeedbackAllParams = (IntItem) tvFeedbackConfig.addSubItem(new IntItem("feedback_all_params", 0, true, 23));
        mQuickFeedbackMenuGap = (LongItem) tvFeedbackConfig.addSubItem(new LongItem("quick_feedback_menu_gap", 1000L, true, 20));
        mAwemeQrCodeBottomText = (StringItem) tvFeedbackConfig.addSubItem(new StringItem("aweme_qr_code_bottom_text", "", true, 41));
        mAwemeQrCodeTextLeftMargin = (IntItem) tvFeedbackConfig.addSubItem(new IntItem("aweme_qr_code_text_left_margin", 0, true, 41));
        mAwemeQrCodeTextRightMargin = (IntItem) tvFeedbackConfig.addSubItem(new IntItem("aweme_qr_code_text_right_margin", 0, true, 41));
        mHotlineFirstMethodQrCodeText = (StringItem) tvFeedbackConfig.addSubItem(new StringItem("hotline_first_method_qr_code_text", "", true, 41));
        // The URL default is built from TvConstants.getQRCodeUrlHost() when this line runs, so it
        // keeps that host even if the host later changes. The same applies on line 807.
        mOnlineCustomerServiceMiddleUrl = (StringItem) tvFeedbackConfig.addSubItem(new StringItem("online_customer_service_middle_url", "https://" +
                TvConstants.getQRCodeUrlHost() + "/xigua_tv/mobile_h5/page/im_guide/", true, 41));
        mOnlineCustomerServiceConfirmUrl = (StringItem) tvFeedbackConfig.addSubItem(new StringItem("online_customer_service_confirm_url", "https://" +
                TvConstants.getQRCodeUrlHost() + "/xigua_tv/mobile_h5/sign/login_confirm/", true, 41));

        NestedItem tvAccountConfig = (NestedItem) addItem(new NestedItem("tv_account_config"));
        mEnableAccountSdkLog = (IntItem) tvAccountConfig.addSubItem(new IntItem("enable_account_sdk_log", 0, true, 30));
        // 2 * 1000 = 2,000. The float variant on the next line has the same default.
        mAccountQrCodeLoginCheckTime = (IntItem) tvAccountConfig.addSubItem(new IntItem("account_qr_code_login_check_time", 2 * 1000, true, 22));
        mAccountQrCodeLoginCheckTimeFloat = (IntItem) tvAccountConfig.addSubItem(new IntItem("account_qr_code_login_check_time_float", 2 * 1000, true, 34));
        mAccountQrCodeLoginHintType = (StringItem) tvAccountConfig.addSubItem(new StringItem("account_qr_code_login_hint_type", "default-text", true, 23));
        mAccountQrCodeLoginHint = (StringItem) tvAccountConfig.addSubItem(new StringItem("account_qr_code_login_hint",
                "打开抖音/西瓜视频等APP > 扫描二维码 > 快捷登录", true, 23));
        // The key is matched exactly as written, so it stays as it is even though it differs from
        // the field name.
        mEnableTimeOutSettings = (IntItem) tvAccountConfig.addSubItem(new IntItem("enalbe_time_out_settings", 1, true, 30));
        mLoginStickerHint = (StringItem) tvAccountConfig.addSubItem(new StringItem("login_sticker_hint", "登录后，免费享受蓝光画质", true, 30));
        mNoticeLoginTitle = (StringItem) tvAccountConfig.addSubItem(new StringItem("login_notice_title", "登录免费看高清", true, 30));
        mNoticeLoginSubtitle = (StringItem) tvAccountConfig.addSubItem(new StringItem("login_notice_sub_title", "获精准推荐，看多端记录", true, 30));
        mAutoCloseHalfLoginViewEnable = (IntItem) tvAccountConfig.addSubItem(new IntItem("auto_close_half_login", 0, true, 30));
        mHalfLoginViewCloseDuration = (IntItem) tvAccountConfig.addSubItem(new IntItem("half_login_view_show_duration", 300, true, 30));
        mAutoPlayNVideosNotShowLoginGuide = (IntItem) tvAccountConfig.addSubItem(new IntItem("n_videos_auto_play_not_show_login_guid", 2000, true, 30));
        mLongConnectionQRCodePollingInterval = (IntItem) tvAccountConfig.addSubItem(new IntItem("account_qr_code_polling_interval", 5000, true, 48));
        mQRCodeMaxRetryTimes = (IntItem) tvAccountConfig.addSubItem(new IntItem("account_qr_code_max_retry_times", 3, true, 48)).setValueSyncMode(1);
        mDyAuthUpdateEnable = (IntItem) tvAccountConfig.addSubItem(new IntItem("dy_auth_update_enable", 0, true, 26));
        mDyShareLoginViewTitle = (StringItem) tvAccountConfig.addSubItem(new StringItem("dy_share_login_view_title", "\u4f60\u7684\u9c9c\u65f6\u5149\u8d26\u53f7\u5c06\u4e0e\u6296\u97f3\u540c\u6b65", true, 26)).setValueSyncMode(1);
        mDyShareLoginViewSubTitle = (StringItem) tvAccountConfig.addSubItem(new StringItem("dy_share_login_view_sub_title", "\u4f7f\u7528\u6296\u97f3\u767b\u5f55\u540e\uff0c\u4f60\u7684\u9c9c\u65f6\u5149\u8d26\u53f7\u8d44\u6599\u4ee5\u53ca\u53d1\u5e03\u5185\u5bb9\u7b49\u4f1a\u4e0e\u4f60\u7684\u6296\u97f3\u8d26\u53f7\u4fdd\u6301\u540c\u6b65", true, 26)).setValueSyncMode(1);
        // 5 * 60 * 1000 = 300,000, which is five minutes when read as milliseconds.
        mErrorUpSmsPollingTime = (IntItem) tvAccountConfig.addSubItem(new IntItem("error_up_sms_polling_time", 5 * 60 * 1000, true, 26)).setValueSyncMode(1);
        loginRefreshStrategy = (IntItem) tvAccountConfig.addSubItem(new IntItem("login_out_refresh_strategy", 0, true, 56)).setValueSyncMode(1);

        NestedItem tvVipConfig = (NestedItem) addItem(new NestedItem("tv_vip_config"));
        mCheckCounterVideoRight = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_video_info_right", "付费后可畅享48小时观影权益", true, 30));
        mVipCounterTargetPath = (StringItem) tvVipConfig.addSubItem(new StringItem("vip_counter_target_path", "pay_from_tv", true, 26)).setValueSyncMode(1);
        mCheckCounterTopDesResolutionNotLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_resolution_notlogin","开通会员尊享1080P+及以上清晰度，请登录后查看观影权限", true, 30));
        mCheckCounterTopDesResolutionLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_resolution_login","开通会员尊享1080P+及以上清晰度", true, 30));
        mCheckCounterTopDesVideoPurchaseNotLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_video_purchase_not_login","本影片为付费影片，请登录后查看观影权限", true, 30));
        mCheckCounterTopDesVideoPurchaseVipLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_video_purchase_vip_login","本影片为付费影片，购买后即可完整观看", true, 30));
        mCheckCounterTopDesVideoPurchaseLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_video_purchase_login","本影片为付费影片，购买后即可完整观看", true, 30));
        mCheckCounterTopDesVipPurchaseLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_vip_purchase_login","本影片为会员影片，开通会员即可完整观看", true, 30));
        mCheckCounterTopDesVipPurchaseNotLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_vip_purchase_not_login","本影片为会员影片，请登录后查看观影权限", true, 30));
        mCheckCounterTopDesVideoTrialCompleteLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_trail_complete_login","试看结束，本影片为付费影片，购买后即可完整观看", true, 30));
        mCheckCounterTopDesVideoTrialCompleteNotLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_trail_complete_not_login","试看结束，本影片为付费影片，请登录后查看观影权限", true, 30));
        mCheckCounterTopDesVipTrialCompleteLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_vip_trail_complete_login","试看结束，本影片为会员影片，开通会员即可完整观看", true, 30));
        mCheckCounterTopDesVipDisablePlayVideoLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_vip_disable_play_login","本影片为会员影片，开通会员即可完整观看", true, 30));
        mCheckCounterTopDesVipTrialCompleteNotLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_vip_trail_complete_not_login","试看结束，本影片为会员影片，请登录后查看观影权限", true, 30));
        mCheckCounterTopDesVipDisablePlayVideoNotLogin = (StringItem) tvVipConfig.addSubItem(new StringItem("check_counter_top_des_vip_disable_play_not_login","本影片为会员影片，请登录后查看观影权限", true, 30));
        mCommodityStatusCheckInterval = (IntItem) tvVipConfig.addSubItem(new IntItem("commodity_status_check_interval", 2, true, 30));
        mFullScreenPurchaseSuccessLayerDismissTime = (IntItem) tvVipConfig.addSubItem(new IntItem("full_screen_purchase_success_layer_dismiss_time", 3, true, 30)).setValueSyncMode(1);
        mCommodityQrCodeScanDesc = (StringItem) tvVipConfig.addSubItem(new StringItem("commodity_qr_code_desc", "微信｜支付宝｜西瓜视频等扫码", true, 30));
        mEnableMineVipViewLottieAnim = (IntItem) tvVipConfig.addSubItem(new IntItem("enable_mine_vip_view_lottie_anim", 1, true, 30));
        mMineNotVipTip = (StringItem) tvVipConfig.addSubItem(new StringItem("mine_not_vip_block_tip", "\u5f00\u901a\u9c9c\u65f6\u5149\u4f1a\u5458\uff0c\u4eab\u4e13\u5c5e\u6743\u76ca", true, 26)).setValueSyncMode(1);

        NestedItem shortVideoExperiment = (NestedItem) addItem(new NestedItem("short_video_experiment"));
        mFocusKeep = (IntItem)shortVideoExperiment.addSubItem(new IntItem("focus_keep", 0, true, 23)).setValueSyncMode(1);
        mUseMultiType = (IntItem)shortVideoExperiment.addSubItem(new IntItem("use_multi_type", 0, true, 23)).setValueSyncMode(1);

        NestedItem mineConfig = (NestedItem) addItem(new NestedItem("mine_config"));
        mMineDelayRefreshTime = (IntItem) mineConfig.addSubItem(new IntItem("mine_delay_refresh_time", 6, true, 20));
        mEnableUseImDialog = (IntItem) mineConfig.addSubItem(new IntItem("enable_use_im_dialog", 0, true, 41)).setValueSyncMode(1);
        mEnableEcommerceBlock = (IntItem) mineConfig.addSubItem(new IntItem("enable_show_ecommerce_block", 1, true, 52)).setValueSyncMode(1);
        mSceneAboutUsProductDesc = (StringItem) mineConfig.addSubItem(new StringItem("mine_about_us_product_desc", "", true, 32));

        NestedItem statuseBarConfig = (NestedItem) addItem(new NestedItem("statusbar_config"));
        mImageRetryInterval = (LongItem) statuseBarConfig.addSubItem(new LongItem("download_image_retry_interval", 1000L, true, 23));
        mShowTopEntrance = (IntItem)statuseBarConfig.addSubItem(new IntItem("show_top_entrance", 1 , true, 23));
        mUseFrontSearchBtnInTop = (IntItem) statuseBarConfig.addSubItem(new IntItem("use_front_search_btn_in_top", 1, true, 41));
        mIsHideButtonDescWhenUnfocused = (IntItem) statuseBarConfig.addSubItem(new IntItem("is_hide_button_desc_when_unfocused", 1, true, 41)).setValueSyncMode(1);
        mTopViewScrollStyle = (IntItem) statuseBarConfig.addSubItem(new IntItem("top_view_scroll_style", 0, true, 56)).setValueSyncMode(1);

        // t9_keyboard is a top-level item, not part of any group.
        mT9Keyboard = (IntItem) addItem(new IntItem("t9_keyboard", 0, false, 20));

        NestedItem tvNetConfig = (NestedItem) addItem(new NestedItem("tv_net_config"));
        mUpmTimeout = (IntItem) tvNetConfig.addSubItem(new IntItem("upm_time_out", 5000, true, 20));
        // The default is decided by the channel when this line runs: 1 when
        // ChannelUtils.isUpmAuthDisabled() is false, otherwise 0.
        mUpmAuthOpen = (IntItem) tvNetConfig.addSubItem(new IntItem("upm_auth_open", !ChannelUtils.isUpmAuthDisabled() ? 1 : 0, true, 20));
        mBestvAuthOpen = (IntItem) tvNetConfig.addSubItem(new IntItem("bestv_auth_open", 1, true, 23));
        mGetIpv4AndIpv6 = (IntItem) tvNetConfig.addSubItem(new IntItem("get_ipv4_and_ipv6", 1, true, 23));
        mBestvAuthIPAddress =(StringItem) tvNetConfig.addSubItem(new StringItem("bestv_auth_ip_address", "203.0.113.102", true, 51)).setValueSyncMode(1);
        mEnableBestvLog = (BooleanItem) tvNetConfig.addSubItem(new BooleanItem("enableBestvLog", true, true, 51)).setValueSyncMode(1);
        mBestvAuthNormalHostRetryTimes = (IntItem) tvNetConfig.addSubItem(new IntItem("bestv_auth_normal_host_retry_times", 4, true, 51)).setValueSyncMode(1);
        mBestvAuthBackUpHostRetryTimes = (IntItem) tvNetConfig.addSubItem(new IntItem("bestv_auth_backup_host_retry_times", 4, true, 51)).setValueSyncMode(1);
        mBestvAuthIPConnectRetryTimes = (IntItem) tvNetConfig.addSubItem(new IntItem("bestv_auth_ip_connect_retry_times", 4, true, 51)).setValueSyncMode(1);
        mBestvAuthRetryInterval = (IntItem) tvNetConfig.addSubItem(new IntItem("bestv_auth_retry_interval", 3000, true, 51)).setValueSyncMode(1);
        mBestvAuthIgnoreHttps = (IntItem) tvNetConfig.addSubItem(new IntItem("bestv_auth_ignore_https", 1, true, 51).setValueSyncMode(0));
        mForbidWebView = (IntItem) tvNetConfig.addSubItem(new IntItem("forbid_webview", 0, true, 36)).setValueSyncMode(0);
        // The default is decided by the channel when this line runs: 1 when
        // ChannelUtils.isMacAddressRankPreferred() is true, otherwise 0.
        mMacAddressRank = (IntItem) tvNetConfig.addSubItem(new IntItem("mac_address_rank", ChannelUtils.isMacAddressRankPreferred() ? 1 : 0, true, 36));

        mPlayerLayerLazyLoad = (IntItem) ((NestedItem) addItem(new NestedItem("player_experiment"))).addSubItem(new IntItem("player_layer_lazy_load", 1, true, 20)).setValueSyncMode(1);
        addPlayerAdaptItems();
        NestedItem event = (NestedItem) addItem(new NestedItem("short_video_event_tracking_config"));
        mKeepFocusTime = (LongItem) event.addSubItem(new LongItem("keep_focus_time", 500L, true, 23));
        mScrollCount =  (IntItem) event.addSubItem(new IntItem("scroll_count", 5, true, 23));

        NestedItem tvGeckoConfig = (NestedItem) addItem(new NestedItem("tv_gecko_config"));
        mTvGeckoEnable = (IntItem) tvGeckoConfig.addSubItem(new IntItem("tv_gecko_enable", 0, true, 30)).setValueSyncMode(1);
        mTvGeckoChangeOfflineDirEnable = (IntItem) tvGeckoConfig.addSubItem(new IntItem("tv_gecko_change_dir_enable", 0, true, 30)).setValueSyncMode(1);
        mTvGeckoUrlPrefixList = (StringItem) tvGeckoConfig.addSubItem(new StringItem("tv_gecko_url_prefix", "", true, 30));
        // The default delay list is the string "30", not an IntItem.
        mTvGeckoCheckGeckoUpdateDelayTimeList = (StringItem) tvGeckoConfig.addSubItem(new StringItem("tv_gecko_check_gecko_update_delay_time_list", "30", true, 30));
        mTvGeckoGroupList = (StringItem) tvGeckoConfig.addSubItem(new StringItem("tv_gecko_res_group", "", true, 30));
        mTvGeckoUseMMap = (IntItem) tvGeckoConfig.addSubItem(new IntItem("tv_geck_use_mmap", 0, true, 20));
        mH5DebugInfoEnable = (IntItem) tvGeckoConfig.addSubItem(new IntItem("h5_debug_info_enable", 0, false, 26));

        // The cast settings from here to line 922 are top-level items, each registered with
        // addItem rather than inside a group.
        castConfig = (StringItem) addItem(new StringItem("cast_config", "", true, 32));
        lelinkCastLandingEnable = (IntItem) addItem(new IntItem("lelink_cast_landing_enable", 1, true, 53));
        castDanmakuArea = (IntItem) addItem(new IntItem("cast_danmaku_area", 1, false, 49));
        castStartOpt = (IntItem) addItem(new IntItem("cast_start_opt", 1, true, 49));
        castDanmakuEnableMock = (IntItem) addItem(new IntItem("cast_danmaku_enable_mock", 0, false, 49));
        castDanmakuEnable = (IntItem) addItem(new IntItem("cast_danmaku_enable", 1, true, 49));
        castDanmakuEnableOfLelink = (IntItem) addItem(new IntItem("cast_danmaku_enable_of_lelink", 1, true, 49));
        castDanmakuEnableOfLowerDevice = (IntItem) addItem(new IntItem("cast_danmaku_enable_lower_device", 1, true, 49)).setValueSyncMode(1);
        castDanmakuEmojiEnable = (IntItem) addItem(new IntItem("cast_danmaku_emoji_enable", 1, true, 49));
        castDanmakuWsEnable = (IntItem) addItem(new IntItem("cast_danmaku_ws_enable", 1, true, 49));
        // This default is JSON text. Its slow_speed of 8000 matches the cast_danmaku_ui_speed
        // default on line 922, so change both together if they are meant to agree.
        castDanmakuLowDeviceSettings = (StringItem) addItem(new StringItem("cast_danmaku_low_device_settings", "{\n" +
                "  \"small_area\": false, \n" +
                "  \"slow_speed\": 8000, \n" +
                "  \"no_ui_board\": false, \n" +
                "  \"no_emoji\": false\n" +
                "}", true, 49));
        castDanmakuFontSize = (IntItem) addItem(new IntItem("cast_danmaku_font_size", 0, false, 49));
        castDanmakuFontAlpha = (IntItem) addItem(new IntItem("cast_danmaku_font_alpha", 100, false, 49));
        castDanmakuUiPadding = (IntItem) addItem(new IntItem("cast_danmaku_ui_padding", 24, false, 49));
        castDanmakuUiSpeed = (IntItem) addItem(new IntItem("cast_danmaku_ui_speed", 8000, false, 49));

        NestedItem tvLynxConfig = (NestedItem) addItem(new NestedItem("tv_lynx_config"));
        mTvLynxChannels = (StringItem)tvLynxConfig.addSubItem(new StringItem("channels", "", true, 37));
        mTvSwitchLynxScenes = (StringSetItem) tvLynxConfig.addSubItem(new StringSetItem("switch_lynx_scenes", new HashSet<>(), true, 37));
        mUpdateSettingCategories = (StringSetItem) tvLynxConfig.addSubItem(new StringSetItem("update_setting_categories", new HashSet<>(), true, 37));
        mNewYearUrlKeyWords = (StringSetItem) tvLynxConfig.addSubItem(new StringSetItem("new_year_h5_url_keywords", new HashSet<>(), true, 37));
        mLynxGeckoPrefixList = (StringSetItem) tvLynxConfig.addSubItem(new StringSetItem("gecko_prefix_list", null, true, 37));
        mLynxPreloadChannelList = (StringSetItem) tvLynxConfig.addSubItem(new StringSetItem("intercept_gecko_channel", null, true, 37));
        mPurchaseLynxSchema = (StringItem) tvLynxConfig.addSubItem(new StringItem("purchase_lynx_schema", "", true, 37));
        mCoinLynxSchema = (StringItem) tvLynxConfig.addSubItem(new StringItem("coin_lynx_schema", "", true, 37));
        mFeedBackLynxSchema = (StringItem) tvLynxConfig.addSubItem(new StringItem("feedback_lynx_schema", "", true, 37));
        mNewYearLynxSchema = (StringItem) tvLynxConfig.addSubItem(new StringItem("new_year_lynx_schema", "", true, 37));
        mSearchLynxUrl = (StringItem) tvLynxConfig.addSubItem(new StringItem("search_result_lynx_url", "", true, 37));
        mSearchLynxEnable = (IntItem) tvLynxConfig.addSubItem(new IntItem("search_lynx_enable", 1, true, 37));
        mIsSearchLynxAutoPlay = (IntItem) tvLynxConfig.addSubItem(new IntItem("is_lynx_auto_play", 0, true, 37));
        mIsSearchNativeAutoPlay = (IntItem) tvLynxConfig.addSubItem(new IntItem("is_native_auto_play", 0, true, 37));
        mLynxPluginPreloadEnable = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_plugin_preload_enable", 0, true, 37));
        mLynxPluginInitAsync = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_plugin_init_async", 0, true, 37));
        mLynxSearchPreRequestEnable = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_search_pre_request_enable", 1, true, 37));
        mLynxSearchInitLynxViewDelay = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_search_init_lynxview_delay", 0, true, 37));
        mLynxSearchEnableSyncRender = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_search_enable_sync_render", 0, true, 37));
        mLynxSearchOperationLog = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_search_operation_log", 1, true, 37)).setValueSyncMode(1);
        mLynxSearchFallbackWhenNotReady = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_search_fallback_when_not_ready", 1, true, 37));
        mSearchKeyboardOpt = (IntItem) tvLynxConfig.addSubItem(new IntItem("search_keyboard_opt", 0, true, 37));
        mLynxEnableTTNetDownload = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_ttnet_download_enable", 1, true, 37));
        mLynxEnableVideoShop = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_videoshop_enable", 0, true, 37));
        // 5 * 1000 = 5,000, which is 5 seconds when read as milliseconds.
        mLynxPluginPreloadDelayInitTime = (IntItem) tvLynxConfig.addSubItem(new IntItem("lynx_plugin_preload_delay_time", 5 * 1000, true, 37));
        mLynxPrefetchChannelList = (StringSetItem) tvLynxConfig.addSubItem(new StringSetItem("prefetch_channels", null, true, 37));
        // The default is the text of an empty JSON object, so it can be parsed as JSON even when
        // nothing has been delivered. Line 952 does the same.
        mLynxControlSettings = (StringItem)  tvLynxConfig.addSubItem(new StringItem("lynx_control_settings", "{}", true, 37));
        mLynxSearchControlSettings = (StringItem) tvLynxConfig.addSubItem(new StringItem("search_lynx_setting_control", "{}", true, 37));

        // The page url is a single percent-encoded parameter. Its own '/', '?', '&' and '=' appear
        // as %2F, %3F, %26 and %3D so they stay inside that parameter, while a raw '&' starts the
        // next outer parameter. The host from TvConstants.getQRCodeUrlHost() is inserted without
        // encoding, so it must not contain characters that need percent-encoding. The host is read
        // once, when this line runs.
        mLynxSchemaPpeVipCenter = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_vip_center", "sslocal://lynx_page?url=https%3A%2F%2F" +
                TvConstants.getQRCodeUrlHost() + "%2Flynx%2Foffline%2Fvip%2Fvip.js%3Fbd_hybrid_monitor_bid%3Dtv_lynx" +
                "%26update%3D06161700&hide_status_bar=1&show_loading=1&show_error=1&enter_from=vip_center&" +
                "category_name=vip&check_plugin_in_page=1&container_bgcolor=000000&hide_loading_by_js=1&min_lynx_plugin_version=3460001" +
                "&storage_keys=vipProductList%2CuserVipInfo%2CuserVipInfoOwnerId", true, 30));
        mLynxSchemaBoeVipCenter = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_boe_vip_center", 
                "sslocal://lynx_page?url=http%3A%2F%2Fstaging-host.example%2Flynx%2Foffline%2Fvip%2Fvip.js&hide_status_bar=1&show_loading=1&category_name=%E4%BC%9A%E5%91%98%E4%B8%AD%E5%BF%83&check_plugin_in_page=1&container_bgcolor=000000&hide_loading_by_js=1&min_lynx_plugin_version=980004&storage_keys=vipProductList%2CuserVipInfo%2CuserVipInfoOwnerId", true, 30));
        // Same structure as line 954: the encoded inner url carries its own query as %3F and %26,
        // and the raw '&' parameters that follow belong to the outer schema.
        mLynxSchemaPpeMineOrder = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_mine_order", "sslocal://lynx_page?url=https%3A%2F%2F" +
                TvConstants.getQRCodeUrlHost() + "%2Flynx%2Foffline%2Fvip%2Fmy-order.js%3Ftab%3Dmovie%26bd_hybrid_monitor_bid%3Dtv_lynx%26update%3D06161700" +
                "&hide_status_bar=1&show_loading=1&show_error=1&enter_from=my_purchase&category_name=order&check_plugin_in_page=1&container_bgcolor=000000&hide_loading_by_js=1&min_lynx_plugin_version=3460001", true, 30));
        mLynxSchemaBoeMineOrder = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_boe_mine_order", "sslocal://lynx_page?url=http%3A%2F%2Fstaging-host.example%2Flynx%2Foffline%2Fvip%2Fmy-order.js%3Ftab%3Dmovie&hide_status_bar=1&show_loading=1&category_name=%E6%88%91%E7%9A%84%E8%B4%AD%E7%89%87&check_plugin_in_page=1&container_bgcolor=000000&min_lynx_plugin_version=980004", true, 30));
        // Same structure as line 954. The host is inserted unencoded into the percent-encoded url.
        mLynxSchemaPpeAgreement = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_vip_agreement", "sslocal://lynx_page?url=https%3A%2F%2F" +
                TvConstants.getQRCodeUrlHost() + "%2Flynx%2Foffline%2Fvip%2Fvip-protocol.js%3Fbd_hybrid_monitor_bid%3Dtv_lynx%26update%3D06161700" +
                "&hide_status_bar=1&show_loading=1&show_error=1&check_plugin_in_page=1&container_bgcolor=000000&min_lynx_plugin_version=3460001", true, 30));
        mLynxSchemaBoeAgreement = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_boe_agreement",
                "sslocal://lynx_page?url=https%3A%2F%2Fdocs-host.example%2Flynx%2F627bbe4c55a7be05262815eb%2Fmain" +
                        "%2Findex.js%3Fhash%3D1652280145544&show_loading=1&category_name=%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE" +
                        "&check_plugin_in_page=1&container_bgcolor=000000", true, 30));
        // Same structure as line 954. The raw '&' after the encoded url begins the outer
        // parameters.
        mParentCenterLynxSchema = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_teenager", "sslocal://lynx_page?url=https%3A%2F%2F" +
                TvConstants.getQRCodeUrlHost() + "%2Flynx%2Foffline%2Fteenager%2FparentHub.js%3Fbd_hybrid_monitor_bid%3Dtv_lynx" +
                "%26update%3D06301700&hide_status_bar=1&show_loading=1&show_error=1&check_plugin_in_page=1&container_bgcolor=000000&" +
                "hide_loading_by_js=1&min_lynx_plugin_version=3460013&storage_keys=userParentHubLimitTime", true, 41));

        mOpenSourceLynxSchema = (StringItem)tvLynxConfig.addSubItem(new StringItem("lynx_schema_open_source_protocol", "", true, 52));
        NestedItem tvSearchConfig = (NestedItem) addItem(new NestedItem("search_config"));
        mSearchHotLayoutShowJumpBtn = (IntItem)tvSearchConfig.addSubItem(new IntItem("search_hot_layout_show_jump_btn", 0, true, 52).setValueSyncMode(1));
        mSearchResultSceneShowTab = (IntItem)tvSearchConfig.addSubItem(new IntItem("search_result_scene_show_tab", 0, true, 52).setValueSyncMode(1));
        mSearchHotLayoutHisLabelRowNum = (IntItem)tvSearchConfig.addSubItem(new IntItem("search_hot_layout_his_label_row_num", 2, true, 52).setValueSyncMode(1));
        mSearchHotLayoutHisFlRowNum = (IntItem)tvSearchConfig.addSubItem(new IntItem("search_hot_layout_his_flowlayout_row_num", 2, true, 52).setValueSyncMode(1));
        mSearchHotLayoutHisStyle = (IntItem)tvSearchConfig.addSubItem(new IntItem("search_hot_layout_his_style", 1, true, 52).setValueSyncMode(1));
        mSearchHotLayoutGussRowNum = (IntItem)tvSearchConfig.addSubItem(new IntItem("search_hot_layout_guss_row_num", 2, true, 52).setValueSyncMode(1));
        mSearchHotLayoutColNum = (IntItem)tvSearchConfig.addSubItem(new IntItem("search_hot_layout_col_num", 3, true, 52).setValueSyncMode(1));
        mShowHotTopic = (IntItem)tvSearchConfig.addSubItem(new IntItem("show_hottopic_or_hotword", 0, true, 52).setValueSyncMode(1));
        mShowSearchHisNum = (IntItem)tvSearchConfig.addSubItem(new IntItem("show_search_history_num", 9, true, 26).setValueSyncMode(1));
        mShowSearchGuessNum = (IntItem)tvSearchConfig.addSubItem(new IntItem("show_search_guess_num", 6, true, 26).setValueSyncMode(1));
        minIntervalSearchAfterWatch = (LongItem)tvSearchConfig.addSubItem(new LongItem("min_interval_search_after_watch", 60L, true, 26));
        mTimeSearchSugRequest = (IntItem) tvSearchConfig.addSubItem(new IntItem("time_recommend_search_sug_request", 0, true, 26)).setValueSyncMode(1);
        mEnableSearchChangeRuyiCard = (IntItem) tvSearchConfig.addSubItem(new IntItem("enable_search_change_ruyi_card", 0, true, 26));
        mEnableDelayControlLayerInit = (IntItem) tvSearchConfig.addSubItem(new IntItem("enable_delay_control_layer_init", 1, true, 26));
        mLiveTitle = (StringItem) tvSearchConfig.addSubItem(new StringItem("default_live_title", "正在讲解中", true, 43));
        mLiveCornerLabel = (StringItem) tvSearchConfig.addSubItem(new StringItem("live_corner_label", "现场", true, 43));
        mEnableLiveDisplay = (IntItem) tvSearchConfig.addSubItem(new IntItem("enable_live_display", 1, true, 43));
        mEnablePlayCountDisplay = (IntItem) tvSearchConfig.addSubItem(new IntItem("enable_play_count_display", 0, true, 43));
        mEnableLiveCornerLottieDisplay = (IntItem) tvSearchConfig.addSubItem(new IntItem("enable_live_corner_lottie_display", 1, true, 43));

        mEnableSearchSugEvent = (IntItem)tvSearchConfig.addSubItem(new IntItem("enable_search_sug_event", 1, true, 26));
        mEnableRequestTopLayoutSearchWord = (IntItem) tvSearchConfig.addSubItem(new IntItem("enable_request_top_layout_search_word",
                0, true, 41)
                .setValueSyncMode(1));
        mDefaultFocusedLetter = (IntItem)tvSearchConfig.addSubItem(new IntItem("default_focused_letter_in_search_page", 0, true, 41));
        mDefaultFocusWithSearchRecommend = (IntItem)tvSearchConfig.addSubItem(new IntItem("default_focus_view_with_search_recommend_word", 0, true, 41));
        mRecommendSearchWordDefaultPosition = (IntItem)tvSearchConfig.addSubItem(new IntItem("recommend_search_word_default_position", 0, true, 41));
        // 1000 * 5 = 5,000, which is 5 seconds when read as milliseconds.
        mRequestRecommendSearchWordDelayTime = (IntItem)tvSearchConfig.addSubItem(new IntItem("recommend_search_word_delay_time", 1000 * 5, true, 41));
        mRecommendWordTypeAfterVideoPlay = (IntItem)tvSearchConfig.addSubItem(new IntItem("recommend_word_type_after_video_play", 1, true, 41));

        NestedItem tvRequestConfig = (NestedItem) addItem(new NestedItem("request_config"));

        mUploadRecWatchHistoryNum =  (IntItem)tvRequestConfig.addSubItem(new IntItem("upload_rec_watch_history_num", 0, true, 26));
        mOpenLongSchemaInRecomm =  (IntItem)tvRequestConfig.addSubItem(new IntItem("open_long_schema_in_recomm",  0, true, 26));
        mLongInRecommChannel = (StringItem) tvRequestConfig.addSubItem(new StringItem("open_long_schema_in_recomm_channel", "", true, 26));
        mAddFrontItemTypeInStream = (IntItem) tvRequestConfig.addSubItem(new IntItem("add_front_item_type_in_stream", 1, true, 23));

        NestedItem deviceRegister = (NestedItem) addItem(new NestedItem("device_register"));
        mDidFix =  (IntItem)deviceRegister.addSubItem(new IntItem("did_fix", 0, true, 20));
        mEnableUploadAppTraitStrategyEvent =  (IntItem)deviceRegister.addSubItem(new IntItem("enable_upload_app_trait_strategy_event", 1, true, 41)).setValueSyncMode(1);
        mDidFixPluginVersionCode = (IntItem) deviceRegister.addSubItem(new IntItem("did_fix_use_plugin_version_code", 332, true, 41));
        mBlackTraitSet = (StringSetItem) deviceRegister.addSubItem(new StringSetItem("black_trait_set", new HashSet<String>(),true, 20));
        mErrorMacBlackSet = (StringSetItem) deviceRegister.addSubItem(new StringSetItem("error_mac_black_set", new HashSet<String>(),true, 41)).setValueSyncMode(1);
        mForeceRefreshDid =  (IntItem)deviceRegister.addSubItem(new IntItem("force_refresh_did", 0, true, 20));
        mIsForbidHostDeviceRegister = (IntItem) deviceRegister.addSubItem(new IntItem("forbid_host_device_register", 0, true, 41));

        NestedItem tvIptvPurchaseConfig = (NestedItem) addItem(new NestedItem("iptv_purchase_config"));
        mIptvPurchaseWaitSDK = (IntItem) tvIptvPurchaseConfig.addSubItem(new IntItem("iptv_purchase_wait_sdk_init", 1, true, 23));
        mIptvPurchaseWaitSDKTime = (LongItem) tvIptvPurchaseConfig.addSubItem(new LongItem("iptv_purchase_wait_sdk_time", 2000L, true, 23));
        mIptvPurchaseRetryInterval = (LongItem) tvIptvPurchaseConfig.addSubItem(new LongItem("iptv_purchase_wait_sdk_interval", 500L, true, 23));
        mIptvPurchaseLastRetryTime = (LongItem) tvIptvPurchaseConfig.addSubItem(new LongItem("iptv_purchase_wait_sdk_last_retry_time", 30000L, true, 23));
        mEnableIptvPurchase = (BooleanItem) tvIptvPurchaseConfig.addSubItem(new BooleanItem("enable_iptv_purchase", false, true, 51));
        mIsIptvVipChannel = (BooleanItem) tvIptvPurchaseConfig.addSubItem(new BooleanItem("is_iptv_vip", false, true, 51));
        // The default is the inverse of ChannelUtils.isDataAcquisitionClosed(), read once when
        // this line runs.
        mIsOpenDataAcquisition = (BooleanItem) tvIptvPurchaseConfig.addSubItem(new BooleanItem("open_data_acquisition", !ChannelUtils.isDataAcquisitionClosed(), true, 47)).setValueSyncMode(1);
        mIsOpenPurchase = (BooleanItem) tvIptvPurchaseConfig.addSubItem(new BooleanItem("open_purchase", true, true, 36)).setValueSyncMode(1);

        mScreenGuideConfig = (NestedItem) addItem(new NestedItem("screen_guide_config"));
        mNewScreenGuide = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("new_screen_guide", 1, true, 23)).setValueSyncMode(1);
        mRemoteControlConfig = (StringItem) mScreenGuideConfig.addSubItem(new StringItem("remote_control_config", "", true, 23));
        mGuideMaxCountNewUser = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_max_count_new_user", 1, true, 23));
        mGuideMaxCountNormal = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_max_count_normal", 3, true, 23));
        mGuideMaxCountOneDay = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_max_count_one_day", 1, true, 23));
        mGuideDoubleClickOKMinPercent = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_double_click_ok_min_percent", 20, true, 23));
        mGuideDoubleClickOKMinSecond = (LongItem) mScreenGuideConfig.addSubItem(new LongItem("guide_double_click_ok_min_second", 10L, true, 23));
        mMaxTabSelectedTime = (LongItem) mScreenGuideConfig.addSubItem(new LongItem("guide_max_tab_selected_time", 1900L, true, 23));
        mMinConsecutiveTabSelectedNum = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_consecutive_tab_selected_num", 3, true, 23));
        mNormalGuideAutoDismiss = (LongItem) mScreenGuideConfig.addSubItem(new LongItem("guide_normal_auto_dismiss", 5L, true, 23));
        mNewUserGuideAutoDismiss = (LongItem) mScreenGuideConfig.addSubItem(new LongItem("guide_new_user_auto_dismiss", 5L, true, 23));
        mDismissGuideWhenVideoReleased = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_dismiss_when_video_released", 0, true, 23));
        mTabStayDuration = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_tab_stay_duration", 2, true, 23));
        mFirstGuideShowDelayTime = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_first_show_delay_time", 5, true, 23));
        mGuideShowAfterControlDismissDelay = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("guide_show_after_control_dismiss_delay_time", 3, true, 23));
        mIsDisableDoubleClickTips = (IntItem) mScreenGuideConfig.addSubItem(new IntItem("is_disable_double_click_tips", 0, true, 41)).setValueSyncMode(1);

        mForceUpdateFix = (IntItem) ((NestedItem) addItem(new NestedItem("update_config"))).addSubItem(new IntItem("force_update_fix", 1, true, 20));

        addLongConnectionItems();

        addXLogItems();

        NestedItem teenagerConfig = (NestedItem) addItem(new NestedItem("teenager_mode"));
        Set<String> noTeenagerEntrancePackageTypeList = new HashSet<>();
        mHideTeenagerEntrancePackageType = (StringSetItem) teenagerConfig.addSubItem(new StringSetItem("hide_teenager_mode_package_type_list", noTeenagerEntrancePackageTypeList, true, 41)).setValueSyncMode(1);
        // The schema default includes the host returned at registration time.
        mTeenagerQrCodeSchema = (StringItem) teenagerConfig.addSubItem(new StringItem("teenager_qr_code_schema", "https://" +
                TvConstants.getQRCodeUrlHost() + "/xigua_tv/mobile_h5/page/teenager_verity", true, 45));
        // 60 * 15 = 900, which is fifteen minutes when read as seconds.
        mTeenagerQrCodeSchemaExpiredTime = (IntItem) teenagerConfig.addSubItem(new IntItem("teenager_qr_code_schema_expired_time", 60 * 15, true, 41));
        mTeenagerQrCodeSchemaInternalTime = (IntItem) teenagerConfig.addSubItem(new IntItem("teenager_qr_code_schema_internal_time", 2000, true, 41));
        mTeenagerAntiAddictionPollingTime = (IntItem) teenagerConfig.addSubItem(new IntItem("teenager_anti_addiction_polling_time", 10, true, 41));

        LaunchTraceUtils.endSpan("START_UP", "period_plugin_settings");

        // mineConfig was created on line 858 and still accepts sub-items here, after other groups
        // have been registered. This item therefore belongs to mine_config, not to the group that
        // was registered just before it.
        mComplianceDialogShowPosition = (IntItem) mineConfig.addSubItem(new IntItem("compliance_dialog_show_position",1, true, 50));

        addInvalidWatchConfig();

        addPartitionVideoProportionConfig();

        NestedItem appLogConfig = (NestedItem) addItem(new NestedItem("app_log_config"));
        mEnableUseBdTracker = (IntItem) appLogConfig.addSubItem(new IntItem("enable_use_bd_tracker", 0, true, 41)
                .setValueSyncMode(1));
        mEnableSendAppQuitEvent = (IntItem) appLogConfig.addSubItem(new IntItem("enable_send_app_quit_event", 0, true, 58))
                .setValueSyncMode(1);
    }

    /**
     * 无人观看入口配置
     */
    private void addInvalidWatchConfig() {
        // Registers the invalidwatch_config group. The strategy item is set to sync mode 1 before
        // it is added. The count limits default to 999 per day and per launch, and the duration
        // triggers default to 60.
        NestedItem invalidwatchConfig = (NestedItem) addItem(new NestedItem("invalidwatch_config"));
        invalidWatchStrategy = (IntItem) invalidwatchConfig.addSubItem(new IntItem("invalid_watch_strategy", 0, true, 55).setValueSyncMode(1));
        invalidWatchTriggerVideoCount = (IntItem) invalidwatchConfig.addSubItem(new IntItem("invalid_watch_trigger_video_count", 10, true, 55));
        invalidWatchTriggerPeakTimeVideoCount = (IntItem) invalidwatchConfig.addSubItem(new IntItem("invalid_watch_trigger_peak_time_video_count", 10, true, 55));
        invalidWatchTriggerPeakTimeWatchDurationMin = (IntItem) invalidwatchConfig.addSubItem(new IntItem("invalid_watch_trigger_peak_time_watch_duration_min", 60, true, 55));
        invalidWatchTriggerWatchDurationMin = (IntItem) invalidwatchConfig.addSubItem(new IntItem("invalid_watch_trigger_watch_duration_min", 60, true, 55));
        invalidWatchMaxCountPerDay = (IntItem) invalidwatchConfig.addSubItem(new IntItem("invalid_watch_max_count_per_day", 999, true, 55));
        invalidWatchMaxCountPerLaunch = (IntItem) invalidwatchConfig.addSubItem(new IntItem("invalid_watch_max_count_per_launch", 999, true, 55));
        invalidWatchHdmiTestEnable = (BooleanItem) invalidwatchConfig.addSubItem(new BooleanItem("invalid_watch_hdmi_test_enable", false, true, 55));
        invalidWatchMusicAniEnable = (BooleanItem) invalidwatchConfig.addSubItem(new BooleanItem("invalid_watch_music_ani_enable", false, true, 55));
    }

    /**
     * 横竖屏策略开关配置
     */
    private void addPartitionVideoProportionConfig() {
        // partitionVideoProportion is the only item in video_wh_strategy_config, with a default of
        // 0.
        NestedItem videoConfig = (NestedItem) addItem(new NestedItem("video_wh_strategy_config"));
        partitionVideoProportion = (IntItem) videoConfig.addSubItem(new IntItem("partition_video_proportion", 0, true, 56)).setValueSyncMode(1);
    }
}
