/*
 * Builds and tunes the TTVideoEngine instances used for short-video playback, copying most engine
 * options from PluginSettings and PlayerLocalDefaultSettings. One lazily created instance serves
 * the VideoShop layer as both engine factory and per-play hook: newVideoEngine creates an engine
 * with creation-time options and remembers it in mEngine, onPrePlay then sets options that depend
 * on the PlayEntity (ad tag, DASH, MP4, DRM), and onRelease drops the engine and the vsync
 * handler. When vsync is enabled, a message on a dedicated HandlerThread registers this object as
 * a Choreographer frame callback, and doFrame forwards each frame time to mEngine and reposts
 * itself until mEngine is cleared. Because mEngine and mVSyncHandler are overwritten on each
 * newVideoEngine call, only the most recently created engine receives frames.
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
import com.alvabex.tv.plugin.app.framework.settings.enginedynamic.EngineDynamicSettingsPrimary;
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
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;
import com.ss.ttvideoengine.utils.TTVideoEngineLogListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/*
* 短视频namespace
* */
public class ShortVideoEngineFactory implements Choreographer.FrameCallback, IVideoEngineFactory, IVideoEngineOpt {

    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static ShortVideoEngineFactory sInstance = null;
    /**
     * Bound to the looper of vsyncThread; replaced on each newVideoEngine call when vsync is
     * enabled and cleared, with its pending messages removed, in onRelease.
     */
    private Handler mVSyncHandler;
    /**
     * Started at most once, in getInstance or in newVideoEngine, whichever first sees vsync
     * enabled while the field is still null.
     */
    public static HandlerThread vsyncThread;
    /**
     * Last engine returned by newVideoEngine; doFrame drives it and stops reposting once onRelease
     * has set it to null.
     */
    private TTVideoEngine mEngine;
    /**
     * Only the first call reads the vsync and logging settings; later calls return the same
     * object, so a vsync setting switched on afterwards is handled by the null check in
     * newVideoEngine instead.
     */
    public static ShortVideoEngineFactory getInstance() {
        if (sInstance == null) {
            sInstance = new ShortVideoEngineFactory();
            // Starting the thread here means its looper already exists when newVideoEngine builds
            // mVSyncHandler on it.
            if (PluginSettings.inst().mVSyncEnable.enable() && vsyncThread == null) {
                vsyncThread = new HandlerThread("vsync_thread");
                vsyncThread.start();
            }
            if(PluginSettings.inst().mVideoEngineLogEnable.enable()) {
                // Forwards every engine console line to ALog under the TTVideoEngineALog tag.
                TTVideoEngineLog.setListener(new TTVideoEngineLogListener() {
                    @Override
                    public void consoleLog(String back_msg) {
                        ALog.d("TTVideoEngineALog", back_msg);
                    }
                });
                TTVideoEngineLog.turnOn(1, 1);
            }

            // Debug mode turns engine logging on even when the log setting is off, but without
            // installing the ALog listener above.
            if(DebugUtils.isDebugMode()){
                TTVideoEngineLog.turnOn(1, 1);
            }

        }
        return sInstance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private ShortVideoEngineFactory() {
    }

    @Override
    public int getHardwareDecode() {
        // Returns 1 for hardware decoding and 0 when the local soft-decode setting is on, the same
        // rule used for option 7 in newVideoEngine.
        return PlayerLocalDefaultSettings.landVideoSoftDecode() ? 0 : 1;
    }

    /**
     * Builds a new engine on every call: local creation-time options first, then the dynamically
     * delivered options, then any load control, and finally stores the engine in mEngine for
     * doFrame. Values read with get() are cast to int before being passed, so each setIntOption
     * line copies one setting.
     */
    @Override
    public TTVideoEngine newVideoEngine(Context context, int tag, PlayEntity entity, VideoContext videoContext) {
        boolean useOSPlayer = PlayerLocalDefaultSettings.landVideoOSPlayer();
        boolean useSoftDecode = PlayerLocalDefaultSettings.landVideoSoftDecode();
        Map<String, Object> options = new HashMap<>();
        // The looper flag follows the async-player setting, except that the OS player with engine
        // reuse off forces it to false; for example OS player on and reuse off gives false even
        // when async is enabled.
        options.put("enable_looper", PluginSettings.inst().mShortVideoEnableAsyncPlayer.enable());
        if (useOSPlayer && !PluginSettings.inst().mVideoEngineReuse.enable()) {
            options.put("enable_looper", false);
        }
        // The second argument is 2 only for the OS player with hardware decoding; OS player with
        // soft decode, or the non-OS player, gives 0.
        TTVideoEngine videoEngine = new TTVideoEngine(VideoShop.getAppContext(), useOSPlayer && !useSoftDecode ? 2 : 0, options);

        videoEngine.setCustomInfo(IVideoEventLogger.VideoEventCustomInfo.VIDEOEVENT_CUSTOM_INFO_OTT_PLUGIN_VERSION, AbsPluginApplication.getInst().getPluginVersionCode());
        // Same value getHardwareDecode reports: 0 with soft decode, 1 otherwise.
        videoEngine.setIntOption(7, useSoftDecode ? 0 : 1);
        videoEngine.setIntOption(4, 1);
        videoEngine.setIntOption(998, (int) PluginSettings.inst().mQueryAdaptivePlayback.get());
        videoEngine.setIntOption(999, (int) PluginSettings.inst().mForbidAdaptivePlayback.get());
        videoEngine.setIntOption(962, (int) PluginSettings.inst().mPlayerIgnoreSurface.get());
        videoEngine.setIntOption(1102,(int) PluginSettings.inst().mRecreateMediacodec.get());
        videoEngine.setIntOption(982,(int) PluginSettings.inst().mWatchDurationOpt.get());
        // Async codec init is configured only on the non-OS, hardware-decode path; its second
        // argument is 1 when the landscape H265 setting is on.
        if (!useSoftDecode && !useOSPlayer) {
            videoEngine.setAsyncInit(PluginSettings.inst().mCodecInitAsync.enable(), PlayerLocalDefaultSettings.isLandVideoOpenH265() ? 1 : 0);
        }

        videoEngine.setIntOption(1131,PluginSettings.inst().seekInMcPipelineEnable.enable()?1:0);
        videoEngine.setIntOption(1132,PluginSettings.inst().checkPlayerRenderQueue.enable()?1:0);
        videoEngine.setIntOption(1103,(int) PluginSettings.inst().mResetSurfaceHolder.get());
        videoEngine.setIntOption(1104,(int) PluginSettings.inst().mClearSurfaceByPass.get());
        videoEngine.setIntOption(1101,(int) PluginSettings.inst().mEnableStartPlaySync.get());
        videoEngine.setIntOption(992, (int) PluginSettings.inst().mVideoSecondFrame.get());
        videoEngine.setIntOption(996, (int) PluginSettings.inst().mRecBufferThresh.get());
        videoEngine.setIntOption(997, (int) PluginSettings.inst().mSingleMediacodec.get());
        videoEngine.setIntOption(981, (int) PluginSettings.inst().mAsyncManageResource.get());
        // Runs when surface reuse or the codec pool is on; option 977 gets 1 when surface reuse is
        // on and -1 when only the codec pool enabled this block.
        if (PluginSettings.inst().mSurfaceReuse.enable() || PluginSettings.inst().mOpenCodecPool.enable()) {
            videoEngine.setIntOption(977, PluginSettings.inst().mSurfaceReuse.enable() ? 1 : -1);
            // Size starts at 1920x1080, or 1280x720 when the default resolution setting is 480;
            // the max-size option then raises only the height, giving 1920x1280, or 1280x854 at
            // resolution 480.
            int width = 1920;
            int height = 1080;
            if ((int) PluginSettings.inst().mDefaultVideoResolutionV2.get() == 480) {
                width = 1280;
                height = 720;
            }
            if (PluginSettings.inst().mSurfaceReuseMaxSizeOpt.enable()) {
                height = 1280;
                if ((int) PluginSettings.inst().mDefaultVideoResolutionV2.get() == 480) {
                    height = 854;
                }
            }

            videoEngine.setIntOption(978, width);
            videoEngine.setIntOption(979, height);
        }
        videoEngine.setIntOption(953, (int) PluginSettings.inst().mPlayerEnableQueryWindow.get());
        videoEngine.setIntOption(4022, (int) PluginSettings.inst().mIgnoreSetHeader4OSPlayer.get());
        videoEngine.setIntOption(322, (int) PluginSettings.inst().mNotifyBufferingDirectly.get());
        videoEngine.setIntOption(498, (int) PluginSettings.inst().mEnableLazySeek.get());
        videoEngine.setIntOption(509, (int) PluginSettings.inst().mKeepFormatThreadAlive.get());
        videoEngine.setIntOption(561, (int) PluginSettings.inst().mDemuxNonBlockRead.get());
        videoEngine.setIntOption(203, (int) PluginSettings.inst().mPreferNearestSample.get());
        videoEngine.setIntOption(954, (int) PluginSettings.inst().mPreferNearestMaxOffSet.get());

        videoEngine.setIntOption(118, (int) PluginSettings.inst().mPlayerBufferData.get());
        videoEngine.setIntOption(202, (int) PluginSettings.inst().mPlayerMaxBufferData.get());
        videoEngine.setIntOption(990, (int) PluginSettings.inst().mChangeRecBufferSpeed.get());
        videoEngine.setIntOption(983, (int) PluginSettings.inst().mAudioUseDirectBuffer.get());
        videoEngine.setIntOption(987, (int) PluginSettings.inst().mCalibrationAudioPts.get());
        videoEngine.setIntOption(994, (int) PluginSettings.inst().mCalibrationAudioPtsType.get());
        videoEngine.setIntOption(993, (int) PluginSettings.inst().mGivebackCodecEarly.get());
        videoEngine.setIntOption(565, (int) PluginSettings.inst().mDisableSpiltVoiceWrite.get());

        videoEngine.setIntOption(991, (int) PluginSettings.inst().mAutoDisconnectCPU.get());
        videoEngine.setIntOption(969, (int) PluginSettings.inst().mThreadRunRefactor.get());

        ImportantLog.d("XIGUA_TV", "device_id:"+ AppLog.getServerDeviceId()+ " model:"+ Build.MODEL);
        // Reports the player and decode types chosen for this engine, once per created engine.
        AppLogCompat.onEventV3("tv_player_config", new String[]{
                "player_type", useOSPlayer ? "os" : "dev",
                "decode_type", useSoftDecode ? "soft" : "hard",
                "plugin", HostApplicationUtils.getPluginInfo()});
        videoEngine.setIntOption(18, 1);

        // These static calls are not tied to videoEngine; they are reapplied with the current
        // settings each time an engine is created.
        TTVideoEngine.setIntValue(1163, (int) PluginSettings.inst().mEnableBufferPreload.get());
        TTVideoEngine.setIntValue(1156, (int) PluginSettings.inst().mShortVideoPreloadBufferLowBounds.get());
        TTVideoEngine.setIntValue(1157, (int) PluginSettings.inst().mShortVideoPreloadBufferUpperBounds.get());

        // Option 160 is forced to 0 only for the OS player with the OS-player loader-disable
        // setting; otherwise it follows the short-video data loader setting, which option 21 below
        // follows without that exception.
        if (useOSPlayer && PluginSettings.inst().mVideoDataLoaderDisable4OSPlayer.enable()) {
            videoEngine.setIntOption(160, 0);
        } else {
            videoEngine.setIntOption(160, PluginSettings.inst().mShortVideoDataLoaderEnable.enable() ? 1 : 0);
        }

        // The native render group, including option 5 set to 5, is applied only when the native
        // render type setting is on.
        if(PluginSettings.inst().mEnableNativeRenderType.enable()) {
            videoEngine.setIntOption(958, (int) PluginSettings.inst().mAVSyncRefine.get());
            videoEngine.setIntOption(5, 5);
            videoEngine.setIntOption(543, (int) PluginSettings.inst().mYV12REnder.get());
        }

        // Option 971 marks vsync on, then a fresh Handler on vsync_thread receives message 100,
        // whose callback registers this factory with that thread's Choreographer;
        // Choreographer.getInstance returns the instance of the calling thread's looper, so
        // doFrame later runs on vsync_thread.
        if (PluginSettings.inst().mVSyncEnable.enable()) {
            videoEngine.setIntOption(971, 1);
            if (vsyncThread == null) {
                vsyncThread = new HandlerThread("vsync_thread");
                vsyncThread.start();
            }
            mVSyncHandler = new Handler(vsyncThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Removing before posting keeps this factory registered once even when an
                    // earlier frame loop is still pending.
                    Choreographer.getInstance().removeFrameCallback(ShortVideoEngineFactory.this);
                    Choreographer.getInstance().postFrameCallback(ShortVideoEngineFactory.this);
                    return false;
                }
            });
            mVSyncHandler.sendEmptyMessage(100);
        }

