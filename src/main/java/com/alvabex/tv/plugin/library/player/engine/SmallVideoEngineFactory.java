/*
 * Builds and configures the TTVideoEngine instances that the videoshop layer asks for when playing
 * small videos, and drives an optional vsync loop for the latest of them. getInstance creates one
 * shared factory, starting the shared vsync HandlerThread and engine logging on its first call.
 * newVideoEngine creates an engine, applies the local decoder choices and a long series of
 * PluginSettings values as numbered options, and keeps the engine in a field. Just before
 * playback, onPrePlay adds per-play options such as H.265, async position polling, volume balance
 * and DRM token settings taken from the entity's StreamBean. When vsync is enabled, a Handler
 * message starts a Choreographer frame callback on the vsync thread, and its doFrame feeds frame
 * times to the kept engine until onRelease clears it.
 */
package com.alvabex.tv.plugin.library.player.engine;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Choreographer;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ALog;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.tv.plugin.app.framework.constant.VideoConstants;
import com.alvabex.tv.plugin.app.framework.settings.enginedynamic.EngineDynamicSettingsSecondary;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.player.drm.DrmChecker;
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
import com.ss.ttvideoengine.utils.TTVideoEngineLog;
import com.ss.ttvideoengine.utils.TTVideoEngineLogListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as both the engine factory and the Choreographer frame callback, so the vsync loop and the
 * engine it drives share the engine and vsyncHandler fields of the one instance.
 */
