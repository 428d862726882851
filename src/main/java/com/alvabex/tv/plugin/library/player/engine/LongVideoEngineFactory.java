/*
 * Builds and configures the video engines for long-form landscape playback through a lazily
 * created singleton. newVideoEngine picks the player backend and decode mode from plugin settings,
 * creates a TTVideoEngine, and applies a long run of integer, float and string options plus
 * optional load controls. When vsync is enabled, it also starts a loop that drives engine.doFrame
 * from Choreographer frame callbacks on a handler thread shared with ShortVideoEngineFactory.
 * onPrePlay then applies per-item options (DASH, DRM token URL, volume balance) before each play,
 * reading the StreamBean kept in the PlayEntity bundle. Only the most recent engine is held in a
 * field: doFrame reads it and onRelease clears it, which ends the frame loop.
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
import com.alvabex.tv.plugin.app.framework.settings.enginedynamic.EngineDynamicSettings;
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

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements Choreographer.FrameCallback itself, so the same instance is both posted to and
 * removed from the Choreographer; removing before each post keeps at most one registration
 * pending.
 */
public class LongVideoEngineFactory implements Choreographer.FrameCallback, IVideoEngineFactory, IVideoEngineOpt {
    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static LongVideoEngineFactory instance;
    /**
     * Most recently created engine. newVideoEngine writes it, doFrame reads it and onRelease
     * clears it. A second newVideoEngine call replaces the first engine here, so only one engine
     * receives frame callbacks.
     */
    private TTVideoEngine engine;
    /**
     * Bound to the shared vsync thread's looper and replaced on each newVideoEngine call while
     * vsync is enabled.
     */
    private Handler vsyncHandler;

    /**
     * Lazily builds the singleton and does one-time setup only while instance is null. It starts
     * the shared vsync HandlerThread if vsync is enabled and none exists yet, and registers the
     * engine log listener. Settings changed after the first call do not rerun this setup.
     */
    public static LongVideoEngineFactory getInstance() {
        if (instance == null) {
            if (PluginSettings.inst().mVSyncEnable.enable() && ShortVideoEngineFactory.vsyncThread == null) {
                ShortVideoEngineFactory.vsyncThread = new HandlerThread("vsync_thread");
                ShortVideoEngineFactory.vsyncThread.start();
            }
            // 注册引擎日志回调
            if (PluginSettings.inst().mVideoEngineLogEnable.enable()) {
                // Each engine log line is forwarded through logEngineMessage to ALog under one
                // fixed tag.
                TTVideoEngineLog.setListener(str -> logEngineMessage(str));
                TTVideoEngineLog.turnOn(1, 1);
            }
            // Debug mode turns engine logging on with the same arguments even when the log setting
            // is off, although the listener above is then not registered.
            if (DebugUtils.isDebugMode()) {
                TTVideoEngineLog.turnOn(1, 1);
            }
            instance = new LongVideoEngineFactory();
        }
        return instance;
    }

