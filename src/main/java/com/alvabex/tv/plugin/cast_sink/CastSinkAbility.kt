/*
 * Implements the CastHostAbility contract by forwarding each call to a cast-side helper. Native
 * bridge registration and web events go to CastNativeBridge, and cast start, end and heartbeat
 * notifications go to the reporters. Engine lookups go to CastShortVideoEngineFactory only when
 * CastSettings enables it. A string-keyed table lets the host read plugin settings by name, and
 * one entry rewrites the cast config JSON for cast plugins below a version threshold. Guide
 * helpers create or reuse a NewUserTips overlay, attach and detach its view on the main thread,
 * and toggle or dismiss it.
 */
package com.alvabex.tv.plugin.cast_sink

import android.view.View
import android.view.ViewGroup
import com.bytedance.mira.Mira
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.cast_sink.biz.bridge.CastNativeBridge
import com.alvabex.tv.plugin.cast_sink.biz.report.ScreencastReporter
import com.alvabex.tv.plugin.cast_sink.biz.engine.CastShortVideoEngineFactory
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper.runSafely
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper.runOnMainThread
import com.alvabex.tv.plugin.common.business.feed.NewUserTips
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ImageListBean
import com.alvabex.tv.plugin.library.common.widget.ImageBackgroundHelper
import com.alvabex.tv.plugin.projectcast.CastHostAbility
import com.alvabex.tv.plugin.service.playback.FeedView
import com.ss.android.videoshop.api.IVideoEngineFactory
import com.ss.ttvideoengine.TTVideoEngine
import org.json.JSONObject

class CastSinkAbility : CastHostAbility {

    /**
     * Version code of the installed cast plugin as Mira reports it, or 0 when getPlugin returns
     * null. Because of lazy, it is read once on first use, so a plugin change later in this
     * object's life is not seen. A missing plugin yields 0, which is below the threshold in the
     * cast_config branch, so that case also gets the rewritten config.
     */
    private val castVersion by lazy {
        Mira.getPlugin("com.alvabex.tv.cast")?.mVersionCode ?: 0
    }

    /**
     * Only registers the native bridge. It should run before sendEvent is relied on, since
     * sendEvent posts through the same CastNativeBridge.
     */
    override fun initCastSinkBridge() {
        CastNativeBridge.registerBridge()
    }

    /**
     * The Boolean comes straight from CastNativeBridge.postWebEvent; this method adds no checks or
     * retries around it.
     */
    override fun sendEvent(data: String): Boolean {
        return CastNativeBridge.postWebEvent(data)
    }