        videoEngine.setIntOption(976, (int) PluginSettings.inst().mForbidDummySurface.get());
        videoEngine.setIntOption(12, (int) PluginSettings.inst().mPlayerNetworkTimeout.get());
        videoEngine.setIntOption(198,(int)PluginSettings.inst().mShortVideoSeekDisable.get());
        videoEngine.setIntOption(21, PluginSettings.inst().mShortVideoDataLoaderEnable.enable() ? 1 : 0);

        videoEngine.setDefaultFileCacheDir(VideoConstants.VIDEO_CACHE_PATH);
        if (useOSPlayer) {
            videoEngine.setIntOption(110, 1);
        }
        videoEngine.setIntOption(472,(int)PluginSettings.inst().mEngineAlog.get());
        videoEngine.setIntOption(329,(int)PluginSettings.inst().mVideoEnableVolumeBalance.get());
        videoEngine.setIntOption(343,(int)PluginSettings.inst().mVideoVolumeBalanceAudioEffectType.get());
        // Each float option is parsed from a string setting with a fallback; for example an empty
        // or unparseable loudness string yields -12 and "0.1" for the pre-regain yields 0.1f.
        videoEngine.setFloatOption(344,parseFloatOrDefault((String) PluginSettings.inst().mVideoAeTLoudness.get(),-12));
        videoEngine.setFloatOption(325,parseFloatOrDefault((String) PluginSettings.inst().mVideoAePRegain.get(),0.25f));
        videoEngine.setFloatOption(326,parseFloatOrDefault((String) PluginSettings.inst().mVideoAeThershold.get(),-18));
        videoEngine.setFloatOption(327,parseFloatOrDefault((String) PluginSettings.inst().mVideoAeRatio.get(),8f));
        videoEngine.setFloatOption(328,parseFloatOrDefault((String) PluginSettings.inst().mVideoAePReDelay.get(),0.007f));