    /**
     * Sends one engine log line to ALog; used only as the TTVideoEngineLog listener.
     */
    private static void logEngineMessage(String text) {
        ALog.d("TTVideoEngineALog", text);
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private LongVideoEngineFactory() {
    }

    @Override
    public int getHardwareDecode() {
        // Returns 1 unless the local soft-decode default is on, in which case it returns 0. It
        // reads only the local default, not the mLVLandVideoPlayerType override that
        // newVideoEngine consults.
        return !PlayerLocalDefaultSettings.landVideoSoftDecode() ? 1 : 0;
    }

    @Override
    public TTVideoEngine newVideoEngine(Context context, int type, PlayEntity entity, VideoContext videoContext) {
        // May be null. Here it is used only for the play key token check that decides option 160
        // for the OS player.
        StreamBean streamBean = getStreamBean(entity);
        boolean useOSPlayer;
        boolean useSoftDecode;
        // A nonzero player type overrides the local defaults for both flags. For example, with
        // type 0 both useOSPlayer and useSoftDecode come from the landscape defaults, and with any
        // other type both come from the per-type lookups.
        int playerType = PluginSettings.inst().mLVLandVideoPlayerType.get();
        if (playerType != 0) {
            useOSPlayer = PlayerLocalDefaultSettings.getLVVideoOSPlayer(playerType);
            useSoftDecode = PlayerLocalDefaultSettings.getLVVideoSoftPlayer(playerType);
        } else {
            useOSPlayer = PlayerLocalDefaultSettings.landVideoOSPlayer();
            useSoftDecode = PlayerLocalDefaultSettings.landVideoSoftDecode();
        }
        Map<String, Object> opts = new HashMap<>();
        opts.put("enable_looper", PluginSettings.inst().mLongVideoEnableAsyncPlayer.enable());
        // Putting the same key again replaces the value from the line above, so an OS player
        // without engine reuse always gets enable_looper false.
        if (useOSPlayer && !PluginSettings.inst().mVideoEngineReuse.enable()) {
            opts.put("enable_looper", false);
        }
        // setIntValue is static and therefore affects TTVideoEngine globally. It is set before the
        // constructor call, not on this instance.
        TTVideoEngine.setIntValue(1163, PluginSettings.inst().mEnableBufferPreload.get());
        // The second argument is 2 only for the OS player with hardware decoding. An OS player
        // with soft decode, or any non-OS player, gets 0.
        TTVideoEngine engine = new TTVideoEngine(VideoShop.getAppContext(), useOSPlayer && !useSoftDecode ? 2 : 0, opts);
        // Stored before configuration so doFrame can reach the engine once the vsync loop starts
        // further down.
        this.engine = engine;

        engine.setCustomInfo(IVideoEventLogger.VideoEventCustomInfo.VIDEOEVENT_CUSTOM_INFO_OTT_PLUGIN_VERSION, AbsPluginApplication.getInst().getPluginVersionCode());
        // Follows the decode flag: 1 for hardware decoding, 0 for soft decoding.
        engine.setIntOption(7, useSoftDecode ? 0 : 1);
        engine.setIntOption(4, 1);
        engine.setIntOption(992, PluginSettings.inst().mVideoSecondFrame.get());
        engine.setIntOption(1102, PluginSettings.inst().mRecreateMediacodec.get());
        // These two buffer bounds are static values, shared by every TTVideoEngine instance.
        TTVideoEngine.setIntValue(1156, PluginSettings.inst().mShortVideoPreloadBufferLowBounds.get());
        TTVideoEngine.setIntValue(1157, PluginSettings.inst().mShortVideoPreloadBufferUpperBounds.get());
        engine.setIntOption(1111, PluginSettings.inst().mMediacodecDeathCheck.get());
        engine.setIntOption(1112, PluginSettings.inst().mMediacodecDeathCheckInterval.get());
        engine.setIntOption(1113, PluginSettings.inst().mMediacodecDeathCheckTimeout.get());
        engine.setIntOption(1118, PluginSettings.inst().mEnableMediacodecPipelineLongVideo.get());
        engine.setIntOption(1119, PluginSettings.inst().mFrameNumsInMediacodecLongVideo.get());
        // Boolean switches are turned into 1 or 0 because setIntOption takes only integers.
        engine.setIntOption(1131, PluginSettings.inst().seekInMcPipelineEnable.enable() ? 1 : 0);
        engine.setIntOption(1132, PluginSettings.inst().checkPlayerRenderQueue.enable() ? 1 : 0);
        engine.setIntOption(981, PluginSettings.inst().mAsyncManageResource.get());
        engine.setIntOption(982, PluginSettings.inst().mWatchDurationOpt.get());
        engine.setIntOption(962, PluginSettings.inst().mPlayerIgnoreSurface.get());
        ImportantLog.d("XIGUA_TV", "device_id:" + AppLog.getServerDeviceId() + " model:" + Build.MODEL);

        // Event parameters alternate key and value: player_type is "os" or "dev", decode_type is
        // "soft" or "hard", and plugin carries the host's plugin info.
        AppLogCompat.onEventV3("tv_player_config", new String[]{"player_type", useOSPlayer ? "os" : "dev", "decode_type"
                , useSoftDecode ? "soft" : "hard", "plugin", HostApplicationUtils.getPluginInfo()});

        engine.setIntOption(18, 1);
        engine.setIntOption(998, PluginSettings.inst().mQueryAdaptivePlayback.get());
        engine.setIntOption(999, PluginSettings.inst().mForbidAdaptivePlayback.get());
        engine.setIntOption(1101, PluginSettings.inst().mEnableStartPlaySync.get());
        engine.setIntOption(953, PluginSettings.inst().mPlayerEnableQueryWindow.get());
        engine.setIntOption(301, PluginSettings.inst().mLongVideoDataLoaderCDNType.get());
        // Async codec init applies only to in-engine hardware decoding. The second argument is 1
        // when local H.265 support is on, otherwise 0.
        if (!useSoftDecode && !useOSPlayer) {
            engine.setAsyncInit(PluginSettings.inst().mCodecInitAsync.enable(), PlayerLocalDefaultSettings.isLandVideoOpenH265() ? 1 : 0);
        }
        /* ignore engine customize set header at OS player */
        engine.setIntOption(4022, PluginSettings.inst().mIgnoreSetHeader4OSPlayer.get());
        // When vsync is enabled, option 971 is set and the frame loop is started through a message
        // to the vsync thread.
        if (PluginSettings.inst().mVSyncEnable.enable()) {
            engine.setIntOption(971, 1);
            // 发送vsync消息，只有在接受到vsync消息时，之后才会收到doframe回调
            if (ShortVideoEngineFactory.vsyncThread == null) {
                ShortVideoEngineFactory.vsyncThread = new HandlerThread("vsync_thread");
                ShortVideoEngineFactory.vsyncThread.start();
            }
            // Choreographer.getInstance is per looper thread, so this callback and doFrame run on
            // the vsync thread, not the caller's thread. The callback ignores the message content
            // and returns false, so Handler.handleMessage also sees it.
            vsyncHandler = new Handler(ShortVideoEngineFactory.vsyncThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // 执行doframe之前检查下是否已经注册了vsync，如果已经注册了，先取消，再重新监听下一个vsync信号
                    Choreographer.getInstance().removeFrameCallback(LongVideoEngineFactory.this);
                    Choreographer.getInstance().postFrameCallback(LongVideoEngineFactory.this);
                    return false;
                }
            });
            // The what value 100 is never checked by the callback; any message restarts the frame
            // loop.
            vsyncHandler.sendEmptyMessage(100);
        }
        // Either surface reuse or the codec pool turns on the maximum-size options. Option 977
        // takes the surface reuse value itself, which can be 0 when only the pool is on.
        if (PluginSettings.inst().mSurfaceReuse.enable() || PluginSettings.inst().mOpenCodecPool.enable()) {
            engine.setIntOption(977, PluginSettings.inst().mSurfaceReuse.get());

            // Sizes depend on the default resolution. For 480, width is 1280 and height is 854
            // with the max-size optimization, otherwise 720. For any other value, width is 1920
            // and height is 1280 or 1080.
            int width = PluginSettings.inst().mDefaultVideoResolutionV2.get() == 480 ? 1280 : 1920;
            int height;
            if (PluginSettings.inst().mSurfaceReuseMaxSizeOpt.enable()) {
                height = PluginSettings.inst().mDefaultVideoResolutionV2.get() == 480 ? 854 : 1280;
            } else {
                height = PluginSettings.inst().mDefaultVideoResolutionV2.get() == 480 ? 720 : 1080;
            }


            engine.setIntOption(978, width);
            engine.setIntOption(979, height);
        }

