/*
 * Builds and configures the video engines that videoshop requests for short-video playback on the
 * cast receiver, as a lazily created singleton IVideoEngineFactory. newVideoEngine chooses between
 * the system player and the engine's own player, and between soft and hard decoding. It then
 * applies construction-time options read from PluginSettings, CastSettings and the local player
 * defaults. onPrePlay takes an engine and adds per-stream options, chosen by helpers that classify
 * the PlayEntity as a front-patch ad, a DASH source or an MP4 source. Both methods recompute the
 * player choice from the bundle with the same rule, so any change to that rule must be made in
 * both places.
 */
package com.alvabex.tv.plugin.cast_sink.biz.engine;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.geckox.utils.MD5Utils;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ALog;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.app.framework.constant.VideoConstants;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.video.VideoUtils;
import com.jupiter.builddependencies.util.ImportantLog;
import com.ss.android.common.applog.AppLog;
import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.android.videoshop.api.VideoShop;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.log.VideoLogger;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.log.IVideoEventLogger;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;
import com.ss.ttvideoengine.utils.TTVideoEngineLogListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class ShortVideoEngineFactory implements IVideoEngineFactory {

    /**
     * Overwritten by every newVideoEngine call. Because the reference is weak, it does not keep
     * the engine alive, so get() can return null once the engine has been collected.
     */
    public WeakReference<TTVideoEngine> engineRef = null;
    /**
     * Holds the single factory, which getInstance creates on first use.
     */
    private static ShortVideoEngineFactory instance;
    // The vsync thread shared with CastShortVideoEngineFactory, started on first use.
    public static android.os.HandlerThread vsyncThread;

    private ShortVideoEngineFactory() {
    }

    public static ShortVideoEngineFactory getInstance() {
        if (instance == null) {
            instance = new ShortVideoEngineFactory();
            // The console log listener is installed only once, when the singleton is first
            // created. It is installed only if engine logging is enabled in settings or the app is
            // in debug mode, so changing that setting later has no effect on the existing
            // instance.
            if (PluginSettings.inst().mVideoEngineLogEnable.enable() || DebugUtils.isDebugMode()) {
                TTVideoEngineLog.setListener(new TTVideoEngineLogListener() {
                    @Override
                    public void consoleLog(String s) {
                        // Forwards each engine console line to ALog under a fixed tag.
                        ALog.d("TTVideoEngineALog", s);
                    }
                });
            }
        }
        return instance;
    }

    @Override
    public TTVideoEngine newVideoEngine(Context applicationContext, int engineType, PlayEntity playEntity, VideoContext videoContext) {
        // The local default picks the player first, then the bundle's player_type overrides it. A
        // value of 2 forces the system player and 0 forces the engine player. Any other value,
        // including the default of -1 for a missing key, keeps the local default.
        boolean useOSPlayer = PlayerLocalDefaultSettings.landVideoOSPlayer();
        Bundle bundle;
        if ((bundle = playEntity.getBundle()) != null) {
            int type = bundle.getInt("player_type", -1);
            if (type == 2) {
                useOSPlayer = true;
            } else if (type == 0) {
                useOSPlayer = false;
            }
        }
        boolean useSoftDecode = PlayerLocalDefaultSettings.landVideoSoftDecode();

        HashMap<String, Object> engineOptions = new HashMap<>();
        // The async looper follows the setting but is forced off for the system player. The second
        // put replaces the first, so the order of these two writes matters.
        engineOptions.put("enable_looper", PluginSettings.inst().mShortVideoEnableAsyncPlayer.enable());

        // 系统播放器关闭 looper
        if (useOSPlayer) {
            engineOptions.put("enable_looper", false);
        }

        TTVideoEngine video;
        // The engine type is 2 only when the system player is chosen and soft decoding is off.
        // With useOSPlayer=true and useSoftDecode=true, the type is 0.
        video = new TTVideoEngine(VideoShop.getAppContext(), (useOSPlayer && !useSoftDecode) ? 2 : 0, engineOptions);

        video.setIntOption(7, useSoftDecode ? 0 : 1);

        if (!useSoftDecode && !useOSPlayer) {
            // Async codec init is configured only for the engine player with hardware decoding.
            // The second argument is 1 when isLandVideoOpenH265 returns true, and 0 otherwise.
            video.setAsyncInit(PluginSettings.inst().mCodecInitAsync.enable(), PlayerLocalDefaultSettings.isLandVideoOpenH265() ? 1 : 0);
        }

        if (PluginSettings.inst().mSurfaceReuse.enable()) {
            video.setIntOption(977, 1);
            // The size pair depends on the default resolution setting. A value of 480 gives 1280
            // with 854, or 1280 with 720 when the max-size option is off. Any other value gives
            // 1920 with 1280, or 1920 with 1080.
            int w = PluginSettings.inst().mDefaultVideoResolutionV2.get() == 480 ? 1280 : 1920;
            int h;
            if (PluginSettings.inst().mSurfaceReuseMaxSizeOpt.enable()) {
                h = PluginSettings.inst().mDefaultVideoResolutionV2.get() == 480 ? 854 : 1280;
            } else {
                h = PluginSettings.inst().mDefaultVideoResolutionV2.get() == 480 ? 720 : 1080;
            }
            video.setIntOption(978, w);
            video.setIntOption(979, h);
        }

        // Cast metadata from the bundle is attached to the engine's event logger, with missing
        // keys falling back to 0 or an empty string. Any Throwable is swallowed, so a failure here
        // does not stop the engine from being built.
        try {
            if (playEntity != null && playEntity.getBundle() != null) {
                HashMap<String, Object> customInfo = new HashMap<>();
                customInfo.put("is_cast_live", playEntity.getBundle().getInt("is_cast_live", 0));
                customInfo.put("cast_source_app_id", playEntity.getBundle().getInt("source_app_id", 0));
                customInfo.put("cast_scene_id", playEntity.getBundle().getInt("scene_id", 0));
                customInfo.put("cast_protocal", playEntity.getBundle().getString("cast_protocal", ""));
                video.setCustomInfo(IVideoEventLogger.VideoEventCustomInfo.VIDEOEVENT_CUSTOM_INFO_CAST_OBJECT, customInfo);
            }
        } catch (Throwable ignore) {
        }

        video.setIntOption(953, PluginSettings.inst().mPlayerEnableQueryWindow.get());
        video.setIntOption(322, PluginSettings.inst().mNotifyBufferingDirectly.get());
        video.setIntOption(498, PluginSettings.inst().mEnableLazySeek.get());
        video.setIntOption(509, PluginSettings.inst().mKeepFormatThreadAlive.get());

        ImportantLog.d("XIGUA_TV", "device_id:" + AppLog.getServerDeviceId() + " model:" + Build.MODEL);
        // Reports the chosen player as os or dev and the decoding as soft or hard, together with
        // the host's plugin info.
        AppLogCompat.onEventV3("tv_player_config", new String[]{
                "player_type", useOSPlayer ? "os" : "dev",
                "decode_type", useSoftDecode ? "soft" : "hard",
                "plugin", HostApplicationUtils.getPluginInfo()
        });

        video.setIntOption(18, 1);

        // 系统播放器在关闭 dataloader 的配置下不使用 dataloader
        if (useOSPlayer && PluginSettings.inst().mVideoDataLoaderDisable4OSPlayer.enable()) {
            video.setIntOption(160, 0);
        } else {
            video.setIntOption(160, PluginSettings.inst().mShortVideoDataLoaderEnable.enable() ? 1 : 0);
        }
        video.setIntOption(160, !(useOSPlayer && PluginSettings.inst().mVideoDataLoaderDisable4OSPlayer.enable()) && CastSettings.INSTANCE.getEnableCastDataLoader() ? 1 : 0);

        if (PluginSettings.inst().mEnableNativeRenderType.enable()) {
            video.setIntOption(5, 5);
        }

        // Network and buffering timeouts come from the cast-specific settings, not from
        // PluginSettings.
        video.setIntOption(12, CastSettings.INSTANCE.getPlayerNetworkTimeout());
        video.setIntOption(11, CastSettings.INSTANCE.getPlayerBufferingTimeout());
        video.setIntOption(198, PluginSettings.inst().mShortVideoSeekDisable.get());
        video.setIntOption(21, PluginSettings.inst().mShortVideoDataLoaderEnable.enable() ? 1 : 0);
        video.setDefaultFileCacheDir(VideoConstants.VIDEO_CACHE_PATH);

        if (useOSPlayer) {
            video.setIntOption(110, 1);
        }
        video.setIntOption(472, PluginSettings.inst().mEngineAlog.get());

        video.setIntOption(329, PluginSettings.inst().mVideoEnableVolumeBalance.get());
        // Each float setting arrives as a string. An empty or unparsable value falls back to the
        // literal passed here; for example, an empty mVideoAePRegain yields 0.25.
        video.setFloatOption(325, parseFloatOrDefault(PluginSettings.inst().mVideoAePRegain.get(), (float) 0.25));
        video.setFloatOption(326, parseFloatOrDefault(PluginSettings.inst().mVideoAeThershold.get(), (float) -18.0));
        video.setFloatOption(327, parseFloatOrDefault(PluginSettings.inst().mVideoAeRatio.get(), (float) 8.0));
        video.setFloatOption(328, parseFloatOrDefault(PluginSettings.inst().mVideoAePReDelay.get(), (float) 0.007));
        video.setIntOption(485, PluginSettings.inst().mDisableHWSeamless.get());
        video.setIntOption(339, PluginSettings.inst().mEnableVideoCodecPixelAlign.get());
        video.setIntOption(488, PluginSettings.inst().mDisableMediaCodecReuse.get());
        video.setIntOption(411, PluginSettings.inst().mVideoPlayerThreadPool.get());
        video.setIntOption(161, PluginSettings.inst().mPlayerUsingLimitCacheSize.get());

        // This check reads the local defaults directly, so a player_type override in the bundle
        // does not change it. It also requires API level JELLY_BEAN_MR2 or later.
        if (!PlayerLocalDefaultSettings.landVideoOSPlayer() && !PlayerLocalDefaultSettings.landVideoSoftDecode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            video.setIntOption(520, 1);
        }

        video.setIntOption(950, PluginSettings.inst().mSendEngineMSGTimeout.get());
        video.setIntOption(951, PluginSettings.inst().mSurfaceHolderByKernel.get());
        video.setIntOption(20, PluginSettings.inst().mDisableAccStart.get());
        video.setIntOption(604, PluginSettings.inst().mShortVideoNetLevelSampleInterval.get());
        video.setIntOption(605, PluginSettings.inst().mNetLevelMaxSampleCount.get());
        video.setIntOption(952, PluginSettings.inst().mMediaCodecStopTimeout.get());
        video.setIntOption(558, PluginSettings.inst().mWaitFetchInfoResult.get());


        VideoLogger.d("ShortVideoEngineFactory", "mDisableHWSeamless=" + PluginSettings.inst().mDisableHWSeamless.get() + ",mEnableVideoCodecPixelAlign=" + PluginSettings.inst().mEnableVideoCodecPixelAlign.get());
        VideoLogger.d("ShortVideoEngineFactory", "useOSPlayer=" + useOSPlayer + ", useSoftDecode" + useSoftDecode + ",enable_h265=" + PluginSettings.inst().mLandVideoH265Enable.get() + ", enable_4k_30fps=" + PluginSettings.inst().mLandVideo4K30Enable.get());

        video.setIntOption(4, 1);

        // Recorded just before the engine is returned, so engineRef points at the newest engine
        // built by this factory.
        engineRef = new WeakReference<>(video);

        // Any URL containing the substring mp4 anywhere, including its query, gets the
        // skip-stream-info value from CastSettings, but only for the engine player.
        if (playEntity.getVideoUrl().contains("mp4")) {
            if (!useOSPlayer) {
                video.setIntOption(204, CastSettings.INSTANCE.getEnableSkipFindStreamInfo());
            }
        }
        return video;
    }

    /**
     * Applies per-play options to an existing engine. It builds nothing and repeats the
     * player_type rule to recompute useOSPlayer.
     */
    @Override
    public void onPrePlay(TTVideoEngine ttVideoEngine, PlayEntity playEntity, int engineType, VideoContext videoContext) {
        // Option 6 is set only from the local defaults, when isLandVideoOpenH265 holds and soft
        // decoding is off. The bundle override is not consulted here.
        if (PlayerLocalDefaultSettings.isLandVideoOpenH265() && !PlayerLocalDefaultSettings.landVideoSoftDecode()) {
            ttVideoEngine.setIntOption(6, 1);
        }
        boolean useOSPlayer = PlayerLocalDefaultSettings.landVideoOSPlayer();
        Bundle bundle;
        if ((bundle = playEntity.getBundle()) != null) {
            int type = bundle.getInt("player_type", -1);
            if (type == 2) {
                useOSPlayer = true;
            } else if (type == 0) {
                useOSPlayer = false;
            }
        }

        // 异步获取播放进度
        if (PluginSettings.inst().mCurrentPostionAsync.enable() && !useOSPlayer) {
            // With async position enabled and the engine player in use, the context reads playback
            // time asynchronously and option 602 is given 500. The other branch writes false
            // explicitly, so the flag always reflects the current play.
            videoContext.setUseCurrentPlaybackTimeAsync(true);
            ttVideoEngine.setIntOption(602, 500);
        } else {
            videoContext.setUseCurrentPlaybackTimeAsync(false);
        }
        if (!(useOSPlayer && PluginSettings.inst().mVideoDataLoaderDisable4OSPlayer.enable()) && CastSettings.INSTANCE.getEnableCastDataLoader()) {
            try {
                // Binds the direct URL to the data loader, keyed by the URL's MD5. The guard uses
                // the same condition as the final option 160 write in newVideoEngine. Any
                // exception from hashing or binding is ignored, and playback goes ahead without
                // this binding.
                ttVideoEngine.setDirectUrlUseDataLoader(playEntity.getVideoUrl(), MD5Utils.stringToMd5(playEntity.getVideoUrl()));
            } catch (Exception localNoSuchAlgorithmException) {
            }
        }

        // 前贴广告
        if (isFrontPatchAd(playEntity)) {
            // Front-patch ads get fixed values for options 301 and 302. Every other entity takes
            // 301 from the CDN type setting and sets 416 to 1 when that type is above 0; for
            // example, a CDN type of 2 sets 416 to 1.
            ttVideoEngine.setIntOption(301, 0);
            ttVideoEngine.setIntOption(302, 1);
        } else {
            ttVideoEngine.setIntOption(301, PluginSettings.inst().mVideoDataLoaderCDNType.get());
            ttVideoEngine.setIntOption(416, PluginSettings.inst().mVideoDataLoaderCDNType.get() > 0 ? 1 : 0);
        }
        // The DASH and MP4 checks are independent. An entity matching both gets both sets of
        // options, and the MP4 block runs last, so its values win for the shared options 33, 204,
        // 473, 422 and 483.
        if (isDashStream(playEntity) && !useOSPlayer) {
            // dash格式
            ttVideoEngine.setIntOption(17, PluginSettings.inst().mVideoDashEnable.get());
            ttVideoEngine.setIntOption(33, PluginSettings.inst().mVideoBashEnable.get());
            // The detailed DASH options apply only when mVideoDashEnable is on. Otherwise only
            // options 17 and 33 are written.
            if (PluginSettings.inst().mVideoDashEnable.enable()) {
                ttVideoEngine.setIntOption(204, PluginSettings.inst().mShortVideoDashSkipStreamInfo.get());
                ttVideoEngine.setIntOption(313, PluginSettings.inst().mShortVideoDashHiJack.get());
                ttVideoEngine.setIntOption(424, PluginSettings.inst().mShortVideoDashHiJackMainDNSType.get());
                ttVideoEngine.setIntOption(425, PluginSettings.inst().mShortVideoDashHiJackBackupDNSType.get());
                ttVideoEngine.setIntOption(473, PluginSettings.inst().mShortVideoDashRangeMode.get());
                ttVideoEngine.setIntOption(422, PluginSettings.inst().mShortVideoDashVideoRangeSize.get());
                ttVideoEngine.setIntOption(423, PluginSettings.inst().mShortVideoDashAudioRangeSize.get());
                ttVideoEngine.setIntOption(474, PluginSettings.inst().mShortVideoDashVideoRangeTime.get());
                ttVideoEngine.setIntOption(475, PluginSettings.inst().mShortVideoDashAudioRangeTime.get());
                ttVideoEngine.setIntOption(483, PluginSettings.inst().mShortVideoDashReadMode.get());
                ttVideoEngine.setIntOption(496, PluginSettings.inst().mShortVideoDashEnableOpenTimeout.get());
            }
        }

        if (isMp4Stream(playEntity) && !useOSPlayer) {
            // mp4格式
            ttVideoEngine.setIntOption(33, 1);
            ttVideoEngine.setIntOption(204, PluginSettings.inst().mShortVideoMp4SkipStreamInfo.get());
            ttVideoEngine.setIntOption(473, PluginSettings.inst().mShortVideoMp4RangeMode.get());
            ttVideoEngine.setIntOption(422, PluginSettings.inst().mShortVideoMp4RangeSize.get());
            ttVideoEngine.setIntOption(483, PluginSettings.inst().mShortVideoMp4ReadMode.get());
            ttVideoEngine.setIntOption(489, 6);
        }

        int playerCacheSeconds = VideoUtils.getPlayerCacheSeconds();
        // A negative value means no override, and option 0 is left untouched.
        if (playerCacheSeconds >= 0) {
            ttVideoEngine.setIntOption(0, playerCacheSeconds);
        }

        // 音量均衡
        int enableVolumBalance = VideoUtils.getPlayerEnableVolumeBalance();
        // Same convention: a non-negative value overrides the option 329 value that newVideoEngine
        // set from PluginSettings.
        if (enableVolumBalance >= 0) {
            ttVideoEngine.setIntOption(329, enableVolumBalance);
        }
    }

    /**
     * Releases nothing, and engineRef is left as it is.
     */
    @Override
    public void onRelease() {

    }

    /**
     * Returns D for null, empty or unparsable text. TextUtils.isEmpty covers null and empty input,
     * and the catch covers text such as "abc" that Float.parseFloat rejects.
     */
    private float parseFloatOrDefault(String ae, float D) {
        if (!TextUtils.isEmpty(ae)) {
            try {
                return Float.parseFloat(ae);
            } catch (Exception e) {
                return D;
            }
        } else {
            return D;
        }
    }

    /**
     * True only when the bundle holds a StreamBean whose businessModel.videoType is 1 and DASH
     * short video is opened in the local defaults. A null entity, a null bundle or a value that is
     * not a StreamBean gives false.
     */
    private boolean isDashStream(PlayEntity playEntity) {
        if (playEntity == null)
            return false;

        Bundle bundle = playEntity.getBundle();
        if (bundle == null)
            return false;

        Serializable obj = bundle.getSerializable("streamBean");
        if (obj != null && obj instanceof StreamBean) {
            if (((StreamBean) obj).businessModel.videoType == 1) {
                // dash格式
                return PlayerLocalDefaultSettings.isShortVideoDashOpened();
            }
        }

        return false;
    }

    private boolean isMp4Stream(PlayEntity playEntity) {
        // Requires both a VideoModel that reports an MP4 source and isShortVideoMp4BashOpened.
        // Unlike isDashStream, it reads the model rather than the bundle.
        VideoModel model = playEntity != null ? playEntity.getVideoModel() : null;
        if (model == null)
            return false;

        return PlayerLocalDefaultSettings.isShortVideoMp4BashOpened() && model.isMp4Source();
    }

    private boolean isFrontPatchAd(PlayEntity mPlayEntity) {
        if (mPlayEntity == null)
            return false;

        // Calling equals on the literal means a null tag simply yields false.
        if ("front_patch_ad".equals(mPlayEntity.getTag())) {
            return true;
        }

        return false;
    }

}