    /**
     * Maps a host-facing string key to one plugin setting and returns its current value. Keys must
     * match exactly, including case, so "castDanmakuFontSize" only matches in that camelCase form.
     * Any key not listed falls to the else branch and yields null. T is not reified, so each "as?
     * T?" is an unchecked cast: it does not return null on a type mismatch, and a wrong T only
     * fails with ClassCastException where the caller uses the value.
     */
    override fun <T> getPluginSettings(key: String): T? {
        // Each branch reads the setting when the call is made, not when the object is built, so
        // callers see the latest value every time they ask. Most branches call get() on a
        // PluginSettings field; a few read CastSettings or call another method instead.
        return when (key) {
            "disable_hw_seamless" -> {
                PluginSettings.inst().mDisableHWSeamless.get() as? T?
            }
            "cast_live_play_strategy_config" -> {
                PluginSettings.inst().mCastLivePlayStrategyConfig.get() as? T?
            }
            "video_ae_ratio" -> {
                PluginSettings.inst().mVideoAeRatio.get() as? T?
            }
            "short_video_netlevel_interval" -> {
                PluginSettings.inst().mShortVideoNetLevelSampleInterval.get() as? T?
            }
            "force_progress_one_dip" -> {
                PluginSettings.inst().mForceProgressOneDip.get() as? T?
            }
            "live_mediacodec_async" -> {
                PluginSettings.inst().mLiveAsyncMediaCodec.get() as? T?
            }
            "video_engine_log_enable" -> {
                PluginSettings.inst().mVideoEngineLogEnable.get() as? T?
            }
            "change_progress_when_secondary_click" -> {
                PluginSettings.inst().mChangeProgressOnSecondaryKeyCode.get() as? T?
            }
            "port_cast_live_quality" -> {
                PluginSettings.inst().mPortCastLiveQuality.get() as? T?
            }
            "live_report_thread_opt" -> {
                PluginSettings.inst().mLiveReportThreadOpt.get() as? T?
            }
            "short_video_dash_skip_stream_info" -> {
                PluginSettings.inst().mShortVideoDashSkipStreamInfo.get() as? T?
            }
            "cast_live_replace_sdk_params" -> {
                PluginSettings.inst().mCastLiveReplaceSDKParams.get() as? T?
            }
            "cast_4k_30fps_black" -> {
                PluginSettings.inst().mCastLive4K30Black.get() as? T?
            }
            "cast_4k_30fps_white" -> {
                PluginSettings.inst().mCastLive4K30White.get() as? T?
            }
            "cast_enable_live_player" -> {
                PluginSettings.inst().mCastUseLivePlayer.get() as? T?
            }
            "enable_h265" -> {
                PluginSettings.inst().mLandVideoH265Enable.get() as? T?
            }
            "cast_danmaku_area" -> {
                PluginSettings.inst().castDanmakuArea.get() as? T?
            }
            "cast_enable_live_player_exp" -> {
                PluginSettings.inst().mCastUseLivePlayerExp.get() as? T?
            }
            "video_ae_predelay" -> {
                PluginSettings.inst().mVideoAePReDelay.get() as? T?
            }
            "cast_danmaku_enable_lower_device" -> {
                PluginSettings.inst().castDanmakuEnableOfLowerDevice.get() as? T?
            }
            "short_video_dash_enable_open_timeout" -> {
                PluginSettings.inst().mShortVideoDashEnableOpenTimeout.get() as? T?
            }
            "media_codec_stop_timeout" -> {
                PluginSettings.inst().mMediaCodecStopTimeout.get() as? T?
            }
            "short_video_dash_range_mode" -> {
                PluginSettings.inst().mShortVideoDashRangeMode.get() as? T?
            }
            "player_time_bucket_config_list_holiday" -> {
                PluginSettings.inst().mPlayerTimeBucketConfigListHoliday.get() as? T?
            }
            "disable_media_codec_reuse" -> {
                PluginSettings.inst().mDisableMediaCodecReuse.get() as? T?
            }
            "short_video_mp4_read_mode" -> {
                PluginSettings.inst().mShortVideoMp4ReadMode.get() as? T?
            }
            "short_video_disable_short_seek" -> {
                PluginSettings.inst().mShortVideoSeekDisable.get() as? T?
            }
            "lelink_process_keep_alive_opt" -> {
                PluginSettings.inst().lelinkProcessKeepAliveOpt.get() as? T?
            }
            "short_video_dash_hijack" -> {
                PluginSettings.inst().mShortVideoDashHiJack.get() as? T?
            }
            "cast_start_opt" -> {
                PluginSettings.inst().castStartOpt.get() as? T?
            }
            "cast_live_enable_calibration_audio_pts" -> {
                PluginSettings.inst().mCastEnableCalibrationAudioPts.get() as? T?
            }
            "short_video_dash_video_range_size" -> {
                PluginSettings.inst().mShortVideoDashVideoRangeSize.get() as? T?
            }
            "short_video_dash_video_range_time" -> {
                PluginSettings.inst().mShortVideoDashVideoRangeTime.get() as? T?
            }
            "short_video_enable_async_player" -> {
                PluginSettings.inst().mShortVideoEnableAsyncPlayer.get() as? T?
            }
            "enable_native_render_type" -> {
                PluginSettings.inst().mEnableNativeRenderType.get() as? T?
            }
            "cast_live_first_frame_to_system_media" -> {
                PluginSettings.inst().mCastLiveFirstFrameToSystemMedia.get() as? T?
            }
            "engine_msg_timeout" -> {
                PluginSettings.inst().mSendEngineMSGTimeout.get() as? T?
            }
            "enable_cast_playing_upgrade" -> {
                PluginSettings.inst().mEnableCastPlayingUpgrade.get() as? T?
            }
            "video_bash_enable" -> {
                PluginSettings.inst().mVideoBashEnable.get() as? T?
            }
            "codec_init_async" -> {
                PluginSettings.inst().mCodecInitAsync.get() as? T?
            }
            "cast_live_enable_pre_on_search" -> {
                PluginSettings.inst().mCastLiveEnablePreOnSearch.get() as? T?
            }
            "enable_4k_30fps" -> {
                PluginSettings.inst().mLandVideo4K30Enable.get() as? T?
            }
            "enable_1080_plus" -> {
                PluginSettings.inst().mLandVideo1080pPlusEnable.get() as? T?
            }
            "netlevel_max_sample_count" -> {
                PluginSettings.inst().mNetLevelMaxSampleCount.get() as? T?
            }
            "short_video_dash_hijack_backup_dns_type" -> {
                PluginSettings.inst().mShortVideoDashHiJackBackupDNSType.get() as? T?
            }
            "cast_live_down_grade_enter_failed" -> {
                PluginSettings.inst().mCastLiveDowngradeEnterFailed.get() as? T?
            }
            "cast_danmaku_ws_enable" -> {
                PluginSettings.inst().castDanmakuWsEnable.get() as? T?
            }
            "cast_live_enable_query_win_size" -> {
                PluginSettings.inst().mCastEnableQueryWinsize.get() as? T?
            }
            "wait_fetch_info_result" -> {
                PluginSettings.inst().mWaitFetchInfoResult.get() as? T?
            }
            "video_dataloader_cdn_type" -> {
                PluginSettings.inst().mVideoDataLoaderCDNType.get() as? T?
            }
            "current_position_async" -> {
                PluginSettings.inst().mCurrentPostionAsync.get() as? T?
            }
            "video_volume_balance_enable" -> {
                PluginSettings.inst().mVideoEnableVolumeBalance.get() as? T?
            }
            "player_time_bucket_config_list" -> {
                PluginSettings.inst().mPlayerTimeBucketConfigList.get() as? T?
            }
            "cast_danmaku_ui_padding" -> {
                PluginSettings.inst().castDanmakuUiPadding.get() as? T?
            }
            "land_replace_port_h265_enable" -> {
                PluginSettings.inst().mLandVideoH265EnableReplacePortVideo.get() as? T?
            }
            "player_using_limit_cache_size" -> {
                PluginSettings.inst().mPlayerUsingLimitCacheSize.get() as? T?
            }
            "short_video_mp4_skip_stream_info" -> {
                PluginSettings.inst().mShortVideoMp4SkipStreamInfo.get() as? T?
            }
            "cast_config" -> {
                // Read as a nullable String. It is kept in a var so the version check below can
                // swap in a rewritten copy before the value is returned.
                var mCastSettingsJson = PluginSettings.inst().castConfig.get() as String?
                // Older cast plugin versions get bddlna switched off in the config
                if (castVersion < 4360001) {
                    // The rewrite round-trips through JSONObject: parse the stored text, set
                    // bddlna_enable to 0, then serialise it again. For example, {"a":1} becomes a
                    // string holding both a and bddlna_enable with value 0. Key order in the
                    // output follows JSONObject, not the input.
                    runSafely {
                        val jo = JSONObject(mCastSettingsJson)
                        jo.put("bddlna_enable", 0)
                        // Assignment is the last step in the block, so the variable only changes
                        // once parsing and put have both finished. Anything that stops the block
                        // earlier leaves the original string in place.
                        mCastSettingsJson = jo.toString()
                    }
                }
                // Returns the rewritten JSON for older plugins and the stored string unchanged
                // otherwise. A null config stays null when the rewrite is skipped.
                mCastSettingsJson as? T?
            }
            "enable_cast_start_play_downgrade" -> {
                PluginSettings.inst().mEnableCastStartPlayDowngrade.get() as? T?
            }
            "live_forbidden_dummy_surface" -> {
                PluginSettings.inst().mForbiddenDummySurface.get() as? T?
            }
            "enable_cast_playing_downgrade" -> {
                PluginSettings.inst().mEnableCastPlayingDowngrade.get() as? T?
            }
            "cast_danmaku_enable_mock" -> {
                // Unlike the other danmaku entries, this branch calls enable() on the setting
                // instead of get(), so the returned value is whatever enable() yields.
                PluginSettings.inst().castDanmakuEnableMock.enable() as? T?
            }
            "surface_reuse" -> {
                PluginSettings.inst().mSurfaceReuse.get() as? T?
            }
            "live_msg_interval" -> {
                PluginSettings.inst().mLiveMessageInterval.get() as? T?
            }
            "cast_live_enable_pre_on_url" -> {
                PluginSettings.inst().mCastLiveEnablePreOnUrl.get() as? T?
            }
            "cast_live_force_264" -> {
                PluginSettings.inst().mCastLiveForce264.get() as? T?
            }
            "cast_live_force_hls" -> {
                PluginSettings.inst().mCastLiveForceHLS.get() as? T?
            }
            "cast_danmaku_emoji_enable" -> {
                PluginSettings.inst().castDanmakuEmojiEnable.get() as? T?
            }
            "video_after_pre_draw" -> {
                PluginSettings.inst().mVideoAfterPreDraw.get() as? T?
            }
            "enable_smooth_scroll" -> {
                PluginSettings.inst().mEnableSmoothScroll.get() as? T?
            }
            "player_network_timeout" -> {
                PluginSettings.inst().mPlayerNetworkTimeout.get() as? T?
            }
            "short_video_dash_audio_range_size" -> {
                PluginSettings.inst().mShortVideoDashAudioRangeSize.get() as? T?
            }
            "short_video_dash_audio_range_time" -> {
                PluginSettings.inst().mShortVideoDashAudioRangeTime.get() as? T?
            }
            "short_video_mp4_range_mode" -> {
                PluginSettings.inst().mShortVideoMp4RangeMode.get() as? T?
            }
            "short_video_mp4_range_size" -> {
                PluginSettings.inst().mShortVideoMp4RangeSize.get() as? T?
            }
            "engine_reuse" -> {
                PluginSettings.inst().mVideoEngineReuse.get() as? T?
            }
            "video_ae_pregain" -> {
                PluginSettings.inst().mVideoAePRegain.get() as? T?
            }
            "enable_shadow" -> {
                PluginSettings.inst().mEnableShadow.get() as? T?
            }
            "short_video_dash_read_mode" -> {
                PluginSettings.inst().mShortVideoDashReadMode.get() as? T?
            }
            "notify_buffering_directly" -> {
                PluginSettings.inst().mNotifyBufferingDirectly.get() as? T?
            }
            "load_plugin_in_main_process" -> {
                // This key and frequently_event_enable read CastSettings, not PluginSettings, so
                // values for these two come from a different settings source than the rest of the
                // table.
                CastSettings.loadPluginInMainProcess as? T?
            }
            "cast_live_first_frame_check_time" -> {
                PluginSettings.inst().mCastLiveFirstFrameTime.get() as? T?
            }
            "cast_live_sdk_params" -> {
                PluginSettings.inst().mCastLiveSDKParams.get() as? T?
            }
            "disable_lelink" -> {
                PluginSettings.inst().mDisableLelink.get() as? T?
            }
            "video_data_loader_disable_os_player" -> {
                PluginSettings.inst().mVideoDataLoaderDisable4OSPlayer.get() as? T?
            }
            "disable_acc_start" -> {
                PluginSettings.inst().mDisableAccStart.get() as? T?
            }
            "engine_alog" -> {
                PluginSettings.inst().mEngineAlog.get() as? T?
            }
            "cast_live_always_resize" -> {
                PluginSettings.inst().mCastLiveAlwaysResize.get() as? T?
            }
            "live_player_soft_decode" -> {
                PluginSettings.inst().mLivePlayerSoftDecode.get() as? T?
            }
            "frequently_event_enable" -> {
                CastSettings.isFrequentlyEventEnabled() as? T?
            }
            "surface_reuse_max_size_opt" -> {
                PluginSettings.inst().mSurfaceReuseMaxSizeOpt.get() as? T?
            }
            "enable_query_window" -> {
                PluginSettings.inst().mPlayerEnableQueryWindow.get() as? T?
            }
            "cast_danmaku_ui_speed" -> {
                PluginSettings.inst().castDanmakuUiSpeed.get() as? T?
            }
            "short_video_dash_hijack_main_dns_type" -> {
                PluginSettings.inst().mShortVideoDashHiJackMainDNSType.get() as? T?
            }
            "cast_danmaku_enable" -> {
                PluginSettings.inst().castDanmakuEnable.get() as? T?
            }
            "video_ae_thershold" -> {
                PluginSettings.inst().mVideoAeThershold.get() as? T?
            }
            "cast_danmaku_font_alpha" -> {
                PluginSettings.inst().castDanmakuFontAlpha.get() as? T?
            }
            "castDanmakuFontSize" -> {
                PluginSettings.inst().castDanmakuFontSize.get() as? T?
            }
            "cast_live_down_grade_hls" -> {
                PluginSettings.inst().mCastLiveDowngradeHLS.get() as? T?
            }
            "default_video_resolution_v2" -> {
                PluginSettings.inst().mDefaultVideoResolutionV2.get() as? T?
            }
            "enable_lazy_seek" -> {
                PluginSettings.inst().mEnableLazySeek.get() as? T?
            }
            "short_video_data_loader_enable" -> {
                PluginSettings.inst().mShortVideoDataLoaderEnable.get() as? T?
            }
            "enable_shining" -> {
                PluginSettings.inst().mEnableShining.get() as? T?
            }
            "surface_holder_by_kernel" -> {
                PluginSettings.inst().mSurfaceHolderByKernel.get() as? T?
            }
            "land_cast_live_default_resolution" -> {
                PluginSettings.inst().mLandCastLiveDefaultResolution.get() as? T?
            }
            "live_enable_pixel_align" -> {
                PluginSettings.inst().mEnablePixelAlign.get() as? T?
            }
            "enable_pixel_align" -> {
                PluginSettings.inst().mEnableVideoCodecPixelAlign.get() as? T?
            }
            "keep_format_thread_alive" -> {
                PluginSettings.inst().mKeepFormatThreadAlive.get() as? T?
            }
            "finish_home_activity_in_cast" -> {
                PluginSettings.inst().mFinishHomeActivityInCast.get() as? T?
            }
            "cast_danmaku_low_device_settings" -> {
                PluginSettings.inst().castDanmakuLowDeviceSettings.get() as? T?
            }
            "video_dash_enable" -> {
                PluginSettings.inst().mVideoDashEnable.get() as? T?
            }
            "cast_live_block_pre_for_lower_device" -> {
                PluginSettings.inst().mBlockPrePullForLowerDevice.get() as? T?
            }
            "holiday_time" -> {
                PluginSettings.inst().mHolidayTime.get() as? T?
            }
            "video_player_thread_pool" -> {
                PluginSettings.inst().mVideoPlayerThreadPool.get() as? T?
            }
            else -> null
        }
    }