        engine.setIntOption(1103, PluginSettings.inst().mResetSurfaceHolder.get());
        engine.setIntOption(1104, PluginSettings.inst().mClearSurfaceByPass.get());
        engine.setIntOption(322, PluginSettings.inst().mNotifyBufferingDirectly.get());
        engine.setIntOption(498, PluginSettings.inst().mEnableLazySeek.get());
        engine.setIntOption(509, PluginSettings.inst().mKeepFormatThreadAlive.get());

        if (PluginSettings.inst().mSetCodecName.enable()) {
            engine.setIntOption(956, 1);
            String h264CodecName = PlayerLocalDefaultSettings.getH264CodecName();
            String h265CodecName = PlayerLocalDefaultSettings.getH265CodecName();
            Logger.d("LongVideoEngineFactory", "h264CodecName=" + h264CodecName + ", h265CodecName=" + h265CodecName);
            // Empty names are skipped, so option 957 receives only non-empty names. Both calls use
            // key 957, and the H.265 name is written after the H.264 one.
            if (!TextUtils.isEmpty(h264CodecName)) {
                engine.setStringOption(957, h264CodecName);
            }
            if (!TextUtils.isEmpty(h265CodecName)) {
                engine.setStringOption(957, h265CodecName);
            }
        }
        // Option 160 for the OS player: with no play key token, it is 0 when the data loader is
        // disabled for the OS player and otherwise follows the long-video data loader switch; with
        // a token it is always 1. A null StreamBean counts as an empty token.
        if (useOSPlayer) {
            if (TextUtils.isEmpty(streamBean != null ? streamBean.getPlay_key_token() : "")) {
                if (PluginSettings.inst().mVideoDataLoaderDisable4OSPlayer.enable()) {
                    engine.setIntOption(160, 0);
                } else {
                    engine.setIntOption(160, PluginSettings.inst().mLongVideoDataLoaderEnable.enable() ? 1 : 0);
                }
            } else {
                engine.setIntOption(160, 1);
            }
        } else {
            engine.setIntOption(160, PluginSettings.inst().mLongVideoDataLoaderEnable.enable() ? 1 : 0);
        }
        // Unlike option 160, option 21 follows the data loader switch for every player type.
        engine.setIntOption(21, PluginSettings.inst().mLongVideoDataLoaderEnable.enable() ? 1 : 0);
        engine.setDefaultFileCacheDir(VideoConstants.VIDEO_CACHE_PATH);
        if (useOSPlayer) {
            // Set only for the OS player; for other players option 110 is left at whatever the
            // engine uses when it is not set.
            engine.setIntOption(110, 1);
        }
        engine.setIntOption(996, PluginSettings.inst().mRecBufferThresh.get());
        engine.setIntOption(997, PluginSettings.inst().mSingleMediacodec.get()); //解码器只初始化一次
        engine.setIntOption(990, PluginSettings.inst().mChangeRecBufferSpeed.get());
        engine.setIntOption(987, PluginSettings.inst().mCalibrationAudioPts.get());
        engine.setIntOption(994, PluginSettings.inst().mCalibrationAudioPtsType.get());
        engine.setIntOption(993, PluginSettings.inst().mGivebackCodecEarly.get());
        engine.setIntOption(565, PluginSettings.inst().mDisableSpiltVoiceWrite.get());
        engine.setIntOption(991, PluginSettings.inst().mAutoDisconnectCPU.get());
        engine.setIntOption(969, PluginSettings.inst().mThreadRunRefactor.get());
        engine.setIntOption(656, PluginSettings.inst().mPlayerOptionEnableHeartBeat.get());
        engine.setIntOption(983, PluginSettings.inst().mAudioUseDirectBuffer.get());
        TTVideoEngine.setIntValue(9008, 1);
        engine.setIntOption(472, PluginSettings.inst().mEngineAlog.get());