        videoEngine.setIntOption(485,(int)PluginSettings.inst().mDisableHWSeamless.get());
        videoEngine.setIntOption(339,(int)PluginSettings.inst().mEnableVideoCodecPixelAlign.get());
        videoEngine.setIntOption(488,(int)PluginSettings.inst().mDisableMediaCodecReuse.get());
        // option mMediacodecDeathCheck
        videoEngine.setIntOption(1111, (int)PluginSettings.inst().mMediacodecDeathCheck.get() );
        videoEngine.setIntOption(1112, (int)PluginSettings.inst().mMediacodecDeathCheckInterval.get() );
        videoEngine.setIntOption(1113, (int)PluginSettings.inst().mMediacodecDeathCheckTimeout.get() );
        videoEngine.setIntOption(1118, (int)PluginSettings.inst().mEnableMediacodecPipeline.get() );
        videoEngine.setIntOption(1119, (int)PluginSettings.inst().mFrameNumsInMediacodec.get() );
        videoEngine.setIntOption(411, (int)PluginSettings.inst().mVideoPlayerThreadPool.get() );
        videoEngine.setIntOption(161,(int)PluginSettings.inst().mPlayerUsingLimitCacheSize.get());
        // JELLY_BEAN_MR2 is API 18, so option 520 is set only on API 18 or higher with the non-OS
        // player and hardware decoding.
        if(!PlayerLocalDefaultSettings.landVideoOSPlayer() && !PlayerLocalDefaultSettings.landVideoSoftDecode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            videoEngine.setIntOption(520,1);
        }

