package com.alvabex.tv.plugin.common.settings;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.IItem;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.LongItem;
import com.alvabex.storage.sp.item.NestedItem;
import com.alvabex.storage.sp.item.StringItem;
import com.alvabex.storage.sp.item.StringSetItem;
import com.alvabex.storage.sp.util.SettingsDesc;
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils;

import org.json.JSONObject;

/**
 * Holds the player, long-connection and logging switches as typed items. Each add method registers
 * a nested group, then its keys inside it. A field stays null until the add method that registers
 * it has run.
 */
public final class PluginSettings extends BaseSettings {

    // 播放器适配配置
    public IntItem mLandVideoOSPlayerEnable;
    public IntItem mLandVideo18OwnerPlayerEnable;
    public IntItem mLandVideoSoftDecodeEnable;
    @SettingsDesc("横版视频支持265")
    public IntItem mLandVideoH265Enable;
    @SettingsDesc("是否用横版视频的265配置来代替竖版视频配置")
    public IntItem mLandVideoH265EnableReplacePortVideo;
    @SettingsDesc("横版软解码开关代替竖版软解码")
    public IntItem mLandVideoSoftDecodeReplacePortVideo;

    @SettingsDesc("系统播放器是否支持265")
    public IntItem mLandSystemVideoH265Enable;
    @SettingsDesc("系统播放器默认使用264,0:不默认使用264,1:默认使用264")
    public IntItem mLandSystemVideoForce264;
    public IntItem mEnableMediacodecPipeline;
    public IntItem mFrameNumsInMediacodec;
    public IntItem mEnableMediacodecPipelineLongVideo;
    public IntItem mFrameNumsInMediacodecLongVideo;

    @SettingsDesc("4k白名单列表中的设备是否也认为支持265")
    public IntItem mLandVideoH265EnableWith4KEnable;
    public IntItem mLandVideo1080pPlusEnable;
    @SettingsDesc("横版4K开关")
    public IntItem mLandVideo4K30Enable;
    @SettingsDesc("投屏4k黑名单")
    public IntItem mCastLive4K30Black;
    @SettingsDesc("投屏4k白名单")
    public IntItem mCastLive4K30White;
    public IntItem mLandVideoOSPlayerButtonVisible;
    public IntItem mEnableVideoCodecPixelAlign;
    public IntItem mDisableHWSeamless;
    public IntItem mDisableMediaCodecReuse;

    @SettingsDesc("通知显示4K检测延迟")
    public IntItem m4KToastDelay;

    @SettingsDesc("禁用dummysurface")
    public IntItem mForbidDummySurface;

    @SettingsDesc("强制硬解开关")
    public IntItem mForceHardPlayer;
    @SettingsDesc("是否自动解绑CPU")
    public IntItem mAutoDisconnectCPU;

    public StringSetItem mJsBridgeWhiteList;

    @SettingsDesc("修复视频硬解crash开关")
    public IntItem mFixVideoHardwareCrash;

    @SettingsDesc("音频PTS校准")
    public IntItem mCalibrationAudioPts;
    @SettingsDesc("音频PTS校准类型")
    public IntItem mCalibrationAudioPtsType;
    @SettingsDesc("提前归还codec")
    public IntItem mGivebackCodecEarly;
    @SettingsDesc("每次向AudioTrack写入一帧数据")
    public IntItem mDisableSpiltVoiceWrite;

    @SettingsDesc("动态改变buffer大小")
    public IntItem mChangeRecBufferSpeed;

    @SettingsDesc("内核异步释放开关")
    public IntItem mAsyncManageResource;
    @SettingsDesc("内核formater动态队列开关")
    public IntItem mDemuxNonBlockRead;
    @SettingsDesc("音频输出优化开关")
    public IntItem mAudioUseDirectBuffer;

    @SettingsDesc("播放能力检测开关")
    public IntItem mEnablePlayTest;

