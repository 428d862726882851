/*
 * Creates and configures video engines for cast playback and drives them with vsync frame ticks. A
 * single lazily built instance serves as both factory and engine option hook. newVideoEngine
 * builds an engine from PluginSettings, PlayerLocalDefaultSettings and CastSettings and keeps it
 * as the current engine. When vsync is enabled, it also starts a loop that hands frame times to
 * that engine. onPrePlay then adds per-item options such as DRM, DASH, MP4, CDN and the data
 * loader URL. onRelease drops the engine and pending vsync messages, which ends the frame loop. A
 * player_type value in the entity bundle overrides the local OS-player default in both
 * newVideoEngine and onPrePlay.
 */
package com.alvabex.tv.plugin.cast_sink.biz.engine;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Choreographer;

import com.bytedance.common.utility.Logger;
import com.bytedance.geckox.utils.MD5Utils;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ALog;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.tv.plugin.app.framework.constant.VideoConstants;
import com.alvabex.tv.plugin.app.framework.settings.enginedynamic.EngineDynamicSettingsPrimary;
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.player.drm.DrmChecker;
import com.alvabex.tv.plugin.library.player.engine.ShortVideoEngineFactory;
import com.alvabex.tv.plugin.video.VideoUtils;
import com.jupiter.builddependencies.util.ImportantLog;
import com.ss.android.common.applog.AppLog;
import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.android.videoshop.api.IVideoEngineOpt;
import com.ss.android.videoshop.api.VideoShop;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.log.VideoLogger;
import com.ss.ttvideoengine.DynamicLoadControl;
import com.ss.ttvideoengine.EngineLoadControl;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.log.IVideoEventLogger;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;
import com.ss.ttvideoengine.utils.TTVideoEngineLogListener;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Acts as the engine factory, the pre-play option hook and the Choreographer frame callback at
 * once, so the vsync loop is bound to this object rather than to an engine.
 */
public class CastShortVideoEngineFactory implements Choreographer.FrameCallback, IVideoEngineFactory, IVideoEngineOpt {
    /**
     * Built on the first getInstance call and returned unchanged by every later call.
     */
    private static CastShortVideoEngineFactory instance;
    /**
     * The engine most recently built by newVideoEngine. doFrame drives it, and onRelease sets it
     * to null, which stops the frame loop at its next tick.
     */
    private TTVideoEngine engine;
    /**
     * Rebuilt on each newVideoEngine call while vsync is enabled, on the looper of the vsync
     * thread shared through ShortVideoEngineFactory.
     */
    private Handler vsyncHandler;

    /**
     * The thread and log-listener setup runs only on the call that creates the instance. Settings
     * that change later do not rerun it here, although newVideoEngine can still create the vsync
     * thread.
     */
    public static CastShortVideoEngineFactory getInstance() {
        if (instance == null) {
            instance = new CastShortVideoEngineFactory();
            // The vsync HandlerThread is a static field of ShortVideoEngineFactory, so it is only
            // created if that factory has not already started one.
            if (PluginSettings.inst().mVSyncEnable.enable() && ShortVideoEngineFactory.vsyncThread == null) {
                ShortVideoEngineFactory.vsyncThread = new HandlerThread("vsync_thread");
                ShortVideoEngineFactory.vsyncThread.start();
            }
            if (PluginSettings.inst().mVideoEngineLogEnable.enable() || DebugUtils.isDebugMode()) {
                // Sends the engine's console log to ALog when engine logging is enabled in
                // settings or the app runs in debug mode.
                TTVideoEngineLog.setListener(new TTVideoEngineLogListener() {
                    @Override
                    public void consoleLog(String str) {
                        ALog.d("TTVideoEngineALog", str);
                    }
                });
            }
        }
        return instance;
    }

    public TTVideoEngine getEngine() {
        return this.engine;
    }

    private CastShortVideoEngineFactory() {
    }

    /**
     * Returns 1 when the local soft-decode setting is off and 0 when it is on.
     */
    @Override
    public int getHardwareDecode() {
        return !PlayerLocalDefaultSettings.landVideoSoftDecode() ? 1 : 0;
    }