        // 开启设置codec name的option
        if(PluginSettings.inst().mSetCodecName.enable()){
            // Both codec names go to option 957, H.264 first and H.265 second, so when both are
            // non-empty the H.265 call comes later; an empty name is skipped.
            videoEngine.setIntOption(956,1);
            String h264Codec = PlayerLocalDefaultSettings.getH264CodecName();
            String h265Codec  = PlayerLocalDefaultSettings.getH265CodecName();
            Logger.d("ShortVideoEngineFactory", "h264CodecName=" + h264Codec + ", h265CodecName=" + h265Codec);
            if(!TextUtils.isEmpty(h264Codec)){
                videoEngine.setStringOption(957,h264Codec);
            }
            if(!TextUtils.isEmpty(h265Codec)) {
                videoEngine.setStringOption(957,h265Codec);
            }
        }

        videoEngine.setIntOption(955, (int)PluginSettings.inst().mMediaCodecAsync.get());
        videoEngine.setIntOption(950, (int)PluginSettings.inst().mSendEngineMSGTimeout.get());
        videoEngine.setIntOption(951, (int)PluginSettings.inst().mSurfaceHolderByKernel.get());
        videoEngine.setIntOption(20, (int)PluginSettings.inst().mDisableAccStart.get());
        videoEngine.setIntOption(604, (int)PluginSettings.inst().mShortVideoNetLevelSampleInterval.get());
        videoEngine.setIntOption(605, (int)PluginSettings.inst().mNetLevelMaxSampleCount.get());
        videoEngine.setIntOption(371, (int)PluginSettings.inst().mSetOpenVoiceEarly.get());