        /* video volume balance related option */
        engine.setIntOption(329, PluginSettings.inst().mVideoEnableVolumeBalance.get());
        engine.setIntOption(343, PluginSettings.inst().mVideoVolumeBalanceAudioEffectType.get());
        // parseFloatOr falls back when the string is empty or unparsable. For example, "" or "abc"
        // yields -12.0, while "-10" yields -10.0.
        engine.setFloatOption(344, parseFloatOr(PluginSettings.inst().mVideoAeTLoudness.get(), -12.f));
        engine.setFloatOption(325, parseFloatOr(PluginSettings.inst().mVideoAePRegain.get(), 0.25f));
        engine.setFloatOption(326, parseFloatOr(PluginSettings.inst().mVideoAeThershold.get(), -18.f));
        engine.setFloatOption(327, parseFloatOr(PluginSettings.inst().mVideoAeRatio.get(), 8f));
        engine.setFloatOption(328, parseFloatOr(PluginSettings.inst().mVideoAePReDelay.get(), 0.007f));
        engine.setIntOption(485, PluginSettings.inst().mDisableHWSeamless.get());
        engine.setIntOption(339, PluginSettings.inst().mEnableVideoCodecPixelAlign.get());
        // The native render type setting adds three options, one of them the fixed value 5 for
        // option 5.
        if (PluginSettings.inst().mEnableNativeRenderType.enable()) {
            engine.setIntOption(958, PluginSettings.inst().mAVSyncRefine.get());
            engine.setIntOption(5, 5);
            engine.setIntOption(543, PluginSettings.inst().mYV12REnder.get());
        }
        engine.setIntOption(488, PluginSettings.inst().mDisableMediaCodecReuse.get());
        engine.setIntOption(955, PluginSettings.inst().mMediaCodecAsync.get());
        engine.setIntOption(976, PluginSettings.inst().mForbidDummySurface.get());
        engine.setIntOption(411, PluginSettings.inst().mVideoPlayerThreadPool.get());
        // This check reads the local defaults directly, not the useOSPlayer and useSoftDecode
        // flags chosen above, and requires API level 18 or newer.
        if (!PlayerLocalDefaultSettings.landVideoOSPlayer() && !PlayerLocalDefaultSettings.landVideoSoftDecode()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            engine.setIntOption(520, 1);
        }
        // Negative returns mean that no value is set. For example, a cache time of -1 leaves
        // option 0 unset. A volume balance of 0 or more replaces the option 329 value set earlier.
        if (PluginSettings.inst().mOptionCache4SmallLongVideo.enable()) {
            int cacheTime = VideoUtils.getPlayerCacheSeconds();
            if (cacheTime >= 0) {
                engine.setIntOption(0, cacheTime);
            }

            int volumeBalance = VideoUtils.getPlayerEnableVolumeBalance();
            if (volumeBalance >= 0) {
                engine.setIntOption(329, volumeBalance);
            }

        }
        engine.setIntOption(371, PluginSettings.inst().mSetOpenVoiceEarly.get());
        engine.setIntOption(1110, PluginSettings.inst().mCreateAudiotrackEarly.get());
        engine.setIntOption(950, PluginSettings.inst().mSendEngineMSGTimeout.get());
        engine.setIntOption(951, PluginSettings.inst().mSurfaceHolderByKernel.get());
        engine.setIntOption(20, PluginSettings.inst().mDisableAccStart.get());

