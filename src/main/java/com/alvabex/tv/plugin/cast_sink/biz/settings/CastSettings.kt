/*
 * Serves cast-sink feature switches and tuning values that are read from one JSON string kept in
 * plugin settings. Every accessor first calls loadCastConfig, which parses that string into
 * cachedConfig and keeps the result. Each key falls back to its own default when the object is
 * missing, when the key is absent, or when optInt or optLong cannot read the value as a number.
 * The fun accessors read cachedConfig again on each call, but the by-lazy properties keep the
 * first value they see, so a lazy read made before the config parses holds its default for good.
 * Two switches also depend on the host update version code or the installed lelink plugin version.
 */
package com.alvabex.tv.plugin.cast_sink.biz.settings

import android.text.TextUtils
import com.bytedance.mira.Mira
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper
import com.alvabex.tv.plugin.common.settings.PluginSettings
import org.json.JSONObject

object CastSettings {
    /**
     * Returns the object itself, so instance-style call sites reach the same singleton state.
     */
    val instance get() = this
    fun isVendorDlnaEnabled(): Boolean {
        loadCastConfig()
        // With a fallback of 99, a missing key or an unparsed config counts as enabled. A stored 0
        // turns this off, and a stored 1 turns it on while isVendorDlnaEnabledHigh stays off.
        return (cachedConfig?.optInt("vendor_dlna_enable", 99) ?: 99) > 0
    }

    fun isVendorDlnaEnabledHigh(): Boolean {
        loadCastConfig()
        // Needs a value above 1: a stored 2 or the 99 fallback passes, but 1 does not.
        return (cachedConfig?.optInt("vendor_dlna_enable", 99) ?: 99) > 1
    }

    fun isCastNameConfigEnabled(): Boolean {
        loadCastConfig()
        val configEnabled = (cachedConfig?.optInt("cast_name_config_enable", 0) ?: 0) > 0
        // Both the config key and the host version check must pass. The key defaults to 0, so an
        // absent config keeps this off whatever the host version is.
        return isHostUpdateVersionSupported() && configEnabled
    }

    fun isCloudBindSceneEnabled(): Boolean {
        loadCastConfig()
        val configEnabled = (cachedConfig?.optInt("cloud_bind_scene_enable", 0) ?: 0) > 0
        // Uses the same two-part gate as isCastNameConfigEnabled, on its own key.
        return isHostUpdateVersionSupported() && configEnabled
    }

    fun isBddlnaEnabled(): Boolean {
        loadCastConfig()
        // Also requires the installed lelink plugin's version code to reach the threshold; a
        // missing plugin reads as version 0 and fails the check.
        return (cachedConfig?.optInt("bddlna_enable", 0) ?: 0) > 0 && lelinkVersion >= 4360001
    }

    fun isFrequentlyEventEnabled(): Boolean {
        loadCastConfig()
        // Defaults to on, so only an explicit value of 0 or below disables it.
        return (cachedConfig?.optInt("frequently_event_enable", 1) ?: 1) > 0
    }

    fun isLoadLelinkProcessOptEnabled(): Boolean {
        // Delegates to the lazy loadLelinkProcessOpt, so the answer is fixed after its first
        // evaluation.
        return loadLelinkProcessOpt
    }

    /**
     * Looked up once; it is zero when no plugin info comes back for that package name.
     */
    private val lelinkVersion: Int by lazy {
        val pluginInfo = Mira.getPlugin("com.alvabex.tv.lelink")
        pluginInfo?.mVersionCode ?: 0
    }

    /**
     * The raw integer is passed through unchanged, and it is 0 when absent.
     */
    val castDelayFinishView: Int by lazy {
        loadCastConfig()
        cachedConfig?.optInt("cast_delay_finish_view", 0) ?: 0
    }