        videoEngine.setIntOption(1110, (int)PluginSettings.inst().mCreateAudiotrackEarly.get());
        videoEngine.setIntOption(952, (int)PluginSettings.inst().mMediaCodecStopTimeout.get());
        videoEngine.setIntOption(558, (int)PluginSettings.inst().mWaitFetchInfoResult.get());

        videoEngine.setIntOption(1107, (int)PluginSettings.inst().mEnableAudioTrackBuffer.get());
        videoEngine.setIntOption(1108, (int)PluginSettings.inst().mMaxAudioTrackDurationUS.get());
        videoEngine.setIntOption(1109, (int)PluginSettings.inst().mMinAudioTrackDurationUS.get());

        // Option 332 takes the same codec-pool setting that, together with surface reuse, gates
        // the 977 to 979 block above.
        videoEngine.setIntOption(332, (int)PluginSettings.inst().mOpenCodecPool.get());
        videoEngine.setIntOption(986, (int)PluginSettings.inst().mMaxCodecNumsInPool.get());
        videoEngine.setIntOption(1125, (int)PluginSettings.inst().mUseSurfaceManager.get());
        videoEngine.setIntOption(1126, (int)PluginSettings.inst().mForbidShutdownOldSourceRepeatly.get());


        // Debug logging only; the values come straight from the same settings applied above.
        VideoLogger.d("ShortVideoEngineFactory", "mDisableHWSeamless=" + PluginSettings.inst().mDisableHWSeamless.get() + ",mEnableVideoCodecPixelAlign=" + PluginSettings.inst().mEnableVideoCodecPixelAlign.get());
        VideoLogger.d("ShortVideoEngineFactory", "useOSPlayer=" + useOSPlayer + ", useSoftDecode" + useSoftDecode + ",enable_h265=" + PlayerLocalDefaultSettings.verifyLandH265FromOSPlayer() + ", enable_4k_30fps=" + PluginSettings.inst().mLandVideo4K30Enable.get());
        // options SDK 动态下发
        EngineDynamicSettingsPrimary.instance.applyNewEngineOptions(videoEngine);