        /* 网速采样间隔 */
        engine.setIntOption(604, PluginSettings.inst().mLongVideoNetLevelSampleInterval.get());
        /* 网络采样最大次数 */
        engine.setIntOption(605, PluginSettings.inst().mNetLevelMaxSampleCount.get());
        engine.setIntOption(952, PluginSettings.inst().mMediaCodecStopTimeout.get());
        engine.setIntOption(558, PluginSettings.inst().mWaitFetchInfoResult.get());
        engine.setIntOption(1107, PluginSettings.inst().mEnableAudioTrackBuffer.get());
        engine.setIntOption(1108, PluginSettings.inst().mMaxAudioTrackDurationUS.get());
        engine.setIntOption(1109, PluginSettings.inst().mMinAudioTrackDurationUS.get());
        /* open mediacodec pool */
        engine.setIntOption(332, PluginSettings.inst().mOpenCodecPool.get());
        engine.setIntOption(986, PluginSettings.inst().mMaxCodecNumsInPool.get());

        /* 设置是否使用Surface管理 */
        engine.setIntOption(1125, PluginSettings.inst().mUseSurfaceManager.get());
        engine.setIntOption(1126, PluginSettings.inst().mForbidShutdownOldSourceRepeatly.get());
        VideoLogger.d("LongVideoEngineFactory", "mDisableHWSeamless=" + PluginSettings.inst().mDisableHWSeamless.get() +
                ",mEnableVideoCodecPixelAlign=" + PluginSettings.inst().mEnableVideoCodecPixelAlign.get());

        VideoLogger.d("LongVideoEngineFactory", "useOSPlayer=" + useOSPlayer + ", useSoftDecode" + useSoftDecode
                + ",enable_h265=" + PlayerLocalDefaultSettings.verifyLandH265FromOSPlayer() + ", enable_4k_30fps=" + PluginSettings.inst().mLandVideo4K30Enable.get());

        /* apply new player options */
        EngineDynamicSettings.INSTANCE.applyNewEngineOptions(engine);

        // Each enabled load control also sets option 370 to 1. The engine is passed into its own
        // load control.
        if (PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlEnable().enable()) {
            engine.setLoadControl(new EngineLoadControl(
                    PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlMinBuffer().get(),
                    PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlMaxBuffer().get(),
                    PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlPlaybackBuffer().get(),
                    PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlRebufferBuffer().get(),
                    PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlMode(),
                    PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlTargetBuffer().get(),
                    engine
            ));
            engine.setIntOption(370, 1);
        }

