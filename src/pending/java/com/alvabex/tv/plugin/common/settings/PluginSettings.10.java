package com.alvabex.tv.plugin.common.settings;
import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.LongItem;
import com.alvabex.storage.sp.item.NestedItem;
import com.alvabex.storage.sp.item.StringItem;
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;

/**
 * Holds the plugin's settings items. The public fields are null until addLivePlayConfig assigns
 * them, so a field must not be read before that method has run.
 */
public final class PluginSettings extends BaseSettings
{
    /**
     * Most fields declared here are assigned under the nested "tv_live_config" item in
     * addLivePlayConfig. Renaming a field means renaming its assignment there too.
     */
    @com.alvabex.storage.sp.util.SettingsDesc(value = "是否在feed中屏蔽直播")
    public com.alvabex.storage.sp.item.IntItem mBlockLiveInStream;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "Block直播是否自动播放")
    public com.alvabex.storage.sp.item.IntItem mBlockAutoStart;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "Block直播lottie动画是否开启")
    public com.alvabex.storage.sp.item.IntItem mBlockLottieStart;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "是否针对低端机关闭预加载")
    public com.alvabex.storage.sp.item.IntItem mBlockPrePullForLowerDevice;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "Block直播内流数据来源")
    public com.alvabex.storage.sp.item.IntItem mBlockInnerStream;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "直播轮询关停请求间隔，单位ms")
    public com.alvabex.storage.sp.item.IntItem mEcommerceForceClosePollingInterval;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "是否屏蔽电商直播数据（不会解析）")
    public com.alvabex.storage.sp.item.IntItem mDisableAwemeLive;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "关闭直播的自动播放")
    public com.alvabex.storage.sp.item.IntItem mCloseLiveAutoPlay;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "投屏时机一预加载")
    public com.alvabex.storage.sp.item.IntItem mCastLiveEnablePreOnSearch;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "投屏时机二预加载")
    public com.alvabex.storage.sp.item.IntItem mCastLiveEnablePreOnUrl;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "投屏直播总是根据videoSizeChange调整大小")
    public com.alvabex.storage.sp.item.IntItem mCastLiveAlwaysResize;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "直播播放器m3u8是否降级到系统播放器")
    public com.alvabex.storage.sp.item.IntItem mCastLiveDowngradeHLS;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "投屏直播进房失败降级到点播")
    public com.alvabex.storage.sp.item.IntItem mCastLiveDowngradeEnterFailed;

    /**
     * This is a LongItem, unlike its IntItem neighbours. The assignment casts the result of
     * addSubItem to LongItem, so a different item type there would throw ClassCastException.
     */
    @com.alvabex.storage.sp.util.SettingsDesc(value = "投屏HLS首帧检测时长")
    public com.alvabex.storage.sp.item.LongItem mCastLiveFirstFrameTime;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "投屏HLS降级到系统播放器")
    public com.alvabex.storage.sp.item.IntItem mCastLiveFirstFrameToSystemMedia;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "投屏是否用264配置来替代265")
    public com.alvabex.storage.sp.item.IntItem mCastLiveForce264;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "投屏是否强制指定HLS代替FLV")
    public com.alvabex.storage.sp.item.IntItem mCastLiveForceHLS;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "投屏直播播放策略参数")
    public com.alvabex.storage.sp.item.StringItem mCastLivePlayStrategyConfig;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "投屏是否替换sdk_params")
    public com.alvabex.storage.sp.item.IntItem mCastLiveReplaceSDKParams;

    /**
     * The default value registered for this string is null, not an empty string. Readers must
     * handle null.
     */
    @com.alvabex.storage.sp.util.SettingsDesc(value = "投屏sdk_params")
    public com.alvabex.storage.sp.item.StringItem mCastLiveSDKParams;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "投屏承接直播流")
    public com.alvabex.storage.sp.item.IntItem mCastUseLivePlayer;

    @com.alvabex.storage.sp.util.SettingsDesc(value = "投屏承接直播流实验开关")
    public com.alvabex.storage.sp.item.IntItem mCastUseLivePlayerExp;

    /**
     * 音频降负载--256字节
     */
    @com.alvabex.storage.sp.util.SettingsDesc(value = "音频降负载-256字节")
    public com.alvabex.storage.sp.item.IntItem mCastEnableCalibrationAudioType;

    /**
     * 音频降负载--pts
     */
    @com.alvabex.storage.sp.util.SettingsDesc(value = "音频降负载-pts")
    public com.alvabex.storage.sp.item.IntItem mCastEnableCalibrationAudioPts;

    /**
     * 降负载--winSize
     */
    @com.alvabex.storage.sp.util.SettingsDesc(value = "降负载-winSize")
    public com.alvabex.storage.sp.item.IntItem mCastEnableQueryWinsize;


    /**
     * Registers every live-playback sub-item under one nested "tv_live_config" item and stores
     * each result in its field. Each cast assumes addSubItem returns an object of the type that
     * was passed in. An IntItem cast applied to a StringItem or LongItem registration fails at
     * runtime.
     */
    private void addLivePlayConfig() {
        // Every item below is added to this nested item, not directly to the settings. Moving a
        // line out of this method changes which parent owns it.
        com.alvabex.storage.sp.item.NestedItem livePlayConfig = (NestedItem) addItem(new NestedItem("tv_live_config"));

        // 直播动画降级
        this.mEcommerceLiveAnimDownGradeEnable = (IntItem) livePlayConfig.addSubItem(new IntItem("ec_live_anim_down_grade_enalbe",
                0, true, 30).setValueSyncMode(1));
        // Only some items get setValueSyncMode(1). Where it appears, it is applied after
        // addSubItem and its result is cast back, so the field keeps that same chained reference.
        this.mStopLiveWhenAnimate = (IntItem) livePlayConfig.addSubItem(new IntItem("stop_live_when_animate",
                0, true, 27));

        //直播画面等比放大配置
        this.mCastLiveAlwaysResize = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_always_resize", 0, true, 46));
        // This is a separate key from cast_live_always_resize above. The cast and non-cast resize
        // flags are stored and read independently.
        this.mLiveAlwaysResize = (IntItem) livePlayConfig.addSubItem(new IntItem("live_always_resize", 0, true, 46));
        this.mCloseLiveAutoPlay = (IntItem) livePlayConfig.addSubItem(new IntItem("close_live_auto_play", 0, true, 23));
        this.mCastLiveForce264 = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_force_264", 0, true, 46));
        this.mCastLiveReplaceSDKParams = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_replace_sdk_params", 1, true, 46));
        // The default is null here, while the cast resolution strings further down default to "".
        // Code reading these must handle both cases.
        this.mCastLiveSDKParams = (StringItem) livePlayConfig.addSubItem(new StringItem("cast_live_sdk_params",
                null, true, 46));
        this.mCastLiveDowngradeHLS = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_down_grade_hls",
                0, true, 46));

        // The double cast is needed because the result of addSubItem is cast to IntItem before
        // setValueSyncMode is called on it, and that call's result is cast again for the field.
        this.mEnablePixelAlign = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_enable_pixel_align", 0, true,
                34))).setValueSyncMode(1);
        this.mForbiddenDummySurface = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_forbidden_dummy_surface",
                1, true, 34))).setValueSyncMode(1);

        // 是否屏蔽已经结束了的直播
        this.mForbidFinishedLiveRoom = (IntItem)livePlayConfig.addSubItem(new IntItem("forbid_finished_live_room",
                1, true, 27));

        //直播高斯模糊
        this.mLiveBlurRadius = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_blur_radius", 10, true, 23))).setValueSyncMode(1);
        this.mEnableEcommerceBannerShowBlurFakeCover = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_ecommrce_banner_show_fake_blur_cover",
                1, true, 30));
        //电商推荐商品分页
        mEnablePagingEcLivePromotionList = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("enable_promotion_list_paging", 1, true, 30))).setValueSyncMode(1);

        this.mLivePlayingText = (StringItem) livePlayConfig.addSubItem(new StringItem("live_playing_text", "播出中", true, 23));
        // The default of 4000 has its unit set by whatever consumes this item. Keep it consistent
        // with live_auto_next_time (2000) and ecommerce_live_auto_next_time (3000).
        this.mLiveLayerDismissTime = (LongItem) livePlayConfig.addSubItem(new LongItem("live_layer_dismiss_time", 4000, true, 23));
        this.mLiveAutoNextTime = (LongItem) livePlayConfig.addSubItem(new LongItem("live_auto_next_time", 2000, true, 20));
        // The e-commerce auto-next default (3000) is separate from the normal one (2000 on the
        // line above), so each can be tuned independently.
        this.mEcommerceLiveAutoNextTime = (LongItem) ((LongItem) livePlayConfig.addSubItem(new LongItem("ecommerce_live_auto_next_time", 3000, true, 27))).setValueSyncMode(1);
        this.mLiveRoomUserUpdateInterval = (LongItem) ((LongItem) livePlayConfig.addSubItem(new LongItem("live_room_user_update_interval", 1000, true, 20))).setValueSyncMode(1);
        this.mDisableAwemeLive = (IntItem) livePlayConfig.addSubItem(new IntItem("diable_aweme_live", 0, true, 24));
        this.mEnableEcommerceLayer = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_ecommerce_layer", 1, true, 27));
        this.mPreLoadVideoLiveEnable = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_live_video_pre_load", 0, true, 45));
        this.mLiveImageUrlReplace = (IntItem) livePlayConfig.addSubItem(new IntItem("live_image_url_replace", 1, true, 20));
        this.mShowPortraitLiveResolutionLayer = (IntItem) livePlayConfig.addSubItem(new IntItem("show_portrait_live_resolution_layer", 1, true, 23));
        this.mShowLandLiveResolutionLayer = (IntItem) livePlayConfig.addSubItem(new IntItem("show_land_live_resolution_layer", 1, true, 23));
        this.mLvTopLiveUserCount = (IntItem)livePlayConfig.addSubItem(new IntItem("lv_top_live_user_count", 0, true, 23));
        this.mLvTopLiveInfo = (IntItem)livePlayConfig.addSubItem(new IntItem("lv_top_live_info",  1, true, 23));
        this.mCastUseLivePlayer = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_enable_live_player", 1, true, 24));
        this.mCastUseLivePlayerExp = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_enable_live_player_exp", 1, true, 24));
        this.mLiveDelayInit = (IntItem) livePlayConfig.addSubItem(new IntItem("live_delay_init", 1, true, 46));
        this.mEnableEcommerceRecyclerView = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("enable_ecommerce_recyclerview", 1,
                true, 54))).setValueSyncMode(1);
        this.mBlockInnerStream = (IntItem) livePlayConfig.addSubItem(new IntItem("block_inner_stream", 0, true, 54));
        this.mBlockAutoStart = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("block_live_auto_start", 1, true, 54))).setValueSyncMode(1);
        this.mBlockLottieStart = (IntItem) livePlayConfig.addSubItem(new IntItem("block_lottie_start", 1, true, 54));
        // The stored "quality_settings_recursion" value is read once, when this item is
        // registered, and defaults to 1. Only a stored 0 lets the device check choose the default.
        // For example, flag 0 on a low device gives 2000, and flag 0 on another device gives 1000.
        // Flag 1 or a missing flag always gives 1000.
        if (SharedPrefHelper.getInstance().getInt("plugin_setting", "quality_settings_recursion", 1) == 0) {
            // DeviceUtils.checkLowDevice() is only called on this branch, so with the flag unset
            // the device check never runs here.
            this.mLiveMessageInterval = (IntItem) livePlayConfig.addSubItem(new IntItem("live_msg_interval", DeviceUtils.checkLowDevice() ? 2000 : 1000, true, 24));
        } else {
            // This default matches the non-low-device value above, so the flag only changes the
            // outcome on low devices.
            this.mLiveMessageInterval = (IntItem) livePlayConfig.addSubItem(new IntItem("live_msg_interval", 1000, true, 24));
        }
        // The land defaults are "sd" and the portrait defaults are "ld", for both normal and
        // e-commerce live.
        this.mLandNormalLiveDefaultQuality = (StringItem) livePlayConfig.addSubItem(new StringItem(
                "land_live_default_resolution", "sd", true, 27));
        this.mPortNormalLiveDefaultQuality = (StringItem) livePlayConfig.addSubItem(new StringItem(
                "port_live_default_quality", "ld", true, 27));
        this.mLandECLiveDefaultQuality = (StringItem) livePlayConfig.addSubItem(new StringItem(
                "land_ec_live_default_resolution", "sd", true, 27));
        this.mPortECLiveDefaultQuality = (StringItem) livePlayConfig.addSubItem(new StringItem(
                "port_ec_live_default_quality", "ld", true, 27));

        // The cast resolution defaults are "", unlike the "sd"/"ld" defaults used for normal and
        // e-commerce live above.
        this.mLandCastLiveDefaultResolution = (StringItem) livePlayConfig.addSubItem(new StringItem(
                "land_cast_live_default_resolution", "", true, 46));
        this.mPortCastLiveQuality = (StringItem) livePlayConfig.addSubItem(new StringItem(
                "port_cast_live_quality", "", true, 46));

        this.mLivePlayerSoftDecode = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_player_soft_decode", 0, true, 24))).setValueSyncMode(1);
        this.mLivePlayerAttachSurfaceViewAfterPrepared = (IntItem) livePlayConfig.addSubItem(new IntItem("live_surfaceview_after_prepared", 0, true, 24));
        this.mLiveAsyncMediaCodec = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_mediacodec_async", 0, true, 24))).setValueSyncMode(1);
        this.mEnableLiveLog = (IntItem) livePlayConfig.addSubItem(new IntItem("live_enable_log", 1, true, 46));

        this.mRefreshLiveDataWhenFailed = (IntItem) livePlayConfig.addSubItem(new IntItem("refresh_live_data_when_failed", 1, true, 27));
        this.mEnableSwitchBackUpUrl = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_switch_backup_url", 1, true, 46));

        this.mBlockLiveInStream = (IntItem) livePlayConfig.addSubItem(new IntItem("block_live_stream", 0, true, 20));

        this.mEnableEcommerceForceClosePolling = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_ecommerce_force_close_polling", 1, true, 41));
        this.mEnableEcommerceCloseCache = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_ecommerce_close_status_cache", 1, true, 48));
        this.mEnableEcommerceCloseCheckAfterOffline = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_ecommerce_close_check_after_offline", 0, true, 48));
        this.mEnableEcommerceCloseCheckBeforeLivePlay = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_ecommerce_close_check_before_live_play", 0, true, 48));
        // According to the field's description the unit is ms, so 60000 is a 60 s polling
        // interval. The key is "..._delaytime", not "..._interval".
        this.mEcommerceForceClosePollingInterval = (IntItem) livePlayConfig.addSubItem(new IntItem("ecommerce_force_close_polling_delaytime", 60000, true, 41));

        this.mEnableDnsOptimize = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_live_dns_optimize", 1, true, 27));
        this.mEnableDnsOptimizeOnCastPluginLoaded = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_live_dns_optimize_plugin_loaded", 0, true, 46));

        this.mEnableLandLiveResolutionMemory = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_land_live_resolution_memory", 1, true, 27));
        this.mEnablePortLiveResolutionMemory = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_port_live_resolution_memory", 1, true, 27));

        // The non-cast start/playing downgrade and upgrade flags default to 1, while the matching
        // cast flags below default to 0.
        this.mEnableStartPlayDowngrade = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_start_play_downgrade",
                1, true, 27));
        this.mEnablePlayingDowngrade = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_playing_downgrade",
                1, true, 27));
        this.mEnablePlayingUpgrade = (IntItem) livePlayConfig.addSubItem(new IntItem("enable_playing_upgrade", 1,
                true, 27));
        this.mLivePlayStrategyConfig = (StringItem) livePlayConfig.addSubItem(new StringItem("live_play_strategy_config",
                "", true, 27));

        this.mCastLiveDowngradeEnterFailed = (IntItem) livePlayConfig.addSubItem(new IntItem(
                "cast_live_down_grade_enter_failed", 0, true, 46));
        this.mCastLiveFirstFrameToSystemMedia = (IntItem) livePlayConfig.addSubItem(new IntItem(
                "cast_live_first_frame_to_system_media", 0, true, 46));
        // This is passed as a long literal (7000L) because the item is a LongItem.
        this.mCastLiveFirstFrameTime = (LongItem) livePlayConfig.addSubItem(new LongItem(
                "cast_live_first_frame_check_time", 7000L, true, 46));
        this.mCastLiveForceHLS = (IntItem) livePlayConfig.addSubItem(new IntItem(
                "cast_live_force_hls", 1, true, 46));

        // These cast strategy flags default to 0, so cast playback keeps the strategy off unless
        // the setting turns it on.
        this.mEnableCastStartPlayDowngrade = (IntItem) livePlayConfig.addSubItem(new IntItem(
                "enable_cast_start_play_downgrade", 0, true, 27));
        this.mEnableCastPlayingDowngrade = (IntItem) livePlayConfig.addSubItem(new IntItem(
                "enable_cast_playing_downgrade", 0, true, 27));
        this.mEnableCastPlayingUpgrade = (IntItem) livePlayConfig.addSubItem(new IntItem(
                "enable_cast_playing_upgrade", 0, true, 27));
        this.mCastLivePlayStrategyConfig = (StringItem) livePlayConfig.addSubItem(new StringItem(
                "cast_live_play_strategy_config", "", true, 27));

        // The field is named mBlockPrePullForLowerDevice but is stored under the
        // "cast_live_block_pre_for_lower_device" key. Search by key when tracing it.
        this.mBlockPrePullForLowerDevice = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_block_pre_for_lower_device", 0, true, 46));
        this.mCastLiveEnablePreOnSearch = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_enable_pre_on_search", 0, true, 46));
        this.mCastLiveEnablePreOnUrl = (IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_enable_pre_on_url", 0, true, 46));

        this.mReportLiveImpressionInImmersivePage = (IntItem) livePlayConfig.addSubItem(new IntItem("report_live_impression_in_immersive_page", 1, true, 23));

        // These three items back the fields with "降负载" descriptions. All three default to 0 and
        // use setValueSyncMode(1).
        this.mCastEnableCalibrationAudioType = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_enable_calibration_audio_type", 0, true, 46))).setValueSyncMode(1);
        this.mCastEnableCalibrationAudioPts = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_enable_calibration_audio_pts", 0, true, 46))).setValueSyncMode(1);
        this.mCastEnableQueryWinsize = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("cast_live_enable_query_win_size", 0, true, 46))).setValueSyncMode(1);

        this.mFinishHomeActivityInCast = (IntItem) livePlayConfig.addSubItem(new IntItem("finish_home_activity_in_cast", 0,
                true, 27));
        this.mEnableLottiePlayingFlag = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("enable_lottie_playing_flag", 1, true,
                27))).setValueSyncMode(1);
        this.mLiveInnerUseStream = (IntItem)livePlayConfig.addSubItem(new IntItem("live_inner_use_stream", 1, true, 27));
        this.mLiveNeverFetchMessage = (IntItem)livePlayConfig.addSubItem(new IntItem("live_never_fetch_message", 0, true, 27));
        this.mLiveReportThreadOpt = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_report_thread_opt", 0, true, 27))).setValueSyncMode(1);
        this.mLiveDisableApiMonitor = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_disable_api_monitor", 0, true, 27))).setValueSyncMode(1);
        this.mEnableSimplifiedLivePlayer = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("enable_simple_live_player", 0, true, 27))).setValueSyncMode(1);
        this.mLiveRequestEnterRoom = (IntItem)livePlayConfig.addSubItem(new IntItem("live_request_enter_room", 1, true, 27));
        this.mStopPlayWhenEnterRoomFailed = (IntItem) livePlayConfig.addSubItem(new IntItem("live_stop_play_when_enter_failed", 0, true, 27));



        this.mLiveSingleMediacodec = (IntItem) livePlayConfig.addSubItem(new IntItem("live_single_codec", 0, true, 46));
        this.mLiveNativeRender = (IntItem) livePlayConfig.addSubItem(new IntItem("live_native_render", 0, true, 46));
        // This is the only thread-priority item. Its default is 10, while the other player tuning
        // items in this group default to 0.
        this.mLivePlayerThreadPriority = (IntItem) livePlayConfig.addSubItem(new IntItem("live_player_thread_priority", 10, true, 46));
        this.mLiveUseTextureView = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_use_texture_view", 0, true, 46))).setValueSyncMode(1);
        this.mLiveStartPlaySync = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_start_play_sync", 0, true, 46))).setValueSyncMode(1);
        this.mLiveChangeBufferSpeed = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_change_buffer_speed", 0, true, 46))).setValueSyncMode(1);
        this.mLiveRecBufferThresh = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_rec_buffer_thresh", 0, true, 46))).setValueSyncMode(1);
        this.mLiveCodecFramesDrop = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_codec_frames_drop", 0, true, 46))).setValueSyncMode(1);
        this.mLiveDropWhenVoIsInDropsSate = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_drop_when_vo_dropssate", 0, true, 46))).setValueSyncMode(1);
        this.mLiveDropWhenAVOutSyncing = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_drop_when_avout_syncing", 0, true, 46))).setValueSyncMode(1);
        this.mLiveEnlargeAudioTrackBufferSize = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_enlarge_audiotrack_buffersize", 0, true, 46))).setValueSyncMode(1);
        // The field names for the min/max audio track items end in "Us" but the keys do not. Match
        // them by key when comparing with stored values.
        this.mLiveMinAudioTrackDurationUs = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_min_audiotrack_duration", 0, true, 46))).setValueSyncMode(1);
        this.mLiveMaxAudioTrackDurationUs = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_max_audiotrack_duration", 0, true, 46))).setValueSyncMode(1);

        this.mLiveAdVideoResolutionEnable = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("live_ad_video_resolution_enable", 1, true, 45))).setValueSyncMode(1);


        /*投屏 编码上报*/
        this.mOttReportCodecConfig = (IntItem) ((IntItem) livePlayConfig.addSubItem(new IntItem("ott_report_codec_config", 0, true, 46))).setValueSyncMode(1);

        /*直播右上角logo*/
        this.mLiveLogoFromDyCorner = (IntItem) livePlayConfig.addSubItem(new IntItem("live_logo_from_dy_corner", 0, true, 34));
    }



}
