/*
 * Manages video preloading on top of the TTVideoEngine data loader. initDataLoader configures and
 * starts the loader once on a background thread and then sets the static dataLoaderStarted flag.
 * preloadVideo, preloadStream, preloadVideoModel, clearPreloadTasks and startPendingPreloads do
 * nothing until that flag is set; addPreloadItem instead queues the task and triggers
 * initialization. Queued tasks live in preloadItems, keyed by video id, and startPendingPreloads
 * submits them in status order, either right after startup when buffer preload is enabled or when
 * the loader's notify callback resumes preloading. A pause notification marks unfinished tasks
 * pending and blocks submission until resumePreload; completion is reported when the last
 * submitted task succeeds and checkAllPreloadsDone finds every entry marked PRIORITY_HIGH.
 */
package com.alvabex.tv.plugin.library.player.preloader;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.ttnet.TTNetInit;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.hostcommon.proxy.utils.SafelyLibraryLoader;
import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper;
import com.alvabex.storage.file.EnvironmentUtils;
import com.alvabex.storage.file.FileUtils;
import com.alvabex.tv.plugin.app.framework.constant.VideoConstants;
import com.alvabex.tv.plugin.app.framework.utils.DeviceScoreHelper;
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory;
import com.alvabex.tv.plugin.library.player.common.NetClientProvider;
import com.alvabex.tv.plugin.library.player.preloader.listener.PreloadCallback;
import com.alvabex.tv.plugin.library.player.preloader.listener.SdkMonitorDataLoaderListener;
import com.alvabex.utility.GlobalContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.videoshop.data.VideoUrlDepend;
import com.ss.ttvideoengine.DataLoaderHelper;
import com.ss.ttvideoengine.DataLoaderListener;
import com.ss.ttvideoengine.IPreLoaderItemCallBackListener;
import com.ss.ttvideoengine.LibraryLoaderProxy;
import com.ss.ttvideoengine.PreLoaderItemCallBackInfo;
import com.ss.ttvideoengine.PreloaderVidItem;
import com.ss.ttvideoengine.PreloaderVidItemFetchListener;
import com.ss.ttvideoengine.PreloaderVidItemListener;
import com.ss.ttvideoengine.PreloaderVideoModelItem;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.data.VideoLoadWrapper;
import com.ss.ttvideoengine.info.networkRTTLevelListener;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.utils.DataLoaderCDNLog;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreloadManager {
    /**
     * Resolved once when the class is initialized, from the application's SD card cache directory
     * with "vdp" appended; this class itself never reads it.
     */
    public static final String CACHE_PATH = EnvironmentUtils.getSDCardCachePath(GlobalContext.getApplication()) + "vdp";
    /**
     * Set by the init thread while it configures the loader and cleared when it finishes, whether
     * the setup succeeded or hit a caught exception, so a later initDataLoader call can try again
     * after a failed start.
     */
    static volatile boolean initRunning = false;
    /**
     * Becomes true only after TTVideoEngine.startDataLoader returns. It is volatile because the
     * init thread writes it while callers read it on their own threads.
     */
    static volatile boolean dataLoaderStarted = false;
    private static volatile PreloadManager instance = null;
    /**
     * Elapsed-realtime timestamp of the last initDataLoader call that spawned the init thread;
     * reportPreloadSuccess measures its durations from it.
     */
    private static long initStartTime = 0;
    /**
     * Cleared by notifyPreloadPending and set again by resumePreload; startPendingPreloads submits
     * nothing while it is false.
     */
    private volatile boolean preloadAllowed = true;
    /**
     * Queued tasks keyed by video id. It is a concurrent map because preload callbacks read it as
     * well as the callers that add and clear entries.
     */
    private Map<String, PreloadTask> preloadItems = new ConcurrentHashMap();
    private int preloadCount = 0;
    /**
     * Receives onPreloadFinished when every queued task has completed; clearPreloadItems resets it
     * to null.
     */
    private PreloadCallback completionListener = null;
    /**
     * Records whether tasks may have been handed to the engine since the last cancel, so
     * clearPreloadTasks asks for a cancel only when there could be something to cancel.
     */
    private volatile boolean hasActiveTasks = false;

    public void initContext(Context context) {
    }

    public static PreloadManager getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the second check inside the lock stops two racing threads from each creating one. The
        // field is volatile so the instance is published fully constructed.
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager();
                }
            }
        }
        return instance;
    }

    private PreloadManager() {
    }

    public boolean isDataLoaderStarted() {
        return dataLoaderStarted;
    }

    /**
     * Queues a preload of a video id at the given resolution with the configured small-video
     * preload size. It does nothing unless the loader has started, the small-video loader switch
     * is on, the id is non-empty and the resolution is non-null.
     */
    public void preloadVideo(final String videoId, final Resolution resolution) {
        if (dataLoaderStarted && PluginSettings.inst().mSmallVideoDataLoaderEnable.enable() && !TextUtils.isEmpty(videoId) && resolution != null) {
            PreloaderVidItem preloaderVidItem = new PreloaderVidItem(videoId, resolution, PluginSettings.inst().mSmallVideoPreloadSize.get().intValue(), false);
            preloaderVidItem.setCallBackListener(new IPreLoaderItemCallBackListener() {
                @Override
                public void preloadItemInfo(PreLoaderItemCallBackInfo preLoaderItemCallBackInfo) {
                    // Key 2 is the success report, as the log message states; other callback keys
                    // are ignored.
                    if (preLoaderItemCallBackInfo != null && preLoaderItemCallBackInfo.getKey() == 2) {
                        Logger.d("VideoServiceImpl", "PreloadVideo success. vid: " + videoId + ", resolution: " + resolution + ", size: " + PluginSettings.inst().mSmallVideoPreloadSize.get());
                    }
                }
            });
            // Peer-to-peer delivery is forbidden unless the PCDN preload setting is on. Every item
            // this class submits gets the same rule.
            preloaderVidItem.mForbidP2p = !PluginSettings.inst().mEnablePreloadUsePCDN.enable();
            TTVideoEngine.addTask(videoId, preloaderVidItem);
            // Set only after the task is added, so a later clearPreloadTasks will request a
            // cancel.
            this.hasActiveTasks = true;
        }
    }

    /**
     * Builds a VideoModel from the stream description and preloads it with the small-video size,
     * or with a value taken from the model's packet offsets when one is configured. No callback is
     * attached here, so success is not logged.
     */
    public void preloadStream(StreamBean streamBean, Resolution resolution) {
        if (dataLoaderStarted && PluginSettings.inst().mSmallVideoDataLoaderEnable.enable() && streamBean != null && resolution != null) {
            this.hasActiveTasks = true;
            VideoModel createVideoModel = VideoModelFactory.createVideoModel(streamBean);
            if (createVideoModel != null) {
                long preloadSize = PluginSettings.inst().mSmallVideoPreloadSize.get().intValue();
                // Prefer the packet offset at the configured percentage, then the legacy offset setting
                if (!PlayerLocalDefaultSettings.landVideoSoftDecode()) {
                    int offsetPercent = PluginSettings.inst().mPreloadVideoModelWithPacketOffsetNew.get().intValue();
                    boolean offsetFound = false;
                    if (offsetPercent != 0 && createVideoModel.getVideoInfo(resolution) != null && createVideoModel.getVideoInfo(resolution).mPacketOffset != null) {
                        HashMap<Double, Long> hashMap = createVideoModel.getVideoInfo(resolution).mPacketOffset;
                        // The percentage setting becomes a fraction key: a setting of 30 looks up
                        // mPacketOffset at 30 / 100.0 = 0.3, and the value stored there replaces
                        // the configured size.
                        double d = offsetPercent;
                        if (hashMap.get(Double.valueOf(d / 100.0d)) != null) {
                            HashMap<Double, Long> hashMap2 = createVideoModel.getVideoInfo(resolution).mPacketOffset;
                            double d2 = offsetPercent;
                            preloadSize = hashMap2.get(Double.valueOf(d2 / 100.0d)).longValue();
                            offsetFound = true;
                        }
                    }
                    // The older setting is consulted only when the percentage key produced no
                    // value, and it is looked up by its raw number rather than as a fraction.
                    if (!offsetFound) {
                        int legacyOffsetKey = PluginSettings.inst().mPreloadVideoModelWithPacketOffset.get().intValue();
                        if (legacyOffsetKey != 0 && createVideoModel.getVideoInfo(resolution) != null && createVideoModel.getVideoInfo(resolution).mPacketOffset != null && createVideoModel.getVideoInfo(resolution).mPacketOffset.get(Double.valueOf(legacyOffsetKey)) != null) {
                            preloadSize = createVideoModel.getVideoInfo(resolution).mPacketOffset.get(Double.valueOf(legacyOffsetKey)).longValue();
                        }
                    }
                }
                PreloaderVideoModelItem preloaderVideoModelItem = new PreloaderVideoModelItem(createVideoModel, resolution, preloadSize, null);
                preloaderVideoModelItem.mForbidP2p = !PluginSettings.inst().mEnablePreloadUsePCDN.enable();
                // Submitted without a video id, unlike preloadVideo; the engine identifies the
                // item from the model.
                TTVideoEngine.addTask(preloaderVideoModelItem);
            }
        }
    }

    /**
     * Preloads an already built VideoModel using the short-video switch and size, applies the same
     * packet-offset override as preloadStream, and logs when the engine reports success.
     */
    public void preloadVideoModel(final VideoModel videoModel, final Resolution resolution) {
        if (dataLoaderStarted && PluginSettings.inst().mShortVideoDataLoaderEnable.enable() && videoModel != null && resolution != null) {
            this.hasActiveTasks = true;
            long preloadSize = PluginSettings.inst().mShortVideoPreloadSize.get().intValue();
            // Prefer the packet offset at the configured percentage, then the legacy offset setting
            if (!PlayerLocalDefaultSettings.landVideoSoftDecode()) {
                int offsetPercent = PluginSettings.inst().mPreloadVideoModelWithPacketOffsetNew.get().intValue();
                boolean offsetFound = false;
                if (offsetPercent != 0 && videoModel.getVideoInfo(resolution) != null && videoModel.getVideoInfo(resolution).mPacketOffset != null) {
                    HashMap<Double, Long> hashMap = videoModel.getVideoInfo(resolution).mPacketOffset;
                    // Same fraction key as in preloadStream: a setting of 50 reads the entry at
                    // 0.5.
                    double d = offsetPercent;
                    if (hashMap.get(Double.valueOf(d / 100.0d)) != null) {
                        HashMap<Double, Long> hashMap2 = videoModel.getVideoInfo(resolution).mPacketOffset;
                        double d2 = offsetPercent;
                        preloadSize = hashMap2.get(Double.valueOf(d2 / 100.0d)).longValue();
                        offsetFound = true;
                    }
                }
                if (!offsetFound) {
                    int legacyOffsetKey = PluginSettings.inst().mPreloadVideoModelWithPacketOffset.get().intValue();
                    if (legacyOffsetKey != 0 && videoModel.getVideoInfo(resolution) != null && videoModel.getVideoInfo(resolution).mPacketOffset != null && videoModel.getVideoInfo(resolution).mPacketOffset.get(Integer.valueOf(legacyOffsetKey)) != null) {
                        preloadSize = videoModel.getVideoInfo(resolution).mPacketOffset.get(Integer.valueOf(legacyOffsetKey)).longValue();
                    }
                }
            }
            PreloaderVideoModelItem preloaderVideoModelItem = new PreloaderVideoModelItem(videoModel, resolution, preloadSize, null);
            preloaderVideoModelItem.setCallBackListener(new IPreLoaderItemCallBackListener() {
                @Override
                public void preloadItemInfo(PreLoaderItemCallBackInfo preLoaderItemCallBackInfo) {
                    if (preLoaderItemCallBackInfo != null && preLoaderItemCallBackInfo.getKey() == 2) {
                        // The logged size is the configured short-video size, which can differ
                        // from the offset-derived size actually submitted.
                        Logger.d("VideoServiceImpl", "PreloadVideo success. resolution: " + resolution + ", size: " + PluginSettings.inst().mShortVideoPreloadSize.get());
                    }
                }
            });
            preloaderVideoModelItem.mForbidP2p = !PluginSettings.inst().mEnablePreloadUsePCDN.enable();
            TTVideoEngine.addTask(preloaderVideoModelItem);
        }
    }

    /**
     * Asks the engine to cancel all of its preload tasks, but only when the loader is running and
     * something was submitted since the last cancel.
     */
    public void clearPreloadTasks() {
        if (dataLoaderStarted && this.hasActiveTasks) {
            // Cleared before the cancel is issued, so an immediate second call is a no-op even
            // when the cancel itself runs later on a pooled thread.
            this.hasActiveTasks = false;
            // With the async setting on, the cancel runs on a ThreadPlus worker and the caller
            // returns without waiting for the engine.
            if (PluginSettings.inst().mCancelPreloadTaskAsync.enable()) {
                ThreadPlus.submitRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("VideoServiceImpl", "clearAllPreloadTasks");
                        TTVideoEngine.cancelAllPreloadTasks();
                    }
                });
            } else {
                Logger.d("VideoServiceImpl", "clearAllPreloadTasks");
                TTVideoEngine.cancelAllPreloadTasks();
            }
        }
    }

    /**
     * Deletes both video cache directories on a background thread, but only when the delayed-clear
     * setting is on. Otherwise it does nothing, and any clearing is left to the startup flag
     * checked inside initDataLoader.
     */
    public void clearCache() {
        if (PluginSettings.inst().mVideoDataLoaderClearCacheDelay.enable()) {
            ThreadPlus.submitRunnable(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteFiles(VideoConstants.VIDEO_CACHE_PATH);
                    FileUtils.deleteFiles(VideoConstants.VIDEO_DATA_LOADER_CACHE_PATH);
                }
            });
        }
    }

    public void initDataLoader() {
        // Option 702 gets the log level on every call, before the started checks, so it is written
        // even when the loader is already up.
        TTVideoEngine.setIntValue(702, PluginSettings.inst().mPlayerAlogLevel.get().intValue());
        // Unlocked fast check. Two threads can both pass it, which is why run repeats the test
        // under the class lock.
        if (!initRunning && !dataLoaderStarted) {
            // Recorded on the caller's thread before the worker starts, so the reported durations
            // include the thread's startup time.
            initStartTime = SystemClock.elapsedRealtime();
            new ThreadPlus() {
                @Override
                public void run() {
                    // Check-and-set under the class lock, so only one spawned thread performs the
                    // setup and any latecomer returns at once.
                    synchronized (PreloadManager.class) {
                        if (PreloadManager.initRunning || PreloadManager.dataLoaderStarted) {
                            return;
                        }
                        PreloadManager.initRunning = true;
                    }
                    Logger.d("VideoServiceImpl", "doInit run!");
                    // The startup cache wipe runs before the loader is pointed at the directory;
                    // the directory is recreated below when the loader is enabled.
                    if (PluginSettings.inst().mVideoDataLoaderClearCache.enable()) {
                        FileUtils.deleteFiles(VideoConstants.VIDEO_CACHE_PATH);
                        FileUtils.deleteFiles(VideoConstants.VIDEO_DATA_LOADER_CACHE_PATH);
                    }
                    if (DebugUtils.isDebugMode()) {
                        TTVideoEngineLog.turnOn(1, 1);
                        VideoLoadWrapper.getInstance().setLogEnable(1);
                    }
                    try {
                        // When the overall loader switch is off, the thread only does the wipe and
                        // debug logging above. dataLoaderStarted then stays false, and the preload
                        // methods remain no-ops.
                        if (PluginSettings.inst().mVideoDataLoaderEnable.enable()) {
                            // Native libraries the engine requests are loaded through
                            // MediaLibraryLoader, which resolves their paths from the host's
                            // library loader.
                            DataLoaderHelper.getDataLoader().setLoadProxy(new MediaLibraryLoader());
                            File file = new File(VideoConstants.VIDEO_DATA_LOADER_CACHE_PATH);
                            // Created if absent so that the cache path handed to the engine
                            // exists.
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            if (PluginSettings.inst().mVideoDataLoaderEnableCachePath.enable()) {
                                TTVideoEngine.setStringValue(0, VideoConstants.VIDEO_DATA_LOADER_CACHE_PATH);
                            }
                            // Numeric keys are the engine's data loader option ids
                            TTVideoEngine.setIntValue(2000, PluginSettings.inst().mEnableStorageModule.get().intValue());
                            TTVideoEngine.setIntValue(2001, PluginSettings.inst().mSTOPlayDLDWinSizeNM.get().intValue());
                            TTVideoEngine.setIntValue(2002, PluginSettings.inst().mSTOPlayDLDWinSizeLS.get().intValue());
                            TTVideoEngine.setIntValue(2003, PluginSettings.inst().mSTORingBufferSize.get().intValue());
                            TTVideoEngine.setIntValue(2004, PluginSettings.inst().mSTOIOWriteLimitTH1.get().intValue());
                            TTVideoEngine.setIntValue(2005, PluginSettings.inst().mSTOIOWriteLimitTH2.get().intValue());
                            TTVideoEngine.setIntValue(2006, PluginSettings.inst().mSTOMaxIdleTimeSec.get().intValue());
                            TTVideoEngine.setIntValue(4, PluginSettings.inst().mVideoDataLoaderTryCount.get().intValue());
                            TTVideoEngine.setIntValue(5, PluginSettings.inst().mVideoDataLoaderType.get().intValue());
                            TTVideoEngine.setIntValue(3, PluginSettings.inst().mVideoDataLoaderOpenTimeOut.get().intValue());
                            TTVideoEngine.setIntValue(2, PluginSettings.inst().mVideoDataLoaderRWTimeOut.get().intValue());
                            TTVideoEngine.setIntValue(50, PluginSettings.inst().mVideoDataLoaderCloseFileCache.get().intValue());
                            TTVideoEngine.setIntValue(1, PluginSettings.inst().mVideoDataLoaderMaxCacheSize.get().intValue());
                            TTVideoEngine.setIntValue(8, PluginSettings.inst().mVideoDataLoaderSocketReuse.get().intValue());
                            TTVideoEngine.setIntValue(7, PluginSettings.inst().mVideoDataLoaderExternDNS.get().intValue());
                            TTVideoEngine.setStringValue(107, PluginSettings.inst().mVideoHttpDNSDomain.get());
                            TTVideoEngine.setIntValue(1001, PluginSettings.inst().mVideoDataLoaderPreConnectEnable.get().intValue());
                            TTVideoEngine.setIntValue(1005, PluginSettings.inst().mVideoDataLoaderMDLProtocol.get().intValue());
                            // The ring buffer size, the A/B ids and the CDN-only option are
                            // written only when set, meaning positive or non-empty; otherwise
                            // those options are not written at all.
                            if (PluginSettings.inst().mVideoDataLoaderRingBufferSize.get().intValue() > 0) {
                                TTVideoEngine.setIntValue(1006, PluginSettings.inst().mVideoDataLoaderRingBufferSize.get().intValue());
                            }
                            if (!TextUtils.isEmpty(PluginSettings.inst().mVideoDataLoaderABTestId.get())) {
                                TTVideoEngine.setStringValue(1106, PluginSettings.inst().mVideoDataLoaderABTestId.get());
                            }
                            if (!TextUtils.isEmpty(PluginSettings.inst().mVideoDataLoaderABGroupId.get())) {
                                TTVideoEngine.setStringValue(1107, PluginSettings.inst().mVideoDataLoaderABGroupId.get());
                            }
                            if (PluginSettings.inst().mVideoDataLoaderOnlyUseCDN.get().intValue() > 0) {
                                TTVideoEngine.setIntValue(66, PluginSettings.inst().mVideoDataLoaderOnlyUseCDN.get().intValue());
                            }
                            TTVideoEngine.setIntValue(9, PluginSettings.inst().mVideoDataLoaderSocketIdleTimeout.get().intValue());
                            TTVideoEngine.setIntValue(61, PluginSettings.inst().mDataLoaderHeartBeatInterval.get().intValue());
                            // Option 9005 receives either the JSON host map or the bare suffix
                            // from buildDnsConfig, depending on the loader type.
                            TTVideoEngine.setStringValue(9005, PreloadManager.this.buildDnsConfig());
                            // Identity handed to the engine: host app id, server device id,
                            // package name and the CN region constant.
                            HashMap hashMap = new HashMap();
                            hashMap.put("appid", HostApplicationUtils.getAid());
                            hashMap.put("deviceid", TeaAgent.getServerDeviceId());
                            hashMap.put("appname", AbsPluginApplication.getInst().getPackageName());
                            hashMap.put("region", TTVideoEngine.REGION_CN);
                            TTVideoEngine.setAppInfo(AbsPluginApplication.getInst(), hashMap);
                            // With the gateway proxy helper enabled, the gateway suffix is
                            // appended to the host; otherwise the host is passed unchanged.
                            if (XGBoeProxyHelper.isEnabled()) {
                                TTVideoEngine.setStringValue(9006, NetHostProxyUtils.getHost() + ".boe-gateway.example");
                            } else {
                                TTVideoEngine.setStringValue(9006, NetHostProxyUtils.getHost());
                            }
                            TTVideoEngine.setIntValue(1110, PluginSettings.inst().mXYLibValue.get().intValue());
                            // Use the monitoring listener only when the encryption classes are available
                            try {
                                // Class.forName throws if either class is absent. Any Throwable in
                                // this block, including one from initMonitor, falls back to
                                // PreloadDataLoaderListener.
                                Class.forName("com.bytedance.frameworks.core.encrypt.RequestEncryptUtils");
                                Class.forName("com.bytedance.frameworks.core.encrypt.TTEncryptUtils");
                                SdkMonitorDataLoaderListener sdkMonitorDataLoaderListener = SdkMonitorDataLoaderListener.getInstance();
                                sdkMonitorDataLoaderListener.initMonitor(AbsPluginApplication.getInst().getApplicationContext(), AppLog.getServerDeviceId(), HostApplicationUtils.getChannel(), HostApplicationUtils.getVersion(), HostApplicationUtils.getAid());
                                TTVideoEngine.setDataLoaderListener(sdkMonitorDataLoaderListener);
                            } catch (Throwable unused) {
                                // This fallback is the listener whose onNotify routes pause and
                                // resume signals to the preload paths.
                                TTVideoEngine.setDataLoaderListener(new PreloadDataLoaderListener());
                            }
                            TTVideoEngine.setIntValue(9008, 1);
                            TTVideoEngine.setIntValue(2100, PluginSettings.inst().mEnableP2PUpload.get().intValue());
                            // Divided by 1024 twice before the int cast, so 68,719,476,736 becomes
                            // 65,536. A zero or negative result is not sent.
                            int totalROMSize = (int) (PlayerLocalDefaultSettings.getTotalROMSize() / 1024 / 1024);
                            if (totalROMSize > 0) {
                                TTVideoEngine.setIntValue(2102, totalROMSize);
                            }
                            // Divided by 1024 once, so 4,194,304 becomes 4,096. Only positive
                            // values are sent.
                            int totalMemory = (int) (PlayerLocalDefaultSettings.getTotalMemory(AbsPluginApplication.getInst().getApplicationContext()) / 1024);
                            if (totalMemory > 0) {
                                TTVideoEngine.setIntValue(2104, totalMemory);
                            }
                            Logger.d("VideoServiceImpl", "startDataLoader");
                            if (!TextUtils.isEmpty(PluginSettings.inst().mDataLoaderStrategyConfig.get())) {
                                TTVideoEngine.setStringValue(2007, PluginSettings.inst().mDataLoaderStrategyConfig.get());
                            }
                            // PCDN info is the configured JSON plus the device model and type, or
                            // an empty string if the setting is not valid JSON.
                            TTVideoEngine.setStringValue(2101, PreloadManager.this.buildPcdnExtraInfo());
                            TTVideoEngine.setStringValue(116, NetHostProxyUtils.getHost());
                            TTVideoEngine.setIntValue(119, 1);
                            // All options, the listener and the network client are installed
                            // before startDataLoader is called.
                            TTVideoEngine.setGlobalNetworkClient(NetClientProvider.getInstance());
                            TTVideoEngine.startDataLoader(AbsPluginApplication.getInst());
                            // Set only when startDataLoader returns normally. An exception skips
                            // this step and is logged by the catch below, so later calls can start
                            // again.
                            PreloadManager.dataLoaderStarted = true;
                            PreloadManager.this.reportPreloadSuccess();
                            // Only one preload path runs: VideoPreloadManager when that setting is
                            // on, otherwise the queued tasks here if buffer preload is enabled.
                            // onNotify makes the same choice.
                            if (PluginSettings.inst().mVideoPreloadSetting.useVideoPreloadManager()) {
                                VideoPreloadManager.instance.onModelInited();
                            } else if (PluginSettings.inst().mEnableBufferPreload.enable()) {
                                PreloadManager.this.startPendingPreloads();
                            }
                            if (PluginSettings.inst().mSetNetworkRTTLevelListener.enable()) {
                                // Supplies network quality from TTNet: the effective connection
                                // type and the transport RTT, with 0 when the RTT query throws.
                                TTVideoEngine.setNetworkRTTLevelListener(new networkRTTLevelListener() {
                                    @Override
                                    public int onNetworkLog() {
                                        return TTNetInit.getEffectiveConnectionType();
                                    }

                                    @Override
                                    public int getNetworkRTTMs() {
                                        try {
                                            return TTNetInit.getNetworkQuality().transportRttMs;
                                        } catch (Exception unused2) {
                                            return 0;
                                        }
                                    }
                                });
                            }
                            // Speed prediction starts only for a positive interval.
                            if (PluginSettings.inst().mStartSpeedPredictorIntervalMs.get().intValue() > 0) {
                                TTVideoEngine.startSpeedPredictor(0, PluginSettings.inst().mStartSpeedPredictorIntervalMs.get().intValue());
                            }
                        }
                    } catch (Exception e) {
                        Logger.e("VideoServiceImpl", "initDataLoader failed", e);
                    }
                    // Reset outside the try, so both success and a caught exception leave the flag
                    // clear.
                    PreloadManager.initRunning = false;
                }
            }.start();
        }
    }

    /**
     * Sends an event with launch timing for the loader start, but only when the reporting switch
     * is on.
     */
    void reportPreloadSuccess() {
        if (!PluginSettings.inst().mVideoPreloadSetting.reportMdlLoadSuccess().enable()) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            // Example, assuming both times share a clock base: app start 1,000, initStartTime
            // 3,500 and now 5,000 give start_load_duration 2,500, load_mdl_success_duration 1,500
            // and load_total_duration 4,000.
            long elapsedRealtime = initStartTime - LaunchTraceUtils.getAppStartTime();
            jSONObject.put("start_load_duration", elapsedRealtime);
            long elapsedRealtime2 = SystemClock.elapsedRealtime() - initStartTime;
            jSONObject.put("load_mdl_success_duration", elapsedRealtime2);
            jSONObject.put("load_total_duration", elapsedRealtime2 + elapsedRealtime);
            jSONObject.put("device_score", DeviceScoreHelper.getDeviceScore());
        } catch (Exception e) {
            Logger.e(Log.getStackTraceString(e));
        }
        Logger.i("VideoServiceImpl", jSONObject.toString());
        AppLogCompat.onEventV3("preload_mdl_preload_success", jSONObject);
    }

    /**
     * Merges the device model and type into the configured JSON. An empty setting starts from an
     * empty object, and invalid JSON turns the whole result into an empty string.
     */
    String buildPcdnExtraInfo() {
        try {
            String configuredInfo = PluginSettings.inst().mPCDNExtraGlobalInfo.get();
            JSONObject jSONObject = TextUtils.isEmpty(configuredInfo) ? new JSONObject() : new JSONObject(configuredInfo);
            jSONObject.put("model", Build.MODEL);
            jSONObject.put("type", PluginSettings.inst().mPCDNDeviceType.get());
            return jSONObject.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Returns a JSON host map only for loader type 2. For any other type the result is the partner
     * suffix alone, which is empty unless the cooperation partner matches one of the two checked
     * values.
     */
    String buildDnsConfig() {
        int loaderType = PluginSettings.inst().mVideoDataLoaderType.get().intValue();
        String hostSuffix = "";
        // The suffix is appended to each fixed host name below; for example, "vc-brain" with the
        // first suffix gives "vc-brain-cdn.partner-one.example".
        if (HostBuildUtils.getCooperationPartner().equals("bestv")) {
            hostSuffix = "-cdn.partner-one.example";
        } else if (HostBuildUtils.getCooperationPartner().equals("wasu")) {
            hostSuffix = ".cdn.partner-two.example";
        }
        if (loaderType == 2) {
            try {
                JSONObject jSONObject = new JSONObject();
                // The settings, dm and foresight entries all use the proxied host, while the
                // remaining hosts are fixed names with the suffix.
                jSONObject.put("settings", NetHostProxyUtils.getHost());
                jSONObject.put("dm", NetHostProxyUtils.getHost());
                jSONObject.put("foresight", NetHostProxyUtils.getHost());
                jSONObject.put("fs", "vc-brain" + hostSuffix);
                jSONObject.put("stun", "vc-mirror" + hostSuffix);
                // The three CDN hosts share the same suffix and keep this fixed order.
                JSONArray jSONArray = new JSONArray();
                jSONArray.put("vccdn1" + hostSuffix);
                jSONArray.put("vccdn2" + hostSuffix);
                jSONArray.put("vccdn3" + hostSuffix);
                jSONObject.put("cdns", jSONArray);
                return jSONObject.toString();
            } catch (Exception unused) {
                return "";
            }
        }
        return hostSuffix;
    }

    /**
     * Fallback engine listener. It routes pause and resume notifications, forwards typed logs to
     * AppLog and builds video-model fetch URLs; its other callbacks do nothing or return null,
     * false or an empty string.
     */
    private static class PreloadDataLoaderListener implements DataLoaderListener {
        @Override
        public void onNotify(int what, long code, long parameter, String info) {
            // what 9 resumes queued preloads and what 8 pauses them. Each one is routed to
            // whichever preload path is active, the same choice made at startup.
            if (what == 9) {
                Logger.d("VideoServiceImpl", "DATALOADER_KEY_NOTIFY_TRIGGER_PRELOAD");
                if (PluginSettings.inst().mVideoPreloadSetting.useVideoPreloadManager()) {
                    VideoPreloadManager.instance.setVideoBufferEnough();
                } else {
                    PreloadManager.getInstance().resumePreload();
                }
            }
            if (what == 8) {
                Logger.d("VideoServiceImpl", "DATALOADER_KEY_NOTIFY_PRELOAD_CANCLLED");
                if (PluginSettings.inst().mVideoPreloadSetting.useVideoPreloadManager()) {
                    VideoPreloadManager.instance.setVideoBufferNotEnough();
                } else {
                    PreloadManager.getInstance().notifyPreloadPending();
                }
            }
        }

        @Override
        public boolean loadLibrary(String str) {
            // Returns false for every name; library loading is handled by MediaLibraryLoader, set
            // as the load proxy during startup.
            return false;
        }

        @Override
        public void onTaskProgress(DataLoaderHelper.DataLoaderTaskProgressInfo dataLoaderTaskProgressInfo) {
        }

        @Override
        public void onNotifyCDNLog(DataLoaderCDNLog dataLoaderCDNLog) {
        }

        @Override
        public void onNotifyCDNLog(JSONObject jSONObject) {
        }

        @Override
        public void onLogInfo(int what, String logType, JSONObject log) {
            // Logs with no type or no body are dropped.
            if (!TextUtils.isEmpty(logType) && log != null) {
                Logger.d("VideoServiceImpl", "onLogInfo " + log.toString());
                AppLog.recordMiscLog(AbsPluginApplication.getInst(), logType, log);
            }
        }

        @Override
        public void onLogInfoToMonitor(int i, String str, JSONObject jSONObject) {
        }

        @Override
        public void onLoadProgress(DataLoaderHelper.DataLoaderTaskLoadProgress dataLoaderTaskLoadProgress) {
        }

        @Override
        public void dataLoaderError(String str, int i, com.ss.ttvideoengine.utils.Error error) {
        }

        @Override
        public String getCheckSumInfo(String str) {
            return null;
        }

        @Override
        public HashMap<String, String> getCustomHttpHeaders(String str) {
            return null;
        }

        @Override
        public String apiStringForFetchVideoModel(Map<String, String> params, String videoId, Resolution resolution) {
            // Builds the fetch URL from the video id and params, adds the app's common query
            // parameters, then rewrites the URL to the proxied host from NetHostProxyUtils.
            return NetHostProxyUtils.renameUrl(NetHostProxyUtils.getHost(), AppLog.addCommonParams(VideoUrlDepend.urlWithParams(videoId, params), true));
        }

        @Override
        public String authStringForFetchVideoModel(String videoId, Resolution resolution) {
            Logger.d("VideoServiceImpl", "authStringForFetchVideoModel2 videoId is : " + videoId + " resolution is : " + resolution);
            // Every request gets an empty auth string.
            return "";
        }
    }

    /**
     * Loads the native libraries the engine asks for from the host's library location for the
     * medialoader package.
     */
    private static class MediaLibraryLoader implements LibraryLoaderProxy {
        @Override
        public boolean loadLibrary(String name) {
            // A library that is already loaded reports success without being loaded again.
            if (SafelyLibraryLoader.isLibrasyLoaded("com.ss.mediakit.medialoader", name)) {
                return true;
            }
            String libraryPath = SafelyLibraryLoader.obtainLibraryPath("com.ss.mediakit.medialoader", name);
            try {
                System.load(libraryPath);
                return true;
            } catch (Exception | UnsatisfiedLinkError e) {
                Logger.e("DataLoaderSDKLoader", "find library failed", e);
                return false;
            }
        }
    }

    /**
     * Queues a task for a video id. Before the loader starts, the task always replaces any earlier
     * entry and initialization is triggered. Afterwards an existing entry is replaced only when
     * the resolution differs, so re-adding the same video at the same resolution keeps the old
     * task and its progress marker.
     */
    public void addPreloadItem(String videoId, PreloadTask preloadTask) {
        if (!TextUtils.isEmpty(videoId) && preloadTask != null) {
            if (!dataLoaderStarted) {
                this.preloadItems.put(videoId, preloadTask);
                // Each queued item calls this, and its own checks ensure only one setup runs.
                initDataLoader();
            } else if (this.preloadItems.get(videoId) == null || this.preloadItems.get(videoId).resolution != preloadTask.resolution) {
                Logger.d("VideoServiceImpl", "addPreloadItem: videoId=" + videoId + " resolution=" + preloadTask.resolution + ", level=" + preloadTask.status);
                this.preloadItems.put(videoId, preloadTask);
            }
        }
    }

    /**
     * Drops every queued task and the completion listener. Tasks already handed to the engine are
     * not cancelled here; clearPreloadTasks does that.
     */
    public void clearPreloadItems() {
        this.preloadItems.clear();
        this.completionListener = null;
        Logger.d("VideoServiceImpl", "clearAllPreloadItems!!");
    }

    /**
     * Submits queued tasks to the engine in ascending status order, as long as the loader has
     * started and preloading is not paused.
     */
    public void startPendingPreloads() {
        if (dataLoaderStarted && this.preloadAllowed) {
            // Works on a snapshot of the map, so the sort and the later last-item check use a
            // fixed list even while the map changes.
            final List<Map.Entry<String, PreloadTask>> arrayList = new ArrayList<>(this.preloadItems.entrySet());
            Collections.sort(arrayList, new Comparator<Map.Entry<String, PreloadTask>>() {
                @Override
                public int compare(Map.Entry<String, PreloadTask> entry, Map.Entry<String, PreloadTask> entry2) {
                    // Lower status values go first: tasks with statuses 3, 1 and 2 are submitted
                    // in the order 1, 2, 3.
                    return entry.getValue().status - entry2.getValue().status;
                }
            });
            for (Map.Entry<String, PreloadTask> entry : arrayList) {
                // Skip tasks that are already finished or already started
                if (entry.getValue().priority != PreloadTask.PRIORITY_HIGH && entry.getValue().priority != PreloadTask.PRIORITY_LOW) {
                    this.hasActiveTasks = true;
                    final PreloadTask preloadTask = entry.getValue();
                    // Marked before submission, so a later pass such as a resume does not submit
                    // the task a second time.
                    preloadTask.priority = PreloadTask.PRIORITY_LOW;
                    // A preloadCount of 1 selects the landscape H.265 flag and the short-video
                    // size; any other value selects the portrait flag and the small-video size.
                    boolean openH265 = preloadTask.preloadCount == 1 ? PlayerLocalDefaultSettings.isLandVideoOpenH265() : PlayerLocalDefaultSettings.isPortVideoOpenH265();
                    long preloadSize = (preloadTask.preloadCount == 1 ? PluginSettings.inst().mShortVideoPreloadSize : PluginSettings.inst().mSmallVideoPreloadSize).get().intValue();
                    Logger.d("VideoServiceImpl", "start Preload vid: " + entry.getKey() + ", videotype=" + preloadTask.preloadCount + ", level=" + preloadTask.status + ", preloadSize=" + preloadSize);
                    // A task that carries a VideoModel is preloaded directly. Without one, the
                    // engine fetches the model by video id, using the task's token and source URL.
                    if (preloadTask.videoModel != null) {
                        if (!PlayerLocalDefaultSettings.landVideoSoftDecode()) {
                            int offsetPercent = PluginSettings.inst().mPreloadVideoModelWithPacketOffsetNew.get().intValue();
                            boolean offsetFound = false;
                            if (offsetPercent != 0 && preloadTask.videoModel.getVideoInfo(preloadTask.resolution) != null && preloadTask.videoModel.getVideoInfo(preloadTask.resolution).mPacketOffset != null) {
                                HashMap<Double, Long> hashMap = preloadTask.videoModel.getVideoInfo(preloadTask.resolution).mPacketOffset;
                                // Same fraction key as above: a setting of 25 reads the entry at
                                // 0.25.
                                double d = offsetPercent;
                                if (hashMap.get(Double.valueOf(d / 100.0d)) != null) {
                                    HashMap<Double, Long> hashMap2 = preloadTask.videoModel.getVideoInfo(preloadTask.resolution).mPacketOffset;
                                    double d2 = offsetPercent;
                                    preloadSize = hashMap2.get(Double.valueOf(d2 / 100.0d)).longValue();
                                    offsetFound = true;
                                }
                            }
                            if (!offsetFound) {
                                int legacyOffsetKey = PluginSettings.inst().mPreloadVideoModelWithPacketOffset.get().intValue();
                                if (legacyOffsetKey != 0 && preloadTask.videoModel.getVideoInfo(preloadTask.resolution) != null && preloadTask.videoModel.getVideoInfo(preloadTask.resolution).mPacketOffset != null && preloadTask.videoModel.getVideoInfo(preloadTask.resolution).mPacketOffset.get(Integer.valueOf(legacyOffsetKey)) != null) {
                                    preloadSize = preloadTask.videoModel.getVideoInfo(preloadTask.resolution).mPacketOffset.get(Integer.valueOf(legacyOffsetKey)).longValue();
                                }
                            }
                        }
                        PreloaderVideoModelItem preloaderVideoModelItem = new PreloaderVideoModelItem(preloadTask.videoModel, preloadTask.resolution, preloadSize, null);
                        preloaderVideoModelItem.setCallBackListener(new IPreLoaderItemCallBackListener() {
                            @Override
                            public void preloadItemInfo(PreLoaderItemCallBackInfo preLoaderItemCallBackInfo) {
                                if (preLoaderItemCallBackInfo != null && preLoaderItemCallBackInfo.getKey() == 2) {
                                    Logger.d("VideoServiceImpl", "PreloadVideo success. vid: " + preloadTask.videoId);
                                    // PRIORITY_HIGH marks a task as done, and checkAllPreloadsDone
                                    // requires it on every entry.
                                    preloadTask.priority = PreloadTask.PRIORITY_HIGH;
                                    // Only the callback of the last task in the sorted snapshot
                                    // runs the all-done check. The match is by reference.
                                    if (preloadTask == arrayList.get(arrayList.size() - 1).getValue()) {
                                        PreloadManager.this.checkAllPreloadsDone();
                                    }
                                }
                            }
                        });
                        preloaderVideoModelItem.mForbidP2p = !PluginSettings.inst().mEnablePreloadUsePCDN.enable();
                        TTVideoEngine.addTask(preloaderVideoModelItem);
                    } else {
                        PreloaderVidItem preloaderVidItem = new PreloaderVidItem(preloadTask.videoId, preloadTask.resolution, preloadSize, openH265);
                        // The play token also selects the API version: null gives version 0, and
                        // any token gives version 1.
                        preloaderVidItem.setAuthorization(preloadTask.playToken);
                        // Each item gets a new NetClientProvider rather than the shared instance
                        // installed at startup.
                        preloaderVidItem.setNetworkClient(new NetClientProvider());
                        if (preloadTask.playToken == null) {
                            preloaderVidItem.mApiVersion = 0;
                        } else {
                            preloaderVidItem.mApiVersion = 1;
                        }
                        preloaderVidItem.setFetchEndListener(new PreloaderVidItemFetchListener() {
                            @Override
                            public void fetchEnd(VideoModel videoModel, com.ss.ttvideoengine.utils.Error error) {
                                Logger.d("VideoServiceImpl", "fetchEnd");
                            }
                        });
                        // The engine calls back here for the auth string and the fetch URL; both
                        // come from the task's token and source URL.
                        preloaderVidItem.setListener(new PreloaderVidItemListener() {
                            @Override
                            public String authString(String videoId, int apiVersion) {
                                return preloadTask.playToken;
                            }

                            @Override
                            public void onUsingUrlInfos(List<VideoInfo> list) {
                            }

                            @Override
                            public String apiString(Map<String, String> params, String videoId, int apiVersion) {
                                return VideoUrlDepend.urlWithVideoId(apiVersion, videoId, preloadTask.sourceUrl, params);
                            }
                        });
                        preloaderVidItem.setCallBackListener(new IPreLoaderItemCallBackListener() {
                            @Override
                            public void preloadItemInfo(PreLoaderItemCallBackInfo preLoaderItemCallBackInfo) {
                                if (preLoaderItemCallBackInfo != null && preLoaderItemCallBackInfo.getKey() == 2) {
                                    Logger.d("VideoServiceImpl", "PreloadVideo success. vid: " + preloadTask.videoId + ", resolution: " + preloadTask.resolution);
                                    preloadTask.priority = PreloadTask.PRIORITY_HIGH;
                                    if (preloadTask == arrayList.get(arrayList.size() - 1).getValue()) {
                                        PreloadManager.this.checkAllPreloadsDone();
                                    }
                                }
                            }
                        });
                        preloaderVidItem.mForbidP2p = !PluginSettings.inst().mEnablePreloadUsePCDN.enable();
                        TTVideoEngine.addTask(preloadTask.videoId, preloaderVidItem);
                    }
                }
            }
        }
    }

    public void setCompletionListener(PreloadCallback preloadCallback) {
        this.completionListener = preloadCallback;
    }

    /**
     * Fires onPreloadFinished only when the map is non-empty and every entry is non-null and
     * marked PRIORITY_HIGH. A single unfinished entry suppresses the callback, and an empty map
     * never fires it.
     */
    void checkAllPreloadsDone() {
        if (!this.preloadItems.isEmpty()) {
            boolean allDone = true;
            for (Map.Entry<String, PreloadTask> entry : this.preloadItems.entrySet()) {
                PreloadTask value = entry.getValue();
                if (value == null || value.priority != PreloadTask.PRIORITY_HIGH) {
                    allDone = false;
                }
            }
            if (allDone) {
                Logger.d("VideoServiceImpl", "all preload tasks have been completed!");
                // Read once into a local, so a clearPreloadItems running in between cannot turn
                // the guarded call into a null call.
                PreloadCallback preloadCallback = this.completionListener;
                if (preloadCallback != null) {
                    preloadCallback.onPreloadFinished();
                }
            }
        }
    }

    /**
     * Handles the engine's pause signal. Every task not yet done is re-marked PRIORITY_MEDIUM, and
     * submission is blocked until resumePreload.
     */
    public void notifyPreloadPending() {
        for (Map.Entry<String, PreloadTask> entry : this.preloadItems.entrySet()) {
            if (entry.getValue().priority != PreloadTask.PRIORITY_HIGH) {
                Logger.d("VideoServiceImpl", "notifyPreloadPending vid: " + entry.getKey());
                entry.getValue().priority = PreloadTask.PRIORITY_MEDIUM;
            }
        }
        // Clearing this makes the next clearPreloadTasks skip the cancel request.
        this.hasActiveTasks = false;
        this.preloadAllowed = false;
    }

    public void resumePreload() {
        Logger.d("VideoServiceImpl", "notifyPreloadContinue");
        // The flag must be set before startPendingPreloads runs, because that method submits
        // nothing while it is false.
        this.preloadAllowed = true;
        startPendingPreloads();
    }

    /**
     * The same conversion preloadStream uses, made available to callers.
     */
    public VideoModel convertToVideoModel(StreamBean streamBean) {
        return VideoModelFactory.createVideoModel(streamBean);
    }
}