    /**
     * A cast start goes to reportEvent, while a cast end goes to reportStat. The overload without
     * metadata below passes null on the same path.
     */
    override fun notifyCastStart(from: Int, metaData: JSONObject?) {
        ScreencastReporter.INSTANCE.reportEvent(from, metaData)
    }

    /**
     * Same as the metadata overload, with null metadata.
     */
    override fun notifyCastStart(from: Int) {
        ScreencastReporter.INSTANCE.reportEvent(from, null)
    }

    /**
     * Cast end goes to ScreencastReporter.reportStat, the counterpart of the reportEvent call used
     * for cast start.
     */
    override fun notifyCastEnd(from: Int, metaData: JSONObject?) {
        ScreencastReporter.INSTANCE.reportStat(from, metaData)
    }

    /**
     * Same as the metadata overload, with null metadata.
     */
    override fun notifyCastEnd(from: Int) {
        ScreencastReporter.INSTANCE.reportStat(from, null)
    }

    /**
     * Heartbeats go to CastSinkEventReporter, not ScreencastReporter, so they are reported
     * separately from the start and end events.
     */
    override fun sendCastHeartBeatEvent(from: Int) {
        CastSinkEventReporter.reportHeartbeat(from)
    }

    /**
     * Returns the shared factory only while CastSettings.useCastShortVideoEngineFactory is true.
     * Otherwise it returns null, and the caller has to supply its own factory.
     */
    override fun getCastVideoEngineFactory(): IVideoEngineFactory? {
        return if (CastSettings.useCastShortVideoEngineFactory) {
            CastShortVideoEngineFactory.getInstance()
        } else {
            null
        }
    }