public class SmallVideoEngineFactory implements Choreographer.FrameCallback,
        IVideoEngineFactory, IVideoEngineOpt {

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static SmallVideoEngineFactory instance;
    /**
     * Handler on the shared vsync thread; each newVideoEngine call creates a new one when vsync is
     * enabled, and onRelease clears it.
     */
    private Handler vsyncHandler;
    /**
     * Most recent engine from newVideoEngine; doFrame drives only this engine, and onRelease sets
     * it to null, which ends the frame loop.
     */
    private TTVideoEngine engine;

    /**
     * Creates the instance on the first call only, so the log listener and debug logging below are
     * set up once and later calls return the same object without reading settings again. The vsync
     * thread is started here before any engine exists, and it lives in a field of
     * ShortVideoEngineFactory that both factories check and fill, so they share one thread.
     */
    public static SmallVideoEngineFactory getInstance() {
        if (instance == null) {
            if (PluginSettings.inst().mVSyncEnable.enable() &&
                    ShortVideoEngineFactory.vsyncThread == null) {
                ShortVideoEngineFactory.vsyncThread = new HandlerThread("vsync_thread");
                ShortVideoEngineFactory.vsyncThread.start();
            }
            if (PluginSettings.inst().mVideoEngineLogEnable.enable()) {
                // Routes engine log lines to ALog under the TTVideoEngineALog tag, but only when
                // engine logging is enabled in settings.
                TTVideoEngineLog.setListener(new TTVideoEngineLogListener() {
                    @Override
                    public void consoleLog(String s) {
                        ALog.d("TTVideoEngineALog", s);
                    }
                });
                TTVideoEngineLog.turnOn(1, 1);
            }
            // Debug mode turns engine logging on even when the setting is off; in that case no
            // ALog listener is installed here.
            if (DebugUtils.isDebugMode()) {
                TTVideoEngineLog.turnOn(1, 1);
            }
            instance = new SmallVideoEngineFactory();
        }
        return instance;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private SmallVideoEngineFactory() {

    }

    /**
     * Returns 1 when the local soft-decode switch is off and 0 when it is on, the inverse of the
     * softDecode flag used in newVideoEngine.
     */
    @Override
    public int getHardwareDecode() {
        return !PlayerLocalDefaultSettings.portVideoSoftDecode() ? 1 : 0;
    }

    /**
     * Creates and configures a new engine on each call; settings are read afresh every time, so a
     * changed setting takes effect on the next engine created.
     */
    @Override
    public TTVideoEngine newVideoEngine(Context context, int playerSDKType,
                                        PlayEntity playEntity, VideoContext videoContext) {
        boolean isOsPlayer = PlayerLocalDefaultSettings.portVideoOSPlayer();
        int softDecode = PlayerLocalDefaultSettings.portVideoSoftDecode() ? 1 : 0;
        Map<String, Object> map =  new HashMap<>();
        // enable_looper follows the async-player setting, but an OS player without engine reuse
        // always gets false, whatever that setting says.
        map.put("enable_looper", PluginSettings.inst().mSmallVideoEnableAsyncPlayer.enable());
        if (isOsPlayer
                && !PluginSettings.inst().mVideoEngineReuse.enable()) {
            map.put("enable_looper", false);
        }
        // The second argument is 2 only for an OS player with hardware decode; for example
        // isOsPlayer true with softDecode 1 gives 0, and so does any non-OS player.
        TTVideoEngine engine =  new TTVideoEngine(VideoShop.getAppContext(), (isOsPlayer
                && softDecode == 0)
                ? 2 : 0, map);
        engine.setCustomInfo(IVideoEventLogger.VideoEventCustomInfo.VIDEOEVENT_CUSTOM_INFO_OTT_PLUGIN_VERSION,
                AbsPluginApplication.getInst().getPluginVersionCode());
        // XOR with 1 flips the flag: softDecode 1 writes 0 and softDecode 0 writes 1, matching
        // getHardwareDecode.
        engine.setIntOption(7, softDecode ^ 1);
        engine.setIntOption(4, 1);
        // Each (Integer) cast here and below unboxes the setting's value, so the setting must hold
        // a non-null Integer or engine creation throws.
        engine.setIntOption(962,
                (Integer) PluginSettings.inst().mPlayerIgnoreSurface.get());
        // Kept for the vsync frame loop; a later call replaces it, so only the newest engine
        // receives doFrame calls.
        this.engine = engine;
        ImportantLog.d("XIGUA_TV", "device_id:" + AppLog.getServerDeviceId() + " model:" + Build.MODEL);
        // Reports the chosen player and decode type as a tv_player_config event each time an
        // engine is made.
        AppLogCompat.onEventV3("tv_player_config",
                "player_type", isOsPlayer ? "os" : "dev",
                "decode_type", softDecode != 0 ? "soft" : "hard",
                "plugin", HostApplicationUtils.getPluginInfo());
        engine.setIntOption(18, 1);
        engine.setIntOption(953,
                (Integer) PluginSettings.inst().mPlayerEnableQueryWindow.get());
        engine.setIntOption(301,
                (Integer) PluginSettings.inst().mSmallVideoDataLoaderCDNType.get());
        // An OS player with the disable-for-OS setting gets option 160 at 0 whatever the
        // small-video data loader setting says; every other case follows that setting.
        if (isOsPlayer
                && PluginSettings.inst().mVideoDataLoaderDisable4OSPlayer.enable()) {
            engine.setIntOption(160, 0);
        } else {
            engine.setIntOption(160, PluginSettings.inst().mSmallVideoDataLoaderEnable.enable()
                    ? 1 : 0);
        }
        engine.setIntOption(4022,
                (Integer) PluginSettings.inst().mIgnoreSetHeader4OSPlayer.get());
        engine.setIntOption(1102,
                (Integer) PluginSettings.inst().mRecreateMediacodec.get());
        engine.setIntOption(1101,
                (Integer) PluginSettings.inst().mEnableStartPlaySync.get());
        engine.setIntOption(998,
                (Integer) PluginSettings.inst().mQueryAdaptivePlayback.get());
        engine.setIntOption(999,
                (Integer) PluginSettings.inst().mForbidAdaptivePlayback.get());

        // Option 21 reads the same data loader setting as option 160 but has no OS-player
        // exception, so it can be 1 while option 160 is 0.
        engine.setIntOption(21,
                PluginSettings.inst().mSmallVideoDataLoaderEnable.enable() ? 1 : 0);
        engine.setDefaultFileCacheDir(VideoConstants.VIDEO_CACHE_PATH);
        // Option 110 is written only for the OS player and left unwritten for the own player.
        if (isOsPlayer) {
            engine.setIntOption(110, 1);
        }
        engine.setIntOption(1111,
                (Integer) PluginSettings.inst().mMediacodecDeathCheck.get());
        engine.setIntOption(1112,
                (Integer) PluginSettings.inst().mMediacodecDeathCheckInterval.get());
        engine.setIntOption(1113,
                (Integer) PluginSettings.inst().mMediacodecDeathCheckTimeout.get());
        engine.setIntOption(1118,
                (Integer) PluginSettings.inst().mEnableMediacodecPipeline.get());
        engine.setIntOption(1119,
                (Integer) PluginSettings.inst().mFrameNumsInMediacodec.get());
        engine.setIntOption(1131,
                PluginSettings.inst().seekInMcPipelineEnable.enable() ?  1:0);
        engine.setIntOption(1132,
                PluginSettings.inst().checkPlayerRenderQueue.enable() ?  1:0);
        engine.setIntOption(981,
                (Integer) PluginSettings.inst().mAsyncManageResource.get());
        engine.setIntOption(982,
                (Integer) PluginSettings.inst().mWatchDurationOpt.get());
        // Codec names are applied only when this setting is on, and each name only when it is
        // non-empty, so a device without configured names gets option 956 alone.
        if (PluginSettings.inst().mSetCodecName.enable()) {
            engine.setIntOption(956, 1);
            String h264CodecName = PlayerLocalDefaultSettings.getH264CodecName();
            String h265CodecName = PlayerLocalDefaultSettings.getH265CodecName();
            Logger.d("SmallVideoEngineFactory", "h264CodecName=" + h264CodecName +
                    ", h265CodecName=" + h265CodecName);
            if (!TextUtils.isEmpty(h264CodecName)) {
                engine.setStringOption(957,
                        h264CodecName);
            }
            if (!TextUtils.isEmpty(h265CodecName)) {
                engine.setStringOption(957,
                        h265CodecName);
            }
        }
        // Async codec init applies only to hardware decode on the engine's own player; the second
        // argument is 1 when local H.265 is on.
        if (softDecode == 0 && !isOsPlayer) {
            engine.setAsyncInit(PluginSettings.inst().mCodecInitAsync.enable(),
                    PlayerLocalDefaultSettings.isPortVideoOpenH265() ? 1 : 0);
        }
        // These three options are written only when the native render type setting is on; option 5
        // gets the fixed value 5.
        if (PluginSettings.inst().mEnableNativeRenderType.enable()) {
            engine.setIntOption(958,
                    (Integer) PluginSettings.inst().mAVSyncRefine.get());
            engine.setIntOption(5, 5);
            engine.setIntOption(543,
                    (Integer) PluginSettings.inst().mYV12REnder.get());
        }
        // Writes option 971 and makes sure the shared vsync thread exists, even if getInstance ran
        // while vsync was off. It then starts the frame loop by sending a message to a Handler on
        // that thread.
        if (PluginSettings.inst().mVSyncEnable.enable()) {
            engine.setIntOption(971, 1);
            if (ShortVideoEngineFactory.vsyncThread == null) {
                ShortVideoEngineFactory.vsyncThread = new HandlerThread("vsync_thread");
                ShortVideoEngineFactory.vsyncThread.start();
            }
            // Choreographer.getInstance is per looper thread, so calling it inside this callback
            // registers doFrame with the vsync thread's Choreographer. Removing before posting
            // keeps at most one pending registration of this callback.
            vsyncHandler = new Handler(ShortVideoEngineFactory.vsyncThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Choreographer.getInstance().removeFrameCallback(SmallVideoEngineFactory.this);
                    Choreographer.getInstance().postFrameCallback(SmallVideoEngineFactory.this);
                    return false;
                }
            });
            // The callback does not read the message code; any message starts the loop.
            vsyncHandler.sendEmptyMessage(100);
        }
        engine.setIntOption(976,
                (Integer) PluginSettings.inst().mForbidDummySurface.get());
        // Surface size limits are written when either surface reuse or the codec pool is on;
        // option 977 still takes the surface reuse value, so with only the pool enabled it
        // receives whatever that setting holds.
        if (PluginSettings.inst().mSurfaceReuse.enable() ||
                PluginSettings.inst().mOpenCodecPool.enable()) {
            engine.setIntOption(977,
                    (Integer) PluginSettings.inst().mSurfaceReuse.get());
            int maxWidth, maxHeight;
            // With the small-video size option on, a default resolution of 480 gives 480 by 854
            // and any other value gives 720 by 1280. With it off, 480 gives 1280 by 720 and any
            // other value gives 1920 by 1080. For example, 720 with the option on yields width 720
            // and height 1280.
            if (PluginSettings.inst().mSurfaceReuseMaxSizeOpt4SmallVideo.enable()) {
                maxWidth = ((Integer) PluginSettings.inst().mDefaultVideoResolutionV2.get()) != 480
                        ? 720 : 480;
                maxHeight = ((Integer) PluginSettings.inst().mDefaultVideoResolutionV2.get()) != 480
                        ? 1280 : 854;
            } else {
                maxWidth = ((Integer) PluginSettings.inst().mDefaultVideoResolutionV2.get()) != 480
                        ? 1920 : 1280;
                maxHeight = ((Integer) PluginSettings.inst().mDefaultVideoResolutionV2.get()) != 480
                        ? 1080 : 720;
            }
            engine.setIntOption(978,
                    maxWidth);
            engine.setIntOption(979,
                    maxHeight);
            // Option 204 is turned on only together with these size limits.
            engine.setIntOption(204, 1);
        }

        engine.setIntOption(1103,
                (Integer) PluginSettings.inst().mResetSurfaceHolder.get());
        engine.setIntOption(1104,
                (Integer) PluginSettings.inst().mClearSurfaceByPass.get());
        engine.setIntOption(992,
                (Integer) PluginSettings.inst().mVideoSecondFrame.get());
        engine.setIntOption(561,
                (Integer) PluginSettings.inst().mDemuxNonBlockRead.get());
        engine.setIntOption(203,
                (Integer) PluginSettings.inst().mPreferNearestSample.get());
        engine.setIntOption(954,
                (Integer) PluginSettings.inst().mPreferNearestMaxOffSet.get());
        engine.setIntOption(118,
                (Integer) PluginSettings.inst().mPlayerBufferData.get());
        engine.setIntOption(202,
                (Integer) PluginSettings.inst().mPlayerMaxBufferData.get());
        engine.setIntOption(990,
                (Integer) PluginSettings.inst().mChangeRecBufferSpeed.get());
        engine.setIntOption(996,
                (Integer) PluginSettings.inst().mRecBufferThresh.get());
        engine.setIntOption(997,
                (Integer) PluginSettings.inst().mSingleMediacodec.get());
        engine.setIntOption(983,
                (Integer) PluginSettings.inst().mAudioUseDirectBuffer.get());
        engine.setIntOption(987,
                (Integer) PluginSettings.inst().mCalibrationAudioPts.get());
        engine.setIntOption(994,
                (Integer) PluginSettings.inst().mCalibrationAudioPtsType.get());
        engine.setIntOption(993,
                (Integer) PluginSettings.inst().mGivebackCodecEarly.get());
        engine.setIntOption(565,
                (Integer) PluginSettings.inst().mDisableSpiltVoiceWrite.get());
        engine.setIntOption(991,
                (Integer) PluginSettings.inst().mAutoDisconnectCPU.get());
        engine.setIntOption(969,
                (Integer) PluginSettings.inst().mThreadRunRefactor.get());
        engine.setIntOption(322,
                (Integer) PluginSettings.inst().mNotifyBufferingDirectly.get());
        engine.setIntOption(498,
                (Integer) PluginSettings.inst().mEnableLazySeek.get());
        engine.setIntOption(509,
                (Integer) PluginSettings.inst().mKeepFormatThreadAlive.get());
        engine.setIntOption(472,
                (Integer) PluginSettings.inst().mEngineAlog.get());
        // 音频音量均衡开关
        engine.setIntOption(329,
                (Integer) PluginSettings.inst().mVideoEnableVolumeBalance.get());
        engine.setIntOption(343,
                (Integer) PluginSettings.inst().mVideoVolumeBalanceAudioEffectType.get());
        // Float options come from string settings through parseFloatOption, so an empty or
        // unparsable string such as "abc" falls back to the default given here, for example -12.0f
        // for option 344.
        engine.setFloatOption(344,
                parseFloatOption((String) PluginSettings.inst().mVideoAeTLoudness.get(), -12.0f));

        engine.setFloatOption(325,
                parseFloatOption((String) PluginSettings.inst().mVideoAePRegain.get(), 0.25f));
        engine.setFloatOption(326,
                parseFloatOption((String) PluginSettings.inst().mVideoAeThershold.get(), -18.0f));
        engine.setFloatOption(327,
                parseFloatOption((String) PluginSettings.inst().mVideoAeRatio.get(), 8.0f));
        engine.setFloatOption(328,
                parseFloatOption((String) PluginSettings.inst().mVideoAePReDelay.get(), 0.007f));
        engine.setIntOption(485,
                (Integer) PluginSettings.inst().mDisableHWSeamless.get());
        engine.setIntOption(339,
                (Integer) PluginSettings.inst().mEnableVideoCodecPixelAlign.get());
        engine.setIntOption(488,
                (Integer) PluginSettings.inst().mDisableMediaCodecReuse.get());
        engine.setIntOption(411,
                (Integer) PluginSettings.inst().mVideoPlayerThreadPool.get());
        // Reads the local switches again rather than using the locals above; option 520 is set
        // only for the own player with hardware decode on API 18 or later.
        if (!PlayerLocalDefaultSettings.portVideoOSPlayer()
                && !PlayerLocalDefaultSettings.portVideoSoftDecode()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            engine.setIntOption(520, 1);
        }
        engine.setIntOption(950,
                (Integer) PluginSettings.inst().mSendEngineMSGTimeout.get());
        engine.setIntOption(951,
                (Integer) PluginSettings.inst().mSurfaceHolderByKernel.get());
        engine.setIntOption(20,
                (Integer) PluginSettings.inst().mDisableAccStart.get());
        engine.setIntOption(604,
                (Integer) PluginSettings.inst().mSmallVideoNetLevelSampleInterval.get());
        engine.setIntOption(605,
                (Integer) PluginSettings.inst().mNetLevelMaxSampleCount.get());
        engine.setIntOption(952,
                (Integer) PluginSettings.inst().mMediaCodecStopTimeout.get());
        engine.setIntOption(558,
                (Integer) PluginSettings.inst().mWaitFetchInfoResult.get());
        engine.setIntOption(955,
                (Integer) PluginSettings.inst().mMediaCodecAsync.get());
        engine.setIntOption(656,
                (Integer) PluginSettings.inst().mPlayerOptionEnableHeartBeat.get());
        engine.setIntOption(657,
                (Integer) PluginSettings.inst().mPlayerOptionHeartBeatInterval.get());
        engine.setIntOption(1107,
                (Integer) PluginSettings.inst().mEnableAudioTrackBuffer.get());
        engine.setIntOption(1108,
                (Integer) PluginSettings.inst().mMaxAudioTrackDurationUS.get());
        engine.setIntOption(1109,
                (Integer) PluginSettings.inst().mMinAudioTrackDurationUS.get());
        // Per-video overrides from VideoUtils, each applied only when it is zero or more. A
        // non-negative volume balance is written to option 329 after the settings value above, so
        // this write comes later.
        if (PluginSettings.inst().mOptionCache4SmallLongVideo.enable()) {
            final int cacheSeconds = VideoUtils.getPlayerCacheSeconds();
            if (cacheSeconds >= 0) {
                engine.setIntOption(0, cacheSeconds);
            }
            final int volumeBalance = VideoUtils.getPlayerEnableVolumeBalance();
            if (volumeBalance >= 0) {
                engine.setIntOption(329, volumeBalance);
            }
        }
        engine.setIntOption(332,
                (Integer) PluginSettings.inst().mOpenCodecPool.get());
        engine.setIntOption(986,
                (Integer) PluginSettings.inst().mMaxCodecNumsInPool.get());
        engine.setIntOption(1125,
                (Integer) PluginSettings.inst().mUseSurfaceManager.get());
        engine.setIntOption(1126,
                (Integer) PluginSettings.inst().mForbidShutdownOldSourceRepeatly.get());
        engine.setIntOption(658,
                (Integer) PluginSettings.inst().mPlayerOptionEnableFlushSeek.get());
        engine.setIntOption(371,
                (Integer) PluginSettings.inst().mSetOpenVoiceEarly.get());
        engine.setIntOption(1110,
                (Integer) PluginSettings.inst().mCreateAudiotrackEarly.get());
        // These three calls use the static setIntValue on the class rather than setting an option
        // on this engine instance.
        TTVideoEngine.setIntValue(1163,
                (Integer) PluginSettings.inst().mEnableBufferPreload.get());
        TTVideoEngine.setIntValue(1156,
                (Integer) PluginSettings.inst().mSmallVideoPreloadBufferLowBounds.get());
        TTVideoEngine.setIntValue(1157,
                (Integer) PluginSettings.inst().mSmallVideoPreloadBufferUpperBounds.get());
        VideoLogger.d("SmallVideoEngineFactory", "mDisableHWSeamless=" + PluginSettings.inst().mDisableHWSeamless.get() +
                ",mEnableVideoCodecPixelAlign=" + PluginSettings.inst().mEnableVideoCodecPixelAlign.get());
        // Runs after every fixed option above, so any option it sets is written after the fixed
        // value for that option.
        EngineDynamicSettingsSecondary.instance.applyNewEngineOptions(engine);
        // Each enabled load control is built from its own group of settings and is passed the
        // engine. Option 370 is set to 1 whenever either control is installed, and with both
        // enabled the dynamic one is the later setLoadControl call.
        if (PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlEnable().enable()) {
            engine.setLoadControl(new EngineLoadControl(
                    (int) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlMinBuffer().get(),
                    (int) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlMaxBuffer().get(),
                    (int) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlPlaybackBuffer().get(),
                    (int) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlRebufferBuffer().get(),
                    PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlMode(),
                    (int) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlTargetBuffer().get(),
                    engine));
            engine.setIntOption(370, 1);
        }
        if (PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlEnable().enable()) {
            engine.setLoadControl(new DynamicLoadControl(
                    (int) PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlMinBuffer().get(),
                    (int) PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlMaxBuffer().get(),
                    (int) PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlPlaybackBuffer().get(),
                    (int) PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlRebufferBuffer().get(),
                    PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlMode(),
                    PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlRatio(),
                    (int) PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlLowThreshold().get(),
                    (int) PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlHighThreshold().get(),
                    PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlFactor(),
                    (int) PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlTargetBuffer().get(),
                    engine));
            engine.setIntOption(370, 1);
        }
        return engine;
    }

    /**
     * Returns null for a null entity, a missing bundle, or a streamBean entry that is absent or
     * not a StreamBean, so callers need only one null check.
     */
    private StreamBean getStreamBean(PlayEntity entity) {
        if (entity == null) {
            return null;
        }
        Bundle bundle = entity.getBundle();
        if (bundle == null) {
            return null;
        }
        Serializable bean = bundle.getSerializable("streamBean");
        if (bean instanceof StreamBean) {
            return (StreamBean) bean;
        }
        return null;
    }

    /**
     * True only when a StreamBean exists, its business model marks it as DRM, and DrmChecker
     * reports DRM available; every other case plays as non-DRM.
     */
    private boolean isDrmEntity(PlayEntity entity) {
        StreamBean streamBean = getStreamBean(entity);
        if (streamBean == null) {
            return false;
        }
        boolean isDrm = streamBean.businessModel.isDrm;
        if (!isDrm) {
            return false;
        }
        return isDrm && DrmChecker.isDrmAvailable();
    }

    /**
     * Called before each play to write per-play options on the given engine, ending with the
     * dynamic pre-play settings.
     */
    @Override
    public void onPrePlay(TTVideoEngine engine, PlayEntity playEntity, int playerSDKType,
                          VideoContext videoContext) {
        // Option 6 is set only when local H.265 is on together with hardware decode.
        if (PlayerLocalDefaultSettings.isPortVideoOpenH265()
                && !PlayerLocalDefaultSettings.portVideoSoftDecode()) {
            engine.setIntOption(6, 1);
        }
        boolean isOSPlayer = PlayerLocalDefaultSettings.portVideoOSPlayer();
        // Async position reporting is used only for the own player with the setting on, and option
        // 602 gets 500 in that case; the OS player always has it switched off on the video
        // context.
        if (PluginSettings.inst().mCurrentPostionAsync.enable() && !isOSPlayer) {
            videoContext.setUseCurrentPlaybackTimeAsync(true);
            engine.setIntOption(602, 500);
        } else {
            videoContext.setUseCurrentPlaybackTimeAsync(false);
        }
        // Writes the VideoUtils volume balance again at play time when it is zero or more; a
        // negative value leaves option 329 as set before.
        final int volumeBalance = VideoUtils.getPlayerEnableVolumeBalance();
        if (volumeBalance >= 0) {
            engine.setIntOption(329, volumeBalance);
        }
        if (isDrmEntity(playEntity)) {
            // The token URL is https plus the proxy host plus a path setting. The own-player path
            // is the default, and the OS player replaces it with its own path. The OS player gets
            // option 34 at 2, while the own player gets 1 and also option 17.
            String tokenUrlTemplate = "https://" + NetHostProxyUtils.getHost() +
                    PluginSettings.inst().mDrmTokenPathOwnPlayer.get();
            engine.setIntOption(38, 1);
            if (isOSPlayer) {
                engine.setIntOption(34, 2);
                tokenUrlTemplate = "https://" + NetHostProxyUtils.getHost() +
                        PluginSettings.inst().mDrmTokenPathOSPlayer.get();
            } else {
                engine.setIntOption(34, 1);
                engine.setIntOption(17, 1);
            }
            engine.setTokenUrlTemplate(tokenUrlTemplate);
        } else {
            // Option 34 and the token template are written on every call, DRM or not, so values
            // set for an earlier DRM play on the same engine are overwritten.
            engine.setIntOption(34, 0);
            engine.setTokenUrlTemplate("");
        }
        // Dynamic pre-play options run last, after every per-play option above.
        EngineDynamicSettingsSecondary.instance.applyPrePlayOptions(engine);
    }

    /**
     * Clearing engine ends the frame loop, because doFrame reposts only while it is non-null.
     * Removing pending messages stops a queued start message from registering the callback again,
     * and a frame callback already posted runs once more and then stops.
     */
    @Override
    public void onRelease() {
        engine = null;
        if (vsyncHandler != null) {
            vsyncHandler.removeCallbacksAndMessages(null);
            vsyncHandler = null;
        }
    }

    /**
     * Returns defVal for null, empty or unparsable input; for example "0.5" gives 0.5f and "x"
     * gives defVal.
     */
    private float parseFloatOption(String str, float defVal) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Float.parseFloat(str);
            } catch (Exception e) {
                return defVal;
            }
        }
        return defVal;
    }

    /**
     * Runs on the vsync thread's looper. It removes itself first so no duplicate registration
     * remains, passes the frame time and the configured vsync duration to the engine, and reposts
     * itself after mVSyncDelayTime milliseconds. If the engine is null or engine.doFrame throws,
     * nothing is reposted and the loop stops until newVideoEngine starts it again.
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        Logger.d("SmallVideoEngineFactory", "doFrame");
        Choreographer.getInstance().removeFrameCallback(this);
        try {
            if (engine != null) {
                engine.doFrame(frameTimeNanos, PlayerLocalDefaultSettings.getVSyncDuration());
                Choreographer.getInstance().postFrameCallbackDelayed(this,
                        (Integer) PluginSettings.inst().mVSyncDelayTime.get());
            }
        } catch (Exception e) {}
    }

    /**
     * Identifies engines from this factory as the small-video type.
     */
    @Override
    public String getVideoEngineType() {
        return "small";
    }
}