        // When both the engine and dynamic load controls are enabled, setLoadControl is called
        // twice and the dynamic one, set after, is the last call; either path also sets option 370
        // to 1.
        if (PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlEnable().enable()) {
            videoEngine.setLoadControl(new EngineLoadControl(
                            (int) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlMinBuffer().get(),
                            (int) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlMaxBuffer().get(),
                            (int) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlPlaybackBuffer().get(),
                            (int) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlRebufferBuffer().get(),
                            PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlMode(),
                            (int) PluginSettings.inst().mVideoLoadControlSetting.engineLoadControlTargetBuffer().get(),
                            videoEngine
                    )
            );
            videoEngine.setIntOption(370, 1);
        }

        if (PluginSettings.inst().mVideoLoadControlSetting.dynamicLoadControlEnable().enable()) {
            videoEngine.setLoadControl(
                    new DynamicLoadControl(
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
                            videoEngine
                    )
            );
            videoEngine.setIntOption(370, 1);
        }

        // From here on doFrame forwards frames to this engine instead of any earlier one.
        mEngine = videoEngine;
        return videoEngine;
    }

    /**
     * Called per play after the engine exists; steps run in a fixed order, so later ones set
     * options already set earlier: the MP4 block after DASH, the DRM option 17 after DASH's option
     * 17, option 329 after the creation-time value, and the dynamic pre-play options last.
     */
    @Override
    public void onPrePlay(TTVideoEngine videoEngine, PlayEntity entity, int tag, VideoContext context) {
        // Option 6 is enabled only for landscape H265 with hardware decoding.
        if (PlayerLocalDefaultSettings.isLandVideoOpenH265() && !PlayerLocalDefaultSettings.landVideoSoftDecode()) {
            videoEngine.setIntOption(6, 1);
        }

        boolean useOSPlayer = PlayerLocalDefaultSettings.landVideoOSPlayer();
        // Async position reporting is used only with the non-OS player, with option 602 set to
        // 500; the else branch sets the context flag to false so it always matches this play's
        // settings.
        if (PluginSettings.inst().mCurrentPostionAsync.enable() && !useOSPlayer) {
            context.setUseCurrentPlaybackTimeAsync(true);
            videoEngine.setIntOption(602, 500);
        } else {
            context.setUseCurrentPlaybackTimeAsync(false);
        }

        // A front patch ad gets fixed values 0 and 1 for options 301 and 302; other entities take
        // the CDN type for 301 and set 416 to 1 only when that type is positive, e.g. type 2 gives
        // 2 and 1, type 0 gives 0 and 0.
        if (isFrontPatchAd(entity)) {
            videoEngine.setIntOption(301, 0);
            videoEngine.setIntOption(302, 1);
        } else {
            videoEngine.setIntOption(301, (int)PluginSettings.inst().mVideoDataLoaderCDNType.get());
            videoEngine.setIntOption(416, (int)PluginSettings.inst().mVideoDataLoaderCDNType.get() > 0 ? 1 : 0);
        }

        // DASH options apply only to entities whose stream bean has videoType 1 with local DASH
        // opened, and never to the OS player; the detailed range and DNS options need
        // mVideoDashEnable as well.
        if (isShortVideoDashEntity(entity) && !useOSPlayer) {
            videoEngine.setIntOption(17, (int)PluginSettings.inst().mVideoDashEnable.get());
            videoEngine.setIntOption(33, (int)PluginSettings.inst().mVideoBashEnable.get());

            if(PluginSettings.inst().mVideoDashEnable.enable()) {
                videoEngine.setIntOption(204, (int)PluginSettings.inst().mShortVideoDashSkipStreamInfo.get());
                videoEngine.setIntOption(313, (int)PluginSettings.inst().mShortVideoDashHiJack.get());
                videoEngine.setIntOption(424, (int)PluginSettings.inst().mShortVideoDashHiJackMainDNSType.get());
                videoEngine.setIntOption(425, (int)PluginSettings.inst().mShortVideoDashHiJackBackupDNSType.get());
                videoEngine.setIntOption(473, (int)PluginSettings.inst().mShortVideoDashRangeMode.get());
                videoEngine.setIntOption(422, (int)PluginSettings.inst().mShortVideoDashVideoRangeSize.get());
                videoEngine.setIntOption(423, (int)PluginSettings.inst().mShortVideoDashAudioRangeSize.get());
                videoEngine.setIntOption(474, (int)PluginSettings.inst().mShortVideoDashVideoRangeTime.get());
                videoEngine.setIntOption(475, (int)PluginSettings.inst().mShortVideoDashAudioRangeTime.get());
                videoEngine.setIntOption(483, (int)PluginSettings.inst().mShortVideoDashReadMode.get());
                videoEngine.setIntOption(496, (int)PluginSettings.inst().mShortVideoDashEnableOpenTimeout.get());
            }
        }

        // An entity can match both this block and the DASH block, since the checks look at
        // different data; then the MP4 values for 33, 204, 473, 422 and 483, set later, are the
        // last ones applied.
        if (isMp4Entity(entity) && !useOSPlayer) {
            videoEngine.setIntOption(33, 1);
            videoEngine.setIntOption(204, (int)PluginSettings.inst().mShortVideoMp4SkipStreamInfo.get());
            videoEngine.setIntOption(473, (int)PluginSettings.inst().mShortVideoMp4RangeMode.get());
            // The prepare-specific range size is used only when multi-engine prepare and simple
            // pre-render are both on.
            if(PluginSettings.inst().mShortVideoMultiEnginePrepare.enable() && PluginSettings.inst().mOpenSimplePreRender.enable()) {
                videoEngine.setIntOption(422, (int)PluginSettings.inst().mShortVideoMp4RangeSizeForPrepare.get());
            } else {
                videoEngine.setIntOption(422, (int)PluginSettings.inst().mShortVideoMp4RangeSize.get());
            }

            videoEngine.setIntOption(483, (int)PluginSettings.inst().mShortVideoMp4ReadMode.get());
            videoEngine.setIntOption(489, 6);
        }

        if (isDrmEntity(entity)) {
            String tokenPremix = "https://";
            String drmToken = NetHostProxyUtils.getHost() + (String) PluginSettings.inst().mDrmTokenPathOwnPlayer.get();
            videoEngine.setIntOption(38, 1);
            if (useOSPlayer) {
                videoEngine.setIntOption(34, 2);
                drmToken = NetHostProxyUtils.getHost() + (String) PluginSettings.inst().mDrmTokenPathOSPlayer.get();
            } else {
                videoEngine.setIntOption(34, 1);
                videoEngine.setIntOption(17, 1);
            }
            videoEngine.setTokenUrlTemplate(tokenPremix + drmToken);
        } else {
            // Non-DRM plays set option 34 to 0 and pass an empty string as the token template
            // instead of leaving either unset.
            videoEngine.setIntOption(34, 0);
            videoEngine.setTokenUrlTemplate("");
        }

        // A negative cache time leaves option 0 untouched; 0 or more is applied.
        int cacheSeconds = VideoUtils.getPlayerCacheSeconds();
        if (cacheSeconds >= 0) {
            videoEngine.setIntOption(0, cacheSeconds);
        }

        // A non-negative value replaces the option 329 value set from PluginSettings at creation;
        // a negative one keeps it.
        int enableVolume = VideoUtils.getPlayerEnableVolumeBalance();
        if (enableVolume >= 0) {
            videoEngine.setIntOption(329, enableVolume);
        }

        videoEngine.setIntOption(656, (int) PluginSettings.inst().mPlayerOptionEnableHeartBeat.get());
        videoEngine.setIntOption(657, (int) PluginSettings.inst().mPlayerOptionHeartBeatInterval.get());
        videoEngine.setIntOption(658, (int) PluginSettings.inst().mPlayerOptionEnableFlushSeek.get());

        // options SDK 动态下发
        EngineDynamicSettingsPrimary.instance.applyPrePlayOptions(videoEngine);

    }

    /**
     * True only when the entity carries a StreamBean whose business model is marked DRM and
     * DrmChecker reports DRM available.
     */
    private boolean isDrmEntity(PlayEntity entity) {
        StreamBean bean = getStreamBean(entity);
        if (bean == null) {
            return false;
        }
        return bean.businessModel.isDrm
                && DrmChecker.isDrmAvailable();
    }

    /**
     * Returns null for a null entity, a null bundle, or a "streamBean" entry that is absent or not
     * a StreamBean.
     */
    private StreamBean getStreamBean(PlayEntity entity) {
        if (entity == null) {
            return null;
        }
        Bundle bundle = entity.getBundle();
        if (bundle == null) {
            return null;
        }
        Serializable stream = bundle.getSerializable("streamBean");
        if (stream instanceof StreamBean) {
            return (StreamBean) stream;
        }
        return null;
    }

    /**
     * Clearing mEngine makes an already posted frame callback run once without reposting, and
     * removing the handler's messages drops a queued registration that has not yet run.
     */
    @Override
    public void onRelease() {
        mEngine = null;
        if (mVSyncHandler != null) {
            mVSyncHandler.removeCallbacksAndMessages(null);
            mVSyncHandler = null;
        }
    }

    /**
     * Null or empty strings and strings that Float.parseFloat rejects all return the given
     * default; for example "0.5" gives 0.5f and "x" gives the default.
     */
    private float parseFloatOrDefault(String paramStr, float defaultVal) {
        if (!TextUtils.isEmpty(paramStr)) {
            try {
                defaultVal = Float.parseFloat(paramStr);
            } catch (Exception e) {
                // ignore it
            }

        }
        return defaultVal;
    }

    /**
     * Repeats the stream-bean lookup of getStreamBean; only videoType 1 can return true, and then
     * the result is the local DASH-opened flag.
     */
    private boolean isShortVideoDashEntity(PlayEntity entity) {
        if (entity == null) {
            return false;
        }
        Bundle bundle = entity.getBundle();
        if (bundle == null) {
            return false;
        }
        Serializable stream = bundle.getSerializable("streamBean");
        if (stream instanceof StreamBean
                && ((StreamBean)stream).businessModel.videoType == 1) {
            return PlayerLocalDefaultSettings.isShortVideoDashOpened();
        }
        return false;
    }

    /**
     * Requires a video model, the local MP4 setting and an MP4 source; a null entity or model
     * gives false.
     */
    private boolean isMp4Entity(PlayEntity entity) {
        VideoModel videoModel = entity != null ? entity.getVideoModel(): null;
        if (videoModel == null) {
            return false;
        }
        return PlayerLocalDefaultSettings.isShortVideoMp4BashOpened() && videoModel.isMp4Source();
    }

    private boolean isFrontPatchAd(PlayEntity entity) {
        if (entity == null) {
            return false;
        }
        // Calling equals on the literal keeps a null tag from throwing and yields false.
        if ("front_patch_ad".equals(entity.getTag())) {
            return true;
        }
        return false;
    }

    /**
     * Runs on the vsync thread's Choreographer; it unregisters itself first, then reposts only
     * when an engine exists and the engine call succeeds, so a null mEngine or a thrown exception
     * ends the loop until the next newVideoEngine sends a new registration message.
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        Logger.d("ShortVideoEngineFactory", "doFrame");
        Choreographer.getInstance().removeFrameCallback(this);
        try {
            if (mEngine != null) {
                // Passes the frame time in nanoseconds together with the locally configured vsync
                // duration.
                mEngine.doFrame(frameTimeNanos, PlayerLocalDefaultSettings.getVSyncDuration());
                int delayTime = (int) PluginSettings.inst().mVSyncDelayTime.get();
                // postFrameCallbackDelayed takes its delay in milliseconds, so the next frame
                // callback comes after at least that many milliseconds.
                Choreographer.getInstance().postFrameCallbackDelayed(this, delayTime);
            }
        } catch (Exception e) {
            // ignore it
        }
    }

    @Override
    public String getVideoEngineType() {
        // Returns the fixed identifier "short" for the engine type this factory produces.
        return "short";
    }
}