    /**
     * Gated by the same flag as getCastVideoEngineFactory, so the two methods agree on whether the
     * cast factory is in use. When the flag is on, the result is whatever engine that factory
     * currently holds.
     */
    override fun getCurrentEngine(): TTVideoEngine? {
        return if (CastSettings.useCastShortVideoEngineFactory) {
            CastShortVideoEngineFactory.getInstance().engine
        } else {
            null
        }
    }

    /**
     * Always passes a one-element list to the blur loader. When coverImage is null, the single
     * ImageListBean keeps its default fields. When keys are missing, optString gives an empty url
     * and optInt gives 0 for width and height. The last argument, 5, is passed to
     * loadBlurBackground as given.
     */
    override fun setGaussImageBackground(backView: View?, coverImage: JSONObject?) {
        val urls = arrayListOf<ImageListBean>()
        val image = ImageListBean()
        coverImage?.let {
            image.url = it.optString("blur_url").toString()
            image.width = it.optInt("width")
            image.height = it.optInt("height")
        }
        urls.add(image)
        ImageBackgroundHelper.loadBlurBackground(urls, backView, 5)
    }

    /**
     * Returns the guide that ends up attached to the container. It reuses the passed guide when it
     * is a NewUserTips; otherwise it asks the FeedView service to create one. A null container
     * skips all work and returns null, even if a guide was passed in.
     */
    override fun addGuide(container: ViewGroup?, guide: Any?): Any? {
        // Declared outside the runOnMainThread block because the block assigns it and the return
        // statement reads it afterwards.
        var guideView: NewUserTips? = null
        if (container != null) {
            // Both view creation and addView happen inside this block, so they run on the main
            // thread whatever thread calls addGuide.
            runOnMainThread {
                // A guide of any other type, or null, casts to null here, which sends control to
                // the creation path below.
                guideView = guide as? NewUserTips
                if (guideView == null) {
                    // The FeedView service may be absent, and createGuideView may return null. In
                    // either case guideView stays null, and nothing is added to the container.
                    val feedView = PluginServiceLocator.obtainService(
                        FeedView::class.java
                    )
                    if (feedView != null) {
                        val view = feedView.createGuideView(container.context)
                        if (view != null) {
                            guideView = view
                        }
                    }
                }
                // Skips addView when the guide's view is already a child of this container, so
                // calling addGuide again with the same guide does not add it twice. The check also
                // passes when guideView is null, but the let below then does nothing.
                if (guideView?.view?.parent != container) {
                    guideView?.let {
                        // MATCH_PARENT in both directions, so the guide covers the
                        // whole container.
                        container.addView(it.view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    }
                }
            }
        }
        // The result is whatever guideView holds when runOnMainThread returns. It reflects the
        // block's assignments only if the block has already run by that point.
        return guideView
    }

    /**
     * Counterpart of addGuide. It removes the guide's view from the container on the main thread.
     * A null container or a guide that is not a NewUserTips makes this a no-op.
     */
    override fun removeGuide(container: ViewGroup?, guide: Any?) {
        if (container != null) {
            runOnMainThread {
                (guide as? NewUserTips)?.let { container.removeView(it.view) }
            }
        }
    }


    /**
     * Unlike addGuide and removeGuide, this runs on the caller's thread rather than through
     * runOnMainThread. A guide that is not a NewUserTips is ignored.
     */
    override fun showGuide(guide: Any?, show: Boolean) {
        (guide as? NewUserTips)?.showNewUserUpDownTips(show)
    }

    /**
     * Like showGuide, this runs on the caller's thread and ignores any guide that is not a
     * NewUserTips. It does not remove the view from its container; removeGuide does that.
     */
    override fun dismissGuide(guide: Any?) {
        (guide as? NewUserTips)?.dismissTips()
    }
}