    private void addPlayerAdaptItems() {
        NestedItem playerAdaptConfig = (NestedItem) addItem(new NestedItem("landvideo_player_adapt_config"));

        // Keys are scoped by their nested group. "enable_os_player" here and under
        // portvideo_player_adapt_config are separate values with separate defaults.
        mLandVideoOSPlayerEnable = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_os_player", DeviceUtils.landOsPlayerDefault(), true, 24));
        mLandVideo18OwnerPlayerEnable = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_18_own_player", 0, true, 24));
        mLandVideoSoftDecodeEnable = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_softdecode", DeviceUtils.landSoftDecodeDefault(), true, 24));
        // setValueSyncMode is applied after the item is added to the group. The outer cast keeps
        // the field typed as IntItem.
        mLandVideoH265Enable = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_h265", DeviceUtils.h265Default(), true, 24))).setValueSyncMode(1);
        mLandSystemVideoH265Enable = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("system_player_enable_h265", 0, true, 45))).setValueSyncMode(1);
        mLandSystemVideoForce264 = (IntItem) playerAdaptConfig.addSubItem(new IntItem("system_player_use_h264", 0, true, 44));
        // Shares DeviceUtils.h265Default() with enable_h265. The portrait own-player key defaults
        // to 0 instead.
        mOwnLandPlayerUseH265 = (IntItem) playerAdaptConfig.addSubItem(new IntItem("own_player_enable_h265", DeviceUtils.h265Default(), true, 45));
        mMediacodecDeathCheck = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("mediacodec_death_check", 0, true, 44))).setValueSyncMode(1);
        // With the defaults, the timeout (2000) spans 20 check intervals (2000 / 100).
        mMediacodecDeathCheckInterval = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("mediacodec_death_check_interval", 100, true, 44))).setValueSyncMode(1);
        mMediacodecDeathCheckTimeout = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("mediacodec_death_check_timeout",2000, true, 44))).setValueSyncMode(1);
        mEnableMediacodecPipeline = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("mediacodec_pipeline", 0, true, 44))).setValueSyncMode(1);
        // Defaults to 15 frames. The long-video variant below keeps its own copy with the same
        // default.
        mFrameNumsInMediacodec = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("frame_nums_in_mediacodec", 15, true, 44))).setValueSyncMode(1);
        mEnableMediacodecPipelineLongVideo = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("mediacodec_pipeline_long", 0, true, 44))).setValueSyncMode(1);
        mFrameNumsInMediacodecLongVideo = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("frame_nums_in_mediacodec_long", 15, true, 44))).setValueSyncMode(1);
        mLVLandVideoPlayerType = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("long_video_use_player_type", 0, true, 45))).setValueSyncMode(1);
        mLandVideoH265EnableWith4KEnable = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_265_with_4k_list", 0, true, 44));
        // Defaults to 1, while the 4K switch below defaults to 0.
        mLandVideo1080pPlusEnable = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_1080_plus", 1, true, 30));
        mLandVideo4K30Enable = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_4k_30fps", 0, true, 24))).setValueSyncMode(1);
        // The cast 4K black and white list flags both default to 0.
        mCastLive4K30Black = (IntItem) playerAdaptConfig.addSubItem(new IntItem("cast_4k_30fps_black", 0, true, 24));
        mCastLive4K30White = (IntItem) playerAdaptConfig.addSubItem(new IntItem("cast_4k_30fps_white", 0, true, 24));
        mLandVideoOSPlayerButtonVisible = (IntItem) playerAdaptConfig.addSubItem(new IntItem("landvideo_os_player_button_visible", 1, true, 36));
        mEnableVideoCodecPixelAlign = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_pixel_align", DeviceUtils.pixelAlignDefault(), true, 24));
        mDisableHWSeamless = (IntItem) playerAdaptConfig.addSubItem(new IntItem("disable_hw_seamless", DeviceUtils.disableHwSeamlessDefault(), true, 24));
        // Defaults to 1, unlike most codec switches here, which default to 0 or to a DeviceUtils
        // value.
        mDisableMediaCodecReuse = (IntItem) playerAdaptConfig.addSubItem(new IntItem("disable_media_codec_reuse", 1, true, 24));
        mShortVideoMultiEnginePrepare = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("short_video_multi_engine_prepare", 0, true, 27))).setValueSyncMode(1);
        mSmallVideoMultiEnginePrepare = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("small_video_multi_engine_prepare", 0, true, 27))).setValueSyncMode(1);

        mPrepareSetSurface = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("key_set_surface", 0, true, 27))).setValueSyncMode(1);
        mPlayerEnableQueryWindow = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_query_window", 1, true, 24));
        mFixVideoHardwareCrash = (IntItem) playerAdaptConfig.addSubItem(new IntItem("fix_hardware_crash", 1, true, 24));
        mSetCodecName = (IntItem) playerAdaptConfig.addSubItem(new IntItem("set_codec_name", 1, true, 24));
        mVSyncEnable = (IntItem) playerAdaptConfig.addSubItem(new IntItem("vsync_enable", 1, true, 24));
        mVSyncDelayTime = (IntItem) playerAdaptConfig.addSubItem(new IntItem("vsync_delay_time", 500, true, 24));
        mForbidDummySurface = (IntItem) playerAdaptConfig.addSubItem(new IntItem("forbid_dummy_surface", 1, true, 24));
        mSurfaceReuse = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("surface_reuse", 1, true, 24))).setValueSyncMode(1);;
        mRecBufferThresh = (IntItem) playerAdaptConfig.addSubItem(new IntItem("rec_buffer_thresh", 0, true, 44));
        mSingleMediacodec = (IntItem) playerAdaptConfig.addSubItem(new IntItem("single_mediacodec", 0, true, 44));
        mVideoSecondFrame = (IntItem) ((IntItem) playerAdaptConfig.addSubItem(new IntItem("video_second_frame", 0, true, 44))).setValueSyncMode(1);
        mCalibrationAudioPts = (IntItem) playerAdaptConfig.addSubItem(new IntItem("calibration_audio_pts", 0, true, 44));
        mCalibrationAudioPtsType = (IntItem) playerAdaptConfig.addSubItem(new IntItem("calibration_audio_pts_type", 0, true, 44));
        mGivebackCodecEarly = (IntItem) playerAdaptConfig.addSubItem(new IntItem("giveback_codec_early", 0, true, 44));
        mDisableSpiltVoiceWrite = (IntItem) playerAdaptConfig.addSubItem(new IntItem("disable_spilt_voice_write", 0, true, 44));

        mAutoDisconnectCPU = (IntItem) playerAdaptConfig.addSubItem(new IntItem("auto_disconnect_cpu", 1, true, 44));
        mChangeRecBufferSpeed = (IntItem) playerAdaptConfig.addSubItem(new IntItem("change_rec_buffer_speed", 0, true, 44));
        mLayerOpt = (IntItem) playerAdaptConfig.addSubItem(new IntItem("layer_opt", 1, true, 24));
        mForceHardPlayer = (IntItem) playerAdaptConfig.addSubItem(new IntItem("force_hard_player", 0, true, 24));
        mPlayerIgnoreSurface = (IntItem) playerAdaptConfig.addSubItem(new IntItem("player_ignore_surface", 1, true, 24));
        mAsyncManageResource = (IntItem) playerAdaptConfig.addSubItem(new IntItem("player_async_manage_resource", 1, true, 24));
        mWatchDurationOpt = (IntItem) playerAdaptConfig.addSubItem(new IntItem("watch_duration_opt", 1, true, 24));
        mDemuxNonBlockRead = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_demux_non_block_read", 1, true, 24));
        mPreferNearestSample = (IntItem) playerAdaptConfig.addSubItem(new IntItem("prefer_nearest_sample", 1, true, 24));
        // 100 * 1024 * 1024 = 104857600. That is well below Integer.MAX_VALUE (2147483647), so
        // computing it in int arithmetic does not overflow.
        mPreferNearestMaxOffSet = (IntItem) playerAdaptConfig.addSubItem((IItem) new IntItem("prefer_nearest_max_offset", 100*1024*1024, true, 24));
        // The defaults keep the max buffer value (4000) at twice this base value (2000).
        mPlayerBufferData = (IntItem) playerAdaptConfig.addSubItem(new IntItem("player_buffer_data", 2000, true, 24));
        mPlayerMaxBufferData = (IntItem) playerAdaptConfig.addSubItem(new IntItem("player_max_buffer_data", 4000, true, 24));
        mPlayerAlogLevel = (IntItem) playerAdaptConfig.addSubItem(new IntItem("player_alog_level", 4, true, 24));
        mAudioUseDirectBuffer = (IntItem) playerAdaptConfig.addSubItem(new IntItem("audio_use_direct_buffer", 1, true, 24));
        mThreadRunRefactor = (IntItem) playerAdaptConfig.addSubItem(new IntItem("thread_run_refactor", 0, true, 44));
        mEnablePlayTest = (IntItem) playerAdaptConfig.addSubItem(new IntItem("enable_play_test", 0, true, 24));
        // Default 10000. max_4k_toast_num below caps the count at 2 by default.
        m4KToastDelay = (IntItem) playerAdaptConfig.addSubItem(new IntItem("toast_4k_delay", 10000, true, 24));
        mMax4KToastNum = (IntItem) playerAdaptConfig.addSubItem(new IntItem("max_4k_toast_num", 2, true, 24));
        // 竖版视频播放器适配配置
        NestedItem portVidePlayerAdaptConfig = (NestedItem) addItem(new NestedItem("portvideo_player_adapt_config"));
        // The portrait group reuses several landscape key names, but its keys are looked up only
        // inside this group.
        mPortVideoOSPlayerEnable = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("enable_os_player", DeviceUtils.portOsPlayerDefault(), true, 24));
        mPortVideo18OwnerPlayerEnable = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("enable_18_own_player", 0, true, 45));
        mPortVideoSoftDecodeEnable = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("enable_softdecode", DeviceUtils.portSoftDecodeDefault(), true, 24));
        // This uses the same default as enable_softdecode above, so the two agree until the server
        // sets one of them.
        mLandVideoSoftDecodeReplacePortVideo = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("land_replace_portrait_softdecode", DeviceUtils.portSoftDecodeDefault(), true, 24));
        mPortVideoH265Enable = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("enable_h265", DeviceUtils.portH265Default(), true, 24));
        mPortSystemVideoH265Enable = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("system_player_enable_h265", 0, true, 45));
        // Defaults to 0, so portrait H.265 follows its own enable_h265 unless the server turns
        // this on.
        mLandVideoH265EnableReplacePortVideo = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("land_replace_port_h265_enable", 0, true, 44));
        mPortOwnPlayerH265Enable = (IntItem) portVidePlayerAdaptConfig.addSubItem(new IntItem("own_player_enable_h265", 0, true, 45));
        //JS请求校验白名单
        mJsBridgeWhiteList = (StringSetItem) addItem(new StringSetItem("video_safe_domain_list", null, true, 22));
        // This is a LongItem inside the portrait group, so the cast must stay LongItem. Its
        // default is 60000L.
        mLiveRequestFailPollingTime = (LongItem) portVidePlayerAdaptConfig.addSubItem(new LongItem("live_request_fail_polling_time", 60000L , true, 26));
    }

    //  长链配置

    private void addLongConnectionItems() {
        NestedItem tvConfig = (NestedItem) addItem(new NestedItem("long_connection_config"));
        mLongConnectionEnable = (IntItem) tvConfig.addSubItem(new IntItem("long_connection_enable", 0, true, 48));
        mFrontierEnable = (IntItem) tvConfig.addSubItem(new IntItem("frontier_enable", 0, true, 48));
        mLongConnectionQRCodeLoginEnable = (IntItem) tvConfig.addSubItem(new IntItem("account_qr_code_login_frontier_enable",0, true, 48));
        // This is the only key in this group that sets a value sync mode.
        mLongConnectionCategory = (IntItem) ((IntItem) tvConfig.addSubItem(new IntItem("long_connection_category", 0, true, 36))).setValueSyncMode(1);

    }

    // Logger 模块化相关

    private void addXLogItems() {
        // An empty object, so optional_config defaults to the JSON text "{}" rather than an empty
        // string.
        JSONObject jsonObject = new JSONObject();
        NestedItem tvConfig = (NestedItem) addItem(new NestedItem("xlog_config"));
        mXLogEnable = (IntItem) tvConfig.addSubItem(new IntItem("xlog_enable", 0, true, 48));
        mXLogLevel = (IntItem) tvConfig.addSubItem(new IntItem("xlog_level", 0, true, 48));
        // Defaults to "logcat" while xlog_enable defaults to 0.
        mXLogImpl = (StringItem) tvConfig.addSubItem(new StringItem("xlog_impl", "logcat" , true, 48));
        mXLogAllTagEnable = (IntItem) tvConfig.addSubItem(new IntItem("enable_all_tag", 0, true, 48));
        mXLogOptionalConfig = (StringItem) tvConfig.addSubItem(new StringItem("optional_config", jsonObject.toString(), true, 48));
        mMigrateLoggerToXLog = (IntItem) tvConfig.addSubItem(new IntItem("need_migrate_logger_to_xlog", 0, true, 48));
    }

    protected void initItems() {
    }

    @Override
    public void updateSettingsFromServer(JSONObject data) {
        // The base class applies the server payload first, so the check below reads the freshly
        // updated flag rather than the previous one.
        super.updateSettingsFromServer(data);
        // Every server update with this flag on clears Fresco's disk caches, not only the first
        // one.
        if (PluginSettings.inst().mQualityFrescoCacheCleanOpt.enable()) {
            Fresco.getImagePipeline().clearDiskCaches();
        }
    }
}