    val castLiveCheckALive: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_check_alive", 1) ?: 1) > 0
    }

    // 直播体验优化：校准音频类型
    val castEnableCalibrationAudioType: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_enable_calibration_audio_type", 1) ?: 1) > 0
    }

    // 直播体验优化：校准音频pts
    val castEnableCalibrationAudioPts: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_enable_calibration_audio_pts", 1) ?: 1) > 0
    }

    // 启用简单的直播播放器
    val castEnableSimpleLivePlayer: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_enable_simple_live_player", 0) ?: 0) > 0
    }

    // 启用4K30帧直播画面white
    val castLive4K30WhiteEnable: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_4k_30fps_white", 0) ?: 0) > 0
    }

    // 启用4K30帧直播画面black
    val castLive4K30BlackEnable: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_4k_30fps_black", 0) ?: 0) > 0
    }

    // 启用native渲染
    val castLiveNativeRenderEnable: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_native_render", 1) ?: 1) > 0
    }

    val castLivePlayerThreadPriority: Int by lazy {
        loadCastConfig()
        cachedConfig?.optInt("cast_live_player_thread_priority", 0) ?: 0
    }

    val castLiveForce264: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_force_264", 0) ?: 0) > 0
    }

    /**
     * Gives an empty string when the key is absent or no config has parsed; callers get the text
     * as it is, without parsing.
     */
    val castLiveSDKParams: String by lazy {
        loadCastConfig()
        cachedConfig?.optString("cast_live_sdk_params", "") ?: ""
    }

    // 起播降级
    val enableCastStartPlayDowngrade: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("enable_cast_start_play_downgrade", 0) ?: 0 ) > 0
    }

    // 起播后降级
    val enableCastPlayingDowngrade: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("enable_cast_playing_downgrade", 0) ?: 0) > 0
    }

    // 起播后升级
    val enableCastPlayingUpgrade: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("enable_cast_playing_upgrade", 0) ?: 0) > 0
    }

    val castLivePlayStrategyConfig: String by lazy {
        loadCastConfig()
        cachedConfig?.optString("cast_live_play_strategy_config", "") ?: ""
    }

    // 直播播放器
    val castUseLivePlayer: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_enable_live_player",1) ?: 1) > 0
    }

    // 降级到HLS
    val castLiveDowngradeHLS: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_down_grade_hls", 0) ?: 0) > 0
    }

    // 进入失败降HLS
    val castLiveDowngradeEnterFailed: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_down_grade_enter_failed", 0) ?: 0) > 0
    }

    val castLiveEnablePreOnSearch: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_enable_pre_on_search", 0) ?: 0) > 0
    }

    val castLiveEnablePreOnUrl: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_enable_pre_on_url", 0) ?: 0) > 0
    }

    val castEnableQueryWinsize: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_enable_query_win_size", 0) ?: 0) > 0
    }

    // 软解码
    val livePlayerSoftDecode: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("live_player_soft_decode", 0) ?: 0) > 0
    }

    val castLiveAlwaysResize: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_always_resize", 0) ?: 0) > 0
    }

    val castLiveFirstFrameToSystemMedia: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_first_frame_to_system_media", 0) ?: 0) > 0
    }

    /**
     * Read with optLong, so a value beyond the Int range is kept; 7000 is used when the key is
     * absent.
     */
    val castLiveFirstFrameTime: Long by lazy {
        loadCastConfig()
        cachedConfig?.optLong("cast_live_first_frame_check_time", 7000L) ?: 7000L
    }

    /**
     * Unlike the flags above that test > 0, this one is on only for exactly 1. A stored 2 turns it
     * off, while an absent key turns it on.
     */
    val listPlayEnabled: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("list_play_enabled", 1) ?: 1) == 1
    }

    val listPlayMaxListSize: Int by lazy {
        loadCastConfig()
        // Falls back to 10000 entries when the key is absent.
        cachedConfig?.optInt("list_play_max_list_size", 10000) ?: 10000
    }

    val listPlayToastIntervalParam1: Long by lazy {
        loadCastConfig()
        cachedConfig?.optLong("list_play_toast_interval_param1", 15000L) ?: 15000L
    }

    val listPlayToastIntervalParam2: Int by lazy {
        loadCastConfig()
        cachedConfig?.optInt("list_play_toast_interval_param2", 2) ?: 2
    }

    val fixCastException: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("fix_fragment_cast_error", 1) ?: 1) > 0
    }

    val loadLelinkProcessOpt: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("load_lelink_process_opt", 1) ?: 1) > 0
    }

    val loadLelinkProcessTryTimes: Int by lazy {
        loadCastConfig()
        cachedConfig?.optInt("load_lelink_process_try_times", 10) ?: 10
    }

    val playerNetworkTimeout: Int by lazy {
        loadCastConfig()
        cachedConfig?.optInt("cast_player_network_timeout", 300) ?: 300
    }

    val playerBufferingTimeout: Int by lazy {
        loadCastConfig()
        cachedConfig?.optInt("cast_player_buffering_timeout", 300) ?: 300
    }

    val castPreloadSize: Int by lazy {
        loadCastConfig()
        cachedConfig?.optInt("cast_video_preload_size", 524288) ?: 524288
    }

    val enableCastDataLoader: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_video_data_loader_enable", 1) ?: 1) > 0
    }

    // 投屏播放时隐藏标题，默认展示
    val hideCastTitle: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_hide_title", 0) ?: 0) > 0
    }

    val castLiveMessageInterval: Int by lazy {
        loadCastConfig()
        cachedConfig?.optInt("cast_live_message_interval", 5000) ?: 5000
    }

    val castLiveMessageIntervalLower: Int by lazy {
        loadCastConfig()
        cachedConfig?.optInt("cast_live_message_interval", 10000) ?: 10000
    }

    val enablePreDNS: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_pre_dns", 1) ?: 1) > 0
    }

    val enableVCodecParamsReplace: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_vcodec_params_replace", 0) ?: 0) > 0
    }

    val enable4KDowngradeLowerDevice: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_live_4k_downgrade", 0) ?: 0) > 0
    }

    val neverFetchMessage: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_never_fetch_message", 1) ?: 1) > 0
    }

    /**
     * Kept as the raw integer rather than turned into a boolean; it defaults to 1.
     */
    val enableSkipFindStreamInfo: Int by lazy {
        loadCastConfig()
        cachedConfig?.optInt("cast_enable_skip_find_stream_info", 1) ?: 1
    }

    val enableVideoPreDNS: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_video_pre_dns", 1) ?: 1) > 0
    }

    /**
     * True only for exactly 1, so any other stored value makes it false even though the fallback
     * is 1.
     */
    val useCastShortVideoEngineFactory: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_engine_factory_version", 1) ?: 1) == 1
    }

    /**
     * Off unless the key holds exactly 1.
     */
    val showDebugToast: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("show_debug_toast", 0) ?: 0) == 1
    }

    val castUseCodecReuse: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("cast_codec_reuse_enable", 1) ?: 1 ) == 1
    }

    val loadPluginInMainProcess: Boolean by lazy {
        loadCastConfig()
        (cachedConfig?.optInt("load_plugin_in_main_process", 0) ?: 0 ) == 1
    }

    /**
     * Null until a non-empty settings string has parsed. Once set, it is never replaced, so later
     * changes to the setting are not seen through this object.
     */
    private var cachedConfig: JSONObject? = null

    private fun isHostUpdateVersionSupported(): Boolean {
        // Starts as false, so the result stays false unless the block given to runSafely completes
        // the comparison.
        var supported = false
        ThreadHelper.runSafely {
            supported = HostApplicationUtils.getUpdateVersionCode() >= 33800
        }
        return supported
    }

    // Parses the cast config from plugin settings once; later calls reuse the cached object
    private fun loadCastConfig() {
        // The early return makes parsing happen at most once after a success. A null cache makes
        // the next accessor try the load again.
        if (cachedConfig != null) return
        // Any Throwable from reading the setting becomes an empty string, which skips parsing
        // below.
        val rawConfig = try {
            PluginSettings.inst().castConfig.get() ?: ""
        } catch (e: Throwable) {
            ""
        }
        // Only non-empty text reaches JSONObject, because a null setting was already mapped to an
        // empty string above.
        if (!TextUtils.isEmpty(rawConfig)) {
            ThreadHelper.runSafely {
                // cachedConfig is assigned only if the JSONObject constructor returns, so
                // malformed text leaves it null and a later accessor tries again.
                cachedConfig = JSONObject(rawConfig)
            }
        }
    }
}