        // If both load controls are enabled, setLoadControl is called twice and the dynamic one is
        // set last.
        if (PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlEnable().enable()) {
            engine.setLoadControl(new DynamicLoadControl(
                    PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlMinBuffer().get(),
                    PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlMaxBuffer().get(),
                    PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlPlaybackBuffer().get(),
                    PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlRebufferBuffer().get(),
                    PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlMode(),
                    PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlRatio(),
                    PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlLowThreshold().get(),
                    PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlHighThreshold().get(),
                    PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlFactor(),
                    PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlTargetBuffer().get(),
                    engine
            ));
            engine.setIntOption(370, 1);
        }
        // The returned engine is the same object now held in the engine field.
        return engine;
    }

    @Override
    public String getVideoEngineType() {
        // Identifies this factory's engines as the "Long" type.
        return "Long";
    }

    /**
     * Runs before each play to apply per-item options. It recomputes the player flags the same way
     * newVideoEngine does, so it reads the current player-type setting.
     */
    @Override
    public void onPrePlay(TTVideoEngine ttVideoEngine, PlayEntity playEntity, int type, VideoContext videoContext) {
        // Option 6 is set only when local H.265 is on and the local default is hardware decoding;
        // otherwise it is left untouched.
        if (PlayerLocalDefaultSettings.isLandVideoOpenH265() && !PlayerLocalDefaultSettings.landVideoSoftDecode()) {
            ttVideoEngine.setIntOption(6, 1); // 设置是否支持h265
        }
        boolean useOSPlayer;
        boolean useSoftDecode;
        int playerType = PluginSettings.inst().mLVLandVideoPlayerType.get();
        if (playerType != 0) {
            useOSPlayer = PlayerLocalDefaultSettings.getLVVideoOSPlayer(playerType);
            useSoftDecode = PlayerLocalDefaultSettings.getLVVideoSoftPlayer(playerType);
        } else {
            useOSPlayer = PlayerLocalDefaultSettings.landVideoOSPlayer();
            useSoftDecode = PlayerLocalDefaultSettings.landVideoSoftDecode();
        }
        // 获取当前播放时间，使用异步
        if (PluginSettings.inst().mCurrentPostionAsync.enable() && !useOSPlayer) {
            videoContext.setUseCurrentPlaybackTimeAsync(true);
            ttVideoEngine.setIntOption(602, 500);
        } else {
            videoContext.setUseCurrentPlaybackTimeAsync(false);
        }
        // DASH needs videoType 2, the config switch (checked in isDashEnabled) and a non-OS
        // player. The detailed DASH options follow only when mVideoDashEnable is also on.
        if (isDashEnabled(playEntity) && !useOSPlayer) {
            ttVideoEngine.setIntOption(17, PluginSettings.inst().mVideoDashEnable.get());
            ttVideoEngine.setIntOption(33, PluginSettings.inst().mVideoBashEnable.get());
            if (PluginSettings.inst().mVideoDashEnable.enable()) {
                ttVideoEngine.setIntOption(204, PluginSettings.inst().mLongVideoDashSkipStreamInfo.get());
                ttVideoEngine.setIntOption(313, PluginSettings.inst().mLongVideoDashHiJack.get());
                ttVideoEngine.setIntOption(424, PluginSettings.inst().mLongVideoDashHiJackMainDNSType.get());
                ttVideoEngine.setIntOption(425, PluginSettings.inst().mLongVideoDashHiJackBackupDNSType.get());
                ttVideoEngine.setIntOption(473, PluginSettings.inst().mLongVideoDashRangeMode.get());
                ttVideoEngine.setIntOption(422, PluginSettings.inst().mLongVideoDashVideoRangeSize.get());
                ttVideoEngine.setIntOption(423, PluginSettings.inst().mLongVideoDashAudioRangeSize.get());
                ttVideoEngine.setIntOption(474, PluginSettings.inst().mLongVideoDashVideoRangeTime.get());
                ttVideoEngine.setIntOption(475, PluginSettings.inst().mLongVideoDashAudioRangeTime.get());
                ttVideoEngine.setIntOption(483, PluginSettings.inst().mLongVideoDashReadMode.get());
                ttVideoEngine.setIntOption(496, PluginSettings.inst().mLongVideoDashEnableOpenTimeout.get());
            }
        }
        // DRM token URLs are built from the current host plus a settings path. The OS player uses
        // its own path and option 34 = 2; the engine's own player uses 34 = 1 and forces option 17
        // to 1, which replaces any DASH value set above.
        if (isDrmEntity(playEntity)) { // drm视频
            String drmToken = "https://" + NetHostProxyUtils.getHost() + PluginSettings.inst().mDrmTokenPathOwnPlayer.get();
            ttVideoEngine.setIntOption(38, 1);
            if (useOSPlayer) {
                ttVideoEngine.setIntOption(34, 2);
                drmToken = "https://" + NetHostProxyUtils.getHost() + PluginSettings.inst().mDrmTokenPathOSPlayer.get();
            } else {
                ttVideoEngine.setIntOption(34, 1);
                ttVideoEngine.setIntOption(17, 1);
            }
            ttVideoEngine.setTokenUrlTemplate(drmToken);
        } else {
            // For non-DRM items, option 34 and the token template are reset, so no earlier DRM
            // values stay on this engine.
            ttVideoEngine.setIntOption(34, 0);
            ttVideoEngine.setTokenUrlTemplate("");
        }

        // The volume balance override from VideoUtils is applied again on each play; a negative
        // value leaves option 329 as it was.
        int volumeBalance = VideoUtils.getPlayerEnableVolumeBalance();
        if (volumeBalance >= 0) {
            ttVideoEngine.setIntOption(329, volumeBalance);
        }
        // The per-play dynamic options run last, after every option this method sets.
        EngineDynamicSettings.INSTANCE.applyPrePlayOptions(ttVideoEngine);
    }

    @Override
    public void onRelease() {
        // Only clears the field; the engine is not released here. The next doFrame sees null and
        // does not repost, which ends the vsync loop.
        engine = null;
    }

    /**
     * Returns false when there is no StreamBean or its model is not DRM; returns true only when
     * the model is DRM and DrmChecker also reports DRM as available. A present bean must have a
     * non-null businessModel.
     */
    private boolean isDrmEntity(PlayEntity playEntity) {
        StreamBean streamBean = getStreamBean(playEntity);
        if (streamBean == null) return false;
        boolean videoModelDrm = streamBean.businessModel.isDrm;
        if (!videoModelDrm) {
            return false;
        }
        boolean drmAvailable = videoModelDrm && DrmChecker.isDrmAvailable();
        return drmAvailable;
    }

    /**
     * Returns defaultValue for empty input or for any parse exception, such as "1,5" or "abc".
     */
    private float parseFloatOr(String value, float defaultValue) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                // fall back to the default value
            }
        }
        return defaultValue;
    }

    /**
     * True only for a StreamBean with businessModel.videoType 2 and with the DASH config switch
     * on; a missing bean gives false.
     */
    private boolean isDashEnabled(PlayEntity playEntity) {
        StreamBean streamBean = getStreamBean(playEntity);
        if (streamBean != null && streamBean.businessModel.videoType == 2) {
            return PluginSettings.inst().mLongVideoCanConfigDash.enable();
        }
        return false;
    }

    /**
     * Reads the Serializable under the "streamBean" key. It returns null when the entity, the
     * bundle or the key is missing, or when the value is not a StreamBean.
     */
    private StreamBean getStreamBean(PlayEntity playEntity) {
        if (playEntity == null) {
            return null;
        }
        Bundle bundle = playEntity.getBundle();
        if (bundle == null) {
            return null;
        }
        Serializable streamBean = bundle.getSerializable("streamBean");
        if (streamBean instanceof StreamBean) {
            return (StreamBean) streamBean;
        }
        return null;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        Logger.d("LongVideoEngineFactory", "doFrame");
        // 移除vsync的回调监听
        Choreographer.getInstance().removeFrameCallback(LongVideoEngineFactory.this);
        try {
            if (engine != null) {
                engine.doFrame(frameTimeNanos, PlayerLocalDefaultSettings.getVSyncDuration());
                /* listen for the next vsync signal */
                Choreographer.getInstance().postFrameCallbackDelayed(this, PluginSettings.inst().mVSyncDelayTime.get());
            }
        } catch (Exception ignore) {
        }

    }
}