    @Override
    public TTVideoEngine newVideoEngine(Context context, int i, PlayEntity playEntity, VideoContext videoContext) {
        boolean dataLoaderEnabled = false;
        boolean useOsPlayer = PlayerLocalDefaultSettings.landVideoOSPlayer();
        Bundle bundle = playEntity.getBundle();
        if (bundle != null) {
            // A player_type of 2 forces the OS player and 0 forces the engine's own player. Any
            // other value, including the -1 used when the key is missing, keeps the local default.
            int playerType = bundle.getInt("player_type", -1);
            if (playerType == 2) {
                useOsPlayer = true;
            } else if (playerType == 0) {
                useOsPlayer = false;
            }
        }
        boolean softDecodeEnabled = PlayerLocalDefaultSettings.landVideoSoftDecode();
        // An int form of the flag, used by the constructor ternary, the XOR below and the logging
        // checks.
        int softDecode = softDecodeEnabled ? 1 : 0;
        HashMap engineParams = new HashMap();
        // The looper flag follows the async-player setting, but the next step forces it to false
        // for the OS player.
        engineParams.put("enable_looper", Boolean.valueOf(PluginSettings.inst().mShortVideoEnableAsyncPlayer.enable()));
        if (useOsPlayer) {
            engineParams.put("enable_looper", false);
        }
        // The second argument is 2 only for the OS player with hardware decode, and 0 otherwise.
        // For example, OS player with softDecode 0 gives 2, while OS player with softDecode 1
        // gives 0.
        TTVideoEngine videoEngine = new TTVideoEngine(VideoShop.getAppContext(), (useOsPlayer && softDecode == 0) ? 2 : 0, engineParams);
        // softDecode ^ 1 flips the flag, so soft decode 0 writes 1 and soft decode 1 writes 0.
        videoEngine.setIntOption(7, softDecode ^ 1);
        videoEngine.setIntOption(4, 1);
        videoEngine.setIntOption(998, ((Integer) PluginSettings.inst().mQueryAdaptivePlayback.get()).intValue());
        videoEngine.setIntOption(999, ((Integer) PluginSettings.inst().mForbidAdaptivePlayback.get()).intValue());
        videoEngine.setIntOption(962, ((Integer) PluginSettings.inst().mPlayerIgnoreSurface.get()).intValue());
        videoEngine.setIntOption(1102, ((Integer) PluginSettings.inst().mRecreateMediacodec.get()).intValue());
        videoEngine.setIntOption(982, ((Integer) PluginSettings.inst().mWatchDurationOpt.get()).intValue());
        // Async init is set only for hardware decode on the engine's own player. Its second
        // argument is 1 when local H265 is open and 0 otherwise.
        if (softDecode == 0 && !useOsPlayer) {
            videoEngine.setAsyncInit(PluginSettings.inst().mCodecInitAsync.enable(), PlayerLocalDefaultSettings.isLandVideoOpenH265() ? 1 : 0);
        }
        // Any Throwable while building the cast info is swallowed, so engine creation goes on
        // without it. Missing bundle keys fall back to 0, or to an empty string for the protocol.
        try {
            if (playEntity != null && playEntity.getBundle() != null) {
                HashMap castInfo = new HashMap();
                castInfo.put("is_cast_live", Integer.valueOf(playEntity.getBundle().getInt("is_cast_live", 0)));
                castInfo.put("cast_source_app_id", Integer.valueOf(playEntity.getBundle().getInt("source_app_id", 0)));
                castInfo.put("cast_scene_id", Integer.valueOf(playEntity.getBundle().getInt("scene_id", 0)));
                castInfo.put("cast_protocal", playEntity.getBundle().getString("cast_protocal", ""));
                videoEngine.setCustomInfo(IVideoEventLogger.VideoEventCustomInfo.VIDEOEVENT_CUSTOM_INFO_CAST_OBJECT, castInfo);
            }
        } catch (Throwable unused) {
        }
        videoEngine.setIntOption(1103, ((Integer) PluginSettings.inst().mResetSurfaceHolder.get()).intValue());
        videoEngine.setIntOption(1104, ((Integer) PluginSettings.inst().mClearSurfaceByPass.get()).intValue());
        videoEngine.setIntOption(1101, ((Integer) PluginSettings.inst().mEnableStartPlaySync.get()).intValue());
        videoEngine.setIntOption(992, ((Integer) PluginSettings.inst().mVideoSecondFrame.get()).intValue());
        videoEngine.setIntOption(996, ((Integer) PluginSettings.inst().mRecBufferThresh.get()).intValue());
        videoEngine.setIntOption(997, ((Integer) PluginSettings.inst().mSingleMediacodec.get()).intValue());
        videoEngine.setIntOption(981, ((Integer) PluginSettings.inst().mAsyncManageResource.get()).intValue());
        if (PluginSettings.inst().mSurfaceReuse.enable()) {
            videoEngine.setIntOption(977, 1);
            // Worked example: a default resolution of 480 gives width 1280, and any other value
            // gives 1920. With the max-size option on, height is 854 for 480 and 1280 otherwise.
            // With it off, height is 720 for 480 and 1080 otherwise, so a resolution of 720 with
            // the option off gives 1920x1080.
            int surfaceReuseMaxWidth = ((Integer) PluginSettings.inst().mDefaultVideoResolutionV2.get()).intValue() == 480 ? 1280 : 1920;
            int surfaceReuseMaxHeight = PluginSettings.inst().mSurfaceReuseMaxSizeOpt.enable() ? ((Integer) PluginSettings.inst().mDefaultVideoResolutionV2.get()).intValue() == 480 ? 854 : 1280 : ((Integer) PluginSettings.inst().mDefaultVideoResolutionV2.get()).intValue() == 480 ? 720 : 1080;
            videoEngine.setIntOption(978, surfaceReuseMaxWidth);
            videoEngine.setIntOption(979, surfaceReuseMaxHeight);
        }
        videoEngine.setIntOption(953, ((Integer) PluginSettings.inst().mPlayerEnableQueryWindow.get()).intValue());
        videoEngine.setIntOption(322, ((Integer) PluginSettings.inst().mNotifyBufferingDirectly.get()).intValue());
        videoEngine.setIntOption(498, ((Integer) PluginSettings.inst().mEnableLazySeek.get()).intValue());
        videoEngine.setIntOption(509, ((Integer) PluginSettings.inst().mKeepFormatThreadAlive.get()).intValue());
        videoEngine.setIntOption(561, ((Integer) PluginSettings.inst().mDemuxNonBlockRead.get()).intValue());
        videoEngine.setIntOption(203, ((Integer) PluginSettings.inst().mPreferNearestSample.get()).intValue());
        videoEngine.setIntOption(954, ((Integer) PluginSettings.inst().mPreferNearestMaxOffSet.get()).intValue());
        videoEngine.setIntOption(118, ((Integer) PluginSettings.inst().mPlayerBufferData.get()).intValue());
        videoEngine.setIntOption(202, ((Integer) PluginSettings.inst().mPlayerMaxBufferData.get()).intValue());
        videoEngine.setIntOption(990, ((Integer) PluginSettings.inst().mChangeRecBufferSpeed.get()).intValue());
        videoEngine.setIntOption(983, ((Integer) PluginSettings.inst().mAudioUseDirectBuffer.get()).intValue());
        videoEngine.setIntOption(987, ((Integer) PluginSettings.inst().mCalibrationAudioPts.get()).intValue());
        videoEngine.setIntOption(994, ((Integer) PluginSettings.inst().mCalibrationAudioPtsType.get()).intValue());
        videoEngine.setIntOption(993, ((Integer) PluginSettings.inst().mGivebackCodecEarly.get()).intValue());
        videoEngine.setIntOption(565, ((Integer) PluginSettings.inst().mDisableSpiltVoiceWrite.get()).intValue());
        videoEngine.setIntOption(991, ((Integer) PluginSettings.inst().mAutoDisconnectCPU.get()).intValue());
        videoEngine.setIntOption(969, ((Integer) PluginSettings.inst().mThreadRunRefactor.get()).intValue());
        // Logs the server device id and device model under an important-log tag.
        ImportantLog.d("XIGUA_TV", "device_id:" + AppLog.getServerDeviceId() + " model:" + Build.MODEL);
        // Reports the resolved player as "os" or "dev" and the decode mode as "soft" or "hard",
        // with the host's plugin info.
        AppLogCompat.onEventV3("tv_player_config", new String[]{"player_type", useOsPlayer ? "os" : "dev", "decode_type", softDecode != 0 ? "soft" : "hard", "plugin", HostApplicationUtils.getPluginInfo()});
        videoEngine.setIntOption(18, 1);
        // These three values go through the static TTVideoEngine.setIntValue, so they are set on
        // the engine class rather than on this instance.
        TTVideoEngine.setIntValue(1163, ((Integer) PluginSettings.inst().mEnableBufferPreload.get()).intValue());
        TTVideoEngine.setIntValue(1156, ((Integer) PluginSettings.inst().mShortVideoPreloadBufferLowBounds.get()).intValue());
        TTVideoEngine.setIntValue(1157, ((Integer) PluginSettings.inst().mShortVideoPreloadBufferUpperBounds.get()).intValue());
        // The flag stays false only when the OS player is in use and the disable-for-OS-player
        // setting is on. Otherwise it follows the short-video data loader setting. The flag and
        // option 160 are written again near the end of this method.
        if (!useOsPlayer || !PluginSettings.inst().mVideoDataLoaderDisable4OSPlayer.enable()) {
            dataLoaderEnabled = PluginSettings.inst().mShortVideoDataLoaderEnable.enable();
        }
        videoEngine.setIntOption(160, dataLoaderEnabled ? 1 : 0);
        // The three native-render options are applied only while that setting is enabled.
        if (PluginSettings.inst().mEnableNativeRenderType.enable()) {
            videoEngine.setIntOption(958, ((Integer) PluginSettings.inst().mAVSyncRefine.get()).intValue());
            videoEngine.setIntOption(5, 5);
            videoEngine.setIntOption(543, ((Integer) PluginSettings.inst().mYV12REnder.get()).intValue());
        }
        // The vsync thread is created here if it is missing, because getInstance only creates it
        // when vsync was already enabled at first use.
        if (PluginSettings.inst().mVSyncEnable.enable()) {
            videoEngine.setIntOption(971, 1);
            if (ShortVideoEngineFactory.vsyncThread == null) {
                ShortVideoEngineFactory.vsyncThread = new HandlerThread("vsync_thread");
                ShortVideoEngineFactory.vsyncThread.start();
            }
            // The callback runs on the vsync thread, and Choreographer.getInstance() returns the
            // Choreographer of the calling looper thread. Frame callbacks are therefore delivered
            // on the vsync thread. Removing before posting keeps this object registered at most
            // once.
            this.vsyncHandler = new Handler(ShortVideoEngineFactory.vsyncThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    Choreographer.getInstance().removeFrameCallback(CastShortVideoEngineFactory.this);
                    Choreographer.getInstance().postFrameCallback(CastShortVideoEngineFactory.this);
                    return false;
                }
            });
            // A single message starts the frame loop. doFrame keeps it going from then on.
            this.vsyncHandler.sendEmptyMessage(100);
        }
        // Option 976 is set from its setting only when multi-engine prepare is disabled.
        if (!PluginSettings.inst().mShortVideoMultiEnginePrepare.enable()) {
            videoEngine.setIntOption(976, ((Integer) PluginSettings.inst().mForbidDummySurface.get()).intValue());
        }
        // Network and buffering timeouts come from the cast settings, not from the plugin
        // settings.
        videoEngine.setIntOption(12, CastSettings.INSTANCE.getPlayerNetworkTimeout());
        videoEngine.setIntOption(11, CastSettings.INSTANCE.getPlayerBufferingTimeout());
        videoEngine.setIntOption(198, ((Integer) PluginSettings.inst().mShortVideoSeekDisable.get()).intValue());
        videoEngine.setIntOption(21, PluginSettings.inst().mShortVideoDataLoaderEnable.enable() ? 1 : 0);
        videoEngine.setDefaultFileCacheDir(VideoConstants.VIDEO_CACHE_PATH);
        if (useOsPlayer) {
            videoEngine.setIntOption(110, 1);
        }
        videoEngine.setIntOption(472, ((Integer) PluginSettings.inst().mEngineAlog.get()).intValue());
        videoEngine.setIntOption(329, ((Integer) PluginSettings.inst().mVideoEnableVolumeBalance.get()).intValue());
        videoEngine.setIntOption(343, ((Integer) PluginSettings.inst().mVideoVolumeBalanceAudioEffectType.get()).intValue());
        // Each float comes from a string setting. An empty or unparsable string falls back to the
        // given default, so "abc" for loudness yields -12.0f.
        videoEngine.setFloatOption(344, parseFloatOrDefault((String) PluginSettings.inst().mVideoAeTLoudness.get(), -12.0f));
        videoEngine.setFloatOption(325, parseFloatOrDefault((String) PluginSettings.inst().mVideoAePRegain.get(), 0.25f));
        videoEngine.setFloatOption(326, parseFloatOrDefault((String) PluginSettings.inst().mVideoAeThershold.get(), -18.0f));
        videoEngine.setFloatOption(327, parseFloatOrDefault((String) PluginSettings.inst().mVideoAeRatio.get(), 8.0f));
        videoEngine.setFloatOption(328, parseFloatOrDefault((String) PluginSettings.inst().mVideoAePReDelay.get(), 0.007f));
        videoEngine.setIntOption(485, ((Integer) PluginSettings.inst().mDisableHWSeamless.get()).intValue());
        videoEngine.setIntOption(339, ((Integer) PluginSettings.inst().mEnableVideoCodecPixelAlign.get()).intValue());
        videoEngine.setIntOption(488, ((Integer) PluginSettings.inst().mDisableMediaCodecReuse.get()).intValue());
        videoEngine.setIntOption(411, ((Integer) PluginSettings.inst().mVideoPlayerThreadPool.get()).intValue());
        videoEngine.setIntOption(161, ((Integer) PluginSettings.inst().mPlayerUsingLimitCacheSize.get()).intValue());
        // This check reads the local defaults directly, so a player_type override in the bundle
        // does not affect it. It also requires API level 18 (JELLY_BEAN_MR2) or later.
        if (!PlayerLocalDefaultSettings.landVideoOSPlayer() && !PlayerLocalDefaultSettings.landVideoSoftDecode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            videoEngine.setIntOption(520, 1);
        }
        // When codec naming is enabled, option 956 is turned on, and a codec name is written to
        // option 957 only if it is non-empty.
        if (PluginSettings.inst().mSetCodecName.enable()) {
            videoEngine.setIntOption(956, 1);
            String h264CodecName = PlayerLocalDefaultSettings.getH264CodecName();
            String h265CodecName = PlayerLocalDefaultSettings.getH265CodecName();
            Logger.d("ShortVideoEngineFactory", "h264CodecName=" + h264CodecName + ", h265CodecName=" + h265CodecName);
            if (!TextUtils.isEmpty(h264CodecName)) {
                videoEngine.setStringOption(957, h264CodecName);
            }
            if (!TextUtils.isEmpty(h265CodecName)) {
                videoEngine.setStringOption(957, h265CodecName);
            }
        }
        videoEngine.setIntOption(955, ((Integer) PluginSettings.inst().mMediaCodecAsync.get()).intValue());
        videoEngine.setIntOption(950, ((Integer) PluginSettings.inst().mSendEngineMSGTimeout.get()).intValue());
        videoEngine.setIntOption(951, ((Integer) PluginSettings.inst().mSurfaceHolderByKernel.get()).intValue());
        videoEngine.setIntOption(20, ((Integer) PluginSettings.inst().mDisableAccStart.get()).intValue());
        videoEngine.setIntOption(604, ((Integer) PluginSettings.inst().mShortVideoNetLevelSampleInterval.get()).intValue());
        videoEngine.setIntOption(605, ((Integer) PluginSettings.inst().mNetLevelMaxSampleCount.get()).intValue());
        videoEngine.setIntOption(371, ((Integer) PluginSettings.inst().mSetOpenVoiceEarly.get()).intValue());
        videoEngine.setIntOption(1110, ((Integer) PluginSettings.inst().mCreateAudiotrackEarly.get()).intValue());
        videoEngine.setIntOption(952, ((Integer) PluginSettings.inst().mMediaCodecStopTimeout.get()).intValue());
        videoEngine.setIntOption(558, ((Integer) PluginSettings.inst().mWaitFetchInfoResult.get()).intValue());
        videoEngine.setIntOption(1107, ((Integer) PluginSettings.inst().mEnableAudioTrackBuffer.get()).intValue());
        videoEngine.setIntOption(1108, ((Integer) PluginSettings.inst().mMaxAudioTrackDurationUS.get()).intValue());
        videoEngine.setIntOption(1109, ((Integer) PluginSettings.inst().mMinAudioTrackDurationUS.get()).intValue());
        VideoLogger.d("ShortVideoEngineFactory", "mDisableHWSeamless=" + PluginSettings.inst().mDisableHWSeamless.get() + ",mEnableVideoCodecPixelAlign=" + PluginSettings.inst().mEnableVideoCodecPixelAlign.get());
        VideoLogger.d("ShortVideoEngineFactory", "useOSPlayer=" + useOsPlayer + ", useSoftDecode" + (softDecode != 0) + ",enable_h265=" + PluginSettings.inst().mLandVideoH265Enable.get() + ", enable_4k_30fps=" + PluginSettings.inst().mLandVideo4K30Enable.get());
        // The dynamic-settings hook runs after all fixed options have been applied to the engine.
        EngineDynamicSettingsPrimary.instance.applyNewEngineOptions(videoEngine);
        // Each load control is gated by its own setting. If both are enabled, setLoadControl is
        // called twice, with the dynamic control last, and option 370 is set to 1 in either case.
        if (PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlEnable().enable()) {
            videoEngine.setLoadControl(new EngineLoadControl(((Integer) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlMinBuffer().get()).intValue(), ((Integer) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlMaxBuffer().get()).intValue(), ((Integer) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlPlaybackBuffer().get()).intValue(), ((Integer) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlRebufferBuffer().get()).intValue(), PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlMode(), ((Integer) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlTargetBuffer().get()).intValue(), videoEngine));
            videoEngine.setIntOption(370, 1);
        }
        if (PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlEnable().enable()) {
            videoEngine.setLoadControl(new DynamicLoadControl(((Integer) PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlMinBuffer().get()).intValue(), ((Integer) PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlMaxBuffer().get()).intValue(), ((Integer) PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlPlaybackBuffer().get()).intValue(), ((Integer) PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlRebufferBuffer().get()).intValue(), PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlMode(), PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlRatio(), ((Integer) PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlLowThreshold().get()).intValue(), ((Integer) PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlHighThreshold().get()).intValue(), PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlFactor(), ((Integer) PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlTargetBuffer().get()).intValue(), videoEngine));
            videoEngine.setIntOption(370, 1);
        }
        // The engine is stored before the final data loader step so that doFrame and getEngine can
        // see it.
        this.engine = videoEngine;
        // Same OS-player condition as before, but the flag now comes from the cast-specific
        // setting, and option 160 is written with that value. When the condition fails, the flag
        // is still false from its start.
        if (!useOsPlayer || !PluginSettings.inst().mVideoDataLoaderDisable4OSPlayer.enable()) {
            dataLoaderEnabled = CastSettings.INSTANCE.getEnableCastDataLoader();
        }
        videoEngine.setIntOption(160, dataLoaderEnabled ? 1 : 0);
        if (playEntity.getVideoUrl().contains("mp4") && !useOsPlayer) {
            videoEngine.setIntOption(204, CastSettings.INSTANCE.getEnableSkipFindStreamInfo());
        }
        return videoEngine;
    }

    @Override
    public void onPrePlay(TTVideoEngine videoEngine, PlayEntity playEntity, int i, VideoContext videoContext) {
        // Option 6 is set only when local H265 is open and soft decode is off.
        if (PlayerLocalDefaultSettings.isLandVideoOpenH265() && !PlayerLocalDefaultSettings.landVideoSoftDecode()) {
            videoEngine.setIntOption(6, 1);
        }
        // This repeats the player_type resolution from newVideoEngine, and the two must stay in
        // step, or options could be chosen for a different player than the one that was built.
        boolean useOsPlayer = PlayerLocalDefaultSettings.landVideoOSPlayer();
        Bundle bundle = playEntity.getBundle();
        if (bundle != null) {
            int playerType = bundle.getInt("player_type", -1);
            if (playerType == 2) {
                useOsPlayer = true;
            } else if (playerType == 0) {
                useOsPlayer = false;
            }
        }
        // Async position reporting is enabled only for the engine's own player, with option 602
        // set to 500. In every other case the VideoContext is switched back to synchronous reads.
        if (PluginSettings.inst().mCurrentPostionAsync.enable() && !useOsPlayer) {
            videoContext.setUseCurrentPlaybackTimeAsync(true);
            videoEngine.setIntOption(602, 500);
        } else {
            videoContext.setUseCurrentPlaybackTimeAsync(false);
        }
        // When the cast data loader is allowed, the direct URL is registered with the data loader
        // under the MD5 of that URL. If NoSuchAlgorithmException is thrown, playback proceeds
        // without the registration.
        if (!useOsPlayer || !PluginSettings.inst().mVideoDataLoaderDisable4OSPlayer.enable()) {
            if (CastSettings.INSTANCE.getEnableCastDataLoader()) {
                try {
                    // keeps the checked catch below valid
                    if (false) {
                        throw (NoSuchAlgorithmException) null;
                    }
                    videoEngine.setDirectUrlUseDataLoader(playEntity.getVideoUrl(), MD5Utils.stringToMd5(playEntity.getVideoUrl()));
                } catch (NoSuchAlgorithmException unused) {
                }
            }
        }
        // A front patch ad gets fixed values for options 301 and 302. Other entities take the CDN
        // type and set option 416 to 1 only when that type is above 0, so type 2 gives 1 and type
        // 0 gives 0.
        if (isFrontPatchAd(playEntity)) {
            videoEngine.setIntOption(301, 0);
            videoEngine.setIntOption(302, 1);
        } else {
            videoEngine.setIntOption(301, ((Integer) PluginSettings.inst().mVideoDataLoaderCDNType.get()).intValue());
            videoEngine.setIntOption(416, ((Integer) PluginSettings.inst().mVideoDataLoaderCDNType.get()).intValue() <= 0 ? 0 : 1);
        }
        // The DASH options apply only to DASH stream entities on the engine's own player. The
        // detailed group is applied only when the DASH setting itself is enabled.
        if (isShortVideoDashEntity(playEntity) && !useOsPlayer) {
            videoEngine.setIntOption(17, ((Integer) PluginSettings.inst().mVideoDashEnable.get()).intValue());
            videoEngine.setIntOption(33, ((Integer) PluginSettings.inst().mVideoBashEnable.get()).intValue());
            if (PluginSettings.inst().mVideoDashEnable.enable()) {
                videoEngine.setIntOption(204, ((Integer) PluginSettings.inst().mShortVideoDashSkipStreamInfo.get()).intValue());
                videoEngine.setIntOption(313, ((Integer) PluginSettings.inst().mShortVideoDashHiJack.get()).intValue());
                videoEngine.setIntOption(424, ((Integer) PluginSettings.inst().mShortVideoDashHiJackMainDNSType.get()).intValue());
                videoEngine.setIntOption(425, ((Integer) PluginSettings.inst().mShortVideoDashHiJackBackupDNSType.get()).intValue());
                videoEngine.setIntOption(473, ((Integer) PluginSettings.inst().mShortVideoDashRangeMode.get()).intValue());
                videoEngine.setIntOption(422, ((Integer) PluginSettings.inst().mShortVideoDashVideoRangeSize.get()).intValue());
                videoEngine.setIntOption(423, ((Integer) PluginSettings.inst().mShortVideoDashAudioRangeSize.get()).intValue());
                videoEngine.setIntOption(474, ((Integer) PluginSettings.inst().mShortVideoDashVideoRangeTime.get()).intValue());
                videoEngine.setIntOption(475, ((Integer) PluginSettings.inst().mShortVideoDashAudioRangeTime.get()).intValue());
                videoEngine.setIntOption(483, ((Integer) PluginSettings.inst().mShortVideoDashReadMode.get()).intValue());
                videoEngine.setIntOption(496, ((Integer) PluginSettings.inst().mShortVideoDashEnableOpenTimeout.get()).intValue());
            }
        }
        // The MP4 range size depends on whether multi-engine prepare is enabled. Option 489 is set
        // to a fixed value of 6.
        if (isMp4Entity(playEntity) && !useOsPlayer) {
            videoEngine.setIntOption(33, 1);
            videoEngine.setIntOption(204, ((Integer) PluginSettings.inst().mShortVideoMp4SkipStreamInfo.get()).intValue());
            videoEngine.setIntOption(473, ((Integer) PluginSettings.inst().mShortVideoMp4RangeMode.get()).intValue());
            if (PluginSettings.inst().mShortVideoMultiEnginePrepare.enable()) {
                videoEngine.setIntOption(422, ((Integer) PluginSettings.inst().mShortVideoMp4RangeSizeForPrepare.get()).intValue());
            } else {
                videoEngine.setIntOption(422, ((Integer) PluginSettings.inst().mShortVideoMp4RangeSize.get()).intValue());
            }
            videoEngine.setIntOption(483, ((Integer) PluginSettings.inst().mShortVideoMp4ReadMode.get()).intValue());
            videoEngine.setIntOption(489, 6);
        }
        if (isDrmEntity(playEntity)) {
            String tokenUrl = "https://" + NetHostProxyUtils.getHost() + ((String) PluginSettings.inst().mDrmTokenPathOwnPlayer.get());
            videoEngine.setIntOption(38, 1);
            if (useOsPlayer) {
                videoEngine.setIntOption(34, 2);
                tokenUrl = "https://" + NetHostProxyUtils.getHost() + ((String) PluginSettings.inst().mDrmTokenPathOSPlayer.get());
            } else {
                videoEngine.setIntOption(34, 1);
                videoEngine.setIntOption(17, 1);
            }
            videoEngine.setTokenUrlTemplate(tokenUrl);
        } else {
            videoEngine.setIntOption(34, 0);
            videoEngine.setTokenUrlTemplate("");
        }
        // A negative value leaves option 0 unset.
        int playerCacheSeconds = VideoUtils.getPlayerCacheSeconds();
        if (playerCacheSeconds >= 0) {
            videoEngine.setIntOption(0, playerCacheSeconds);
        }
        // A non-negative value replaces the option 329 value written in newVideoEingine from
        // settings, and a negative value keeps that earlier value.
        int playerEnableVolumeBalance = VideoUtils.getPlayerEnableVolumeBalance();
        if (playerEnableVolumeBalance >= 0) {
            videoEngine.setIntOption(329, playerEnableVolumeBalance);
        }
        videoEngine.setIntOption(656, ((Integer) PluginSettings.inst().mPlayerOptionEnableHeartBeat.get()).intValue());
        videoEngine.setIntOption(657, ((Integer) PluginSettings.inst().mPlayerOptionHeartBeatInterval.get()).intValue());
        videoEngine.setIntOption(658, ((Integer) PluginSettings.inst().mPlayerOptionEnableFlushSeek.get()).intValue());
        EngineDynamicSettingsPrimary.instance.applyPrePlayOptions(videoEngine);
    }

    /**
     * True only when the bundle holds a StreamBean, its business model is flagged as DRM, and
     * DrmChecker reports DRM as available.
     */
    private boolean isDrmEntity(PlayEntity playEntity) {
        StreamBean streamBean = getStreamBean(playEntity);
        if (streamBean == null) {
            return false;
        }
        boolean isDrm = streamBean.businessModel.isDrm;
        return isDrm && isDrm && DrmChecker.isDrmAvailable();
    }

    /**
     * Returns null for a null entity, a null bundle, a missing "streamBean" entry or a value of
     * another type.
     */
    private StreamBean getStreamBean(PlayEntity playEntity) {
        Serializable serializable;
        if (playEntity != null) {
            Bundle bundle = playEntity.getBundle();
            if (bundle == null || (serializable = bundle.getSerializable("streamBean")) == null || !(serializable instanceof StreamBean)) {
                return null;
            }
            return (StreamBean) serializable;
        }
        return null;
    }

    @Override
    public void onRelease() {
        this.engine = null;
        Handler handler = this.vsyncHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.vsyncHandler = null;
        }
    }

    /**
     * A null or empty string returns the default without parsing, and any parse exception also
     * returns the default. For example, "0.5" gives 0.5f and "x" gives the default.
     */
    private float parseFloatOrDefault(String str, float defaultValue) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Float.parseFloat(str);
            } catch (Exception unused) {
            }
        }
        return defaultValue;
    }

    /**
     * True only for a StreamBean with videoType 1 while short-video DASH is opened in the local
     * settings.
     */
    private boolean isShortVideoDashEntity(PlayEntity playEntity) {
        if (playEntity == null) {
            return false;
        }
        Bundle bundle = playEntity.getBundle();
        if (bundle == null) {
            return false;
        }
        Serializable serializable = bundle.getSerializable("streamBean");
        if (serializable instanceof StreamBean && ((StreamBean) serializable).businessModel.videoType == 1) {
            return PlayerLocalDefaultSettings.isShortVideoDashOpened();
        }
        return false;
    }

    /**
     * True only when the entity has a VideoModel, MP4 bash is opened in the local settings, and
     * the model reports an MP4 source.
     */
    private boolean isMp4Entity(PlayEntity playEntity) {
        VideoModel videoModel = playEntity != null ? playEntity.getVideoModel() : null;
        if (videoModel == null) {
            return false;
        }
        return PlayerLocalDefaultSettings.isShortVideoMp4BashOpened() && videoModel.isMp4Source();
    }

    /**
     * Calling equals on the literal keeps a null tag from throwing and returns false for it.
     */
    private boolean isFrontPatchAd(PlayEntity playEntity) {
        if (playEntity == null) {
            return false;
        }
        return "front_patch_ad".equals(playEntity.getTag());
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        Logger.d("ShortVideoEngineFactory", "doFrame");
        Choreographer.getInstance().removeFrameCallback(this);
        try {
            if (this.engine != null) {
                this.engine.doFrame(frameTimeNanos, PlayerLocalDefaultSettings.getVSyncDuration());
                Choreographer.getInstance().postFrameCallbackDelayed(this, ((Integer) PluginSettings.inst().mVSyncDelayTime.get()).intValue());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public String getVideoEngineType() {
        return "cast_short";
    }
}
