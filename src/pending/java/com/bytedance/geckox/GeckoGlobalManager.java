/*
 * A process-wide singleton that holds the global Gecko configuration, starts the update subsystems
 * once, and serves as the entry point for registering access keys, their root directories and
 * custom request values, and for triggering or cancelling updates by occasion. init stores the
 * config and context, sets the init flag, then starts the loop, sync, monitor, task and
 * channel-metadata managers. Getters that need the config call ensureInit, which can fall back to
 * a config supplied through ServiceManager. The settings manager is created lazily, and its
 * observer builds the sync-queue request manager when settings arrive or a request fails; occasion
 * triggers return false until that has happened.
 */
package com.bytedance.geckox;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.geckox.listener.GeckoUpdateListener;
import com.bytedance.geckox.logger.GeckoLogger;
import com.bytedance.geckox.model.Common;
import com.bytedance.geckox.policy.loop.LoopManager;
import com.bytedance.geckox.policy.meta.ChannelMetaDataItem;
import com.bytedance.geckox.policy.meta.ChannelMetaDataManager;
import com.bytedance.geckox.policy.meta.MetaDataManager;
import com.bytedance.geckox.policy.queue.UpdateTaskManager;
import com.bytedance.geckox.policy.sync.SyncManager;
import com.bytedance.geckox.policy.v4.SyncQueueRequestManager;
import com.bytedance.geckox.policy.v4.UpdateModel;
import com.bytedance.geckox.settings.GeckoRegisterManager;
import com.bytedance.geckox.settings.GlobalSettingsManager;
import com.bytedance.geckox.settings.IGeckoRegister;
import com.bytedance.geckox.settings.event.Observer;
import com.bytedance.geckox.settings.model.GlobalConfigSettings;
import com.bytedance.geckox.spi.GeckoServiceManager;
import com.bytedance.geckox.statistic.UpdateListeners;
import com.bytedance.geckox.statistic.UploadStatistic;
import com.bytedance.geckox.statistic.monitor.MonitorManager;
import com.bytedance.geckox.task.HandlerTask;
import com.bytedance.geckox.task.HandlerTimerTaskManager;
import com.bytedance.geckox.utils.AppUtils;
import com.bytedance.geckox.utils.LibLoader;
import com.ss.android.ugc.aweme.framework.services.ServiceManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class GeckoGlobalManager {
    /**
     * Wall-clock milliseconds taken during init and later passed to
     * SyncQueueRequestManager.startUp; stays 0 before init.
     */
    long mInitTime;
    /**
     * Written only inside the synchronized init; hasInit reads it without taking the lock.
     */
    private AtomicBoolean mHasInit = new AtomicBoolean(false);
    /**
     * Set by the observer on the first request error other than 2103, so that fallback start of
     * sync and combine runs only once.
     */
    boolean mIsCombineStart = false;
    GeckoGlobalConfig mGlobalConfig;
    private GlobalSettingsManager mSettingManager;
    /**
     * Stays null until the settings observer calls initSyncAndCombine; every occasion method
     * checks for null and returns false or does nothing.
     */
    SyncQueueRequestManager mSyncQueueRequestManager;
    private Context mContext;
    /**
     * Built lazily by getCommon from mGlobalConfig and kept in step by resetDeviceId.
     */
    private Common mCommon;
    /**
     * Created in init; pause, resume and cancel calls do nothing before that.
     */
    private UpdateTaskManager mUpdateTaskManager;

    /**
     * Maps access key to root directory and is handed out as-is by getAccessKeyDirs, so callers
     * share it; being a ConcurrentHashMap, a null key or value throws NullPointerException.
     */
    private Map<String, String> mAccessKeyDirs = new ConcurrentHashMap<>();
    /**
     * Maps access key to its custom values; inner maps are stored as given by the caller and later
     * merged into in place.
     */
    private Map<String, Map<String, OptionCheckUpdateParams.CustomValue>> mCustomValueParams = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the instance is created on the first inst() call, and JVM class initialisation
     * makes that thread-safe.
     */
    private static class SingletonHolder {
        static GeckoGlobalManager instance = new GeckoGlobalManager();
    }

    public static GeckoGlobalManager inst() {
        return SingletonHolder.instance;
    }

    private GeckoGlobalManager() {}


    //for plugin
    public void registerGeckoForPlugin(String accessKey, String rootDir,
            Map<String, OptionCheckUpdateParams.CustomValue> customValueParams) {
        // Plugin registrations always use update priority 1.
        registerGecko(accessKey, rootDir, customValueParams, 1);
    }

    public void registerGecko(String accessKey, String rootDir,
            Map<String, OptionCheckUpdateParams.CustomValue> customValueParams, int updatePriority) {
        // Without an access key nothing is stored and no update is triggered.
        if (TextUtils.isEmpty(accessKey)) {
            GeckoLogger.d("gecko-debug-tag",
                    "gecko register failed:accessKey is invalid");
            return;
        }
        if (!TextUtils.isEmpty(rootDir)) {
            registerAccessKey2Dir(accessKey, rootDir);
        }
        if (customValueParams != null) {
            registerCustomParams(accessKey, customValueParams);
        }
        // The occasion name is the prefix plus the key, e.g. key "abc" gives
        // "occasion_gecko_register-abc"; the trigger is immediate and quietly returns false if the
        // sync queue does not exist yet.
        triggerUpdateByOccasion("occasion_gecko_register-" + accessKey, updatePriority, true);
    }

    public void registerGecko(IGeckoRegister geckoRegister) {
        registerGecko(geckoRegister, 1);
    }

    public void registerGecko(IGeckoRegister geckoRegister, int updatePriority) {
        GeckoLogger.d("gecko-debug-tag", "register gecko," + "update priority:" + updatePriority);
        if (geckoRegister == null) {
            return;
        }
        // Before init the register is only bound to GeckoServiceManager; registration and any
        // update trigger are not done here.
        if (!hasInit()) {
            GeckoLogger.d("gecko-debug-tag", "register gecko,global gecko has not been initialized");
            //not initialized yet: keep the register as a service for later
            GeckoServiceManager.inst().bindService(IGeckoRegister.class, geckoRegister);
            return;
        }
        GeckoGlobalConfig.ENVType envType = getGlobalConfig().getEnv();
        // The pair holds the registered access key and whether global settings must be synced
        // before the update; null ends the call.
        Pair<String, Boolean> registerPair = GeckoRegisterManager.register(getContext(), envType, geckoRegister);
        if (registerPair == null) {
            return;
        }
        String accessKey = registerPair.first;
        boolean needForceSyncSetting = registerPair.second;
        // If settings have never been fetched, the key stays registered but no update is triggered
        // here.
        if (mSettingManager == null || !mSettingManager.isFetch()) {
            GeckoLogger.d("gecko-debug-tag", "register gecko,gecko has not been fetched");
            return;
        }
        //sync settings first, then trigger the update after 1.3s
        boolean finalHasRegisterDirs = needForceSyncSetting;
        if (finalHasRegisterDirs) {
            // Settings are force-synced first, then the update trigger runs as a type-6 timer task
            // 1300 ms later so it can use the fresh settings.
            mSettingManager.syncGlobalSettings(0, true);
            HandlerTimerTaskManager.inst().schedule(new HandlerTask() {
                @Override
                public void execute() {
                    GeckoLogger.d("gecko-debug-tag", "register gecko try to trigger update");

                    triggerUpdateByOccasion("occasion_gecko_register-" + accessKey, updatePriority,
                            true);
                }

                @Override
                public int taskType() {
                    return 6;
                }
            }, 1300L);
        } else {
            GeckoLogger.d("gecko-debug-tag", "register gecko try to trigger update");

            triggerUpdateByOccasion("occasion_gecko_register-" + accessKey, updatePriority, true);
        }
    }


    /**
     * The first directory registered for a key wins; a later different one is only logged and
     * uploaded as event 1/11 with a stack trace. A trailing slash is trimmed only for the
     * comparison, so "/a/b/" and "/a/b" match and nothing is reported, while the stored value is
     * left unchanged.
     */
    public void registerAccessKey2Dir(String accessKey, String rootDir) {
        String path = mAccessKeyDirs.get(accessKey);
        if (TextUtils.isEmpty(path)) {
            mAccessKeyDirs.put(accessKey, rootDir);
            GeckoLogger.d("gecko-debug-tag",
                    "gecko register root dir," + "accessKey:" + accessKey + ",root dir:" + rootDir);
        } else {
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            if (rootDir.endsWith("/")) {
                rootDir = rootDir.substring(0, rootDir.length() - 1);
            }
            if (!path.equals(rootDir)) {
                String pathReason = String.format("oldPath: %s, newPath: %s, stackTrace: %s",
                        path, rootDir, Log.getStackTraceString(new Throwable()));
                GeckoLogger.d("gecko-debug-tag",
                        String.format("registerAccessKey2Dir error for ak: %s, %s", accessKey, pathReason), true);
                UploadStatistic.uploadEvent(1, 11,
                        pathReason, accessKey, 0L);
            }
        }
    }

    /**
     * Always replaces the stored directory; when a different earlier one existed, it logs and
     * uploads event 1/10. No slash trimming here, so "/a/" replacing "/a" is reported.
     */
    public void registerAccessKey2DirOverride(String accessKey, String rootDir) {
        String path = mAccessKeyDirs.get(accessKey);
        mAccessKeyDirs.put(accessKey, rootDir);
        if (TextUtils.isEmpty(path)) {
            GeckoLogger.d("gecko-debug-tag",
                    "registerAccessKey2DirOverride, " + "accessKey:" + accessKey + ",root dir:" + rootDir);
        } else if (!path.equals(rootDir)) {
            GeckoLogger.d("gecko-debug-tag",
                    String.format("registerAccessKey2DirOverride error for ak[%s]: %s, %s", accessKey, path, rootDir),
                    true);
            UploadStatistic.uploadEvent(1,
                    10, "oldPath: " + path + ", newPath: " + rootDir,
                    accessKey, 0L);
        }
    }

    public Map<String, String> getAccessKeyDirs() {
        return mAccessKeyDirs;
    }

    public long getInitTime() {
        return mInitTime;
    }

    /**
     * Synchronized and guarded by the flag, so the body runs at most once; later calls with
     * another config are ignored.
     */
    public synchronized void init(GeckoGlobalConfig globalConfig) {
        if (hasInit()) {
            return;
        }
        // The config is assigned before the flag is set, so another thread that sees hasInit()
        // true also sees mGlobalConfig.
        mGlobalConfig = globalConfig;
        mContext = mGlobalConfig.getContext();
        mHasInit.set(true);

        LibLoader.init(mContext);

        LoopManager.inst().init();
        SyncManager.inst().init();
        // Taken after the loop and sync managers are initialised, and used as the start time for
        // the sync queue.
        mInitTime = System.currentTimeMillis();

        UpdateListeners.addStatisticEventListener();
        HandlerTimerTaskManager.inst();

        MonitorManager.inst().init(globalConfig.getContext(), globalConfig);
        // Once this is set, pauseAllUpdate, resumeAllUpdate and cancelTriggerUpdate stop being
        // no-ops.
        mUpdateTaskManager = new UpdateTaskManager();
        //init MetaDataManager
        ChannelMetaDataManager.INSTANCE.init(mContext);
    }

    /**
     * Builds a default config once from the global config, with "gecko" as both access key and
     * local key list; returns null while no global config can be obtained.
     */
    public GeckoConfig getDefaultGeckoConfig() {
        if (defaultGeckoConfig == null) {
            // getGlobalConfig runs ensureInit, so this call can itself start initialisation.
            GeckoGlobalConfig globalConfig = getGlobalConfig();
            if (globalConfig == null) {
                return null;
            }
            defaultGeckoConfig = new GeckoConfig.Builder(globalConfig.getContext())
                    .appId(globalConfig.getAppId())
                    .appVersion(globalConfig.getAppVersion())
                    .deviceId(globalConfig.getDeviceId())
                    .netStack(globalConfig.getNetWork())
                    .statisticMonitor(globalConfig.getStatisticMonitor())
                    .host(globalConfig.getHost())
                    .accessKey("gecko")
                    .allLocalAccessKeys("gecko").build();
        }
        return defaultGeckoConfig;
    }

    private volatile GeckoConfig defaultGeckoConfig;

    /**
     * Before init a new Common is built from GeckoClient's temporary config on every call and not
     * cached; after init one instance is built and reused.
     */
    public Common getCommon() {
        if (mGlobalConfig == null) {
            GeckoGlobalConfig tempGlobalConfig = GeckoClient.getTempGlobalConfig();
            Common common = new Common(tempGlobalConfig.getAppId(), tempGlobalConfig.getAppVersion(),
                    tempGlobalConfig.getDeviceId(),
                    tempGlobalConfig.getRegion());
            common.appName = AppUtils.getApplicationName(getContext());
            return common;
        } else {
            if (mCommon == null) {
                mCommon = new Common(mGlobalConfig.getAppId(), mGlobalConfig.getAppVersion(),
                        mGlobalConfig.getDeviceId(),
                        mGlobalConfig.getRegion());
                mCommon.appName = AppUtils.getApplicationName(mContext);
            }
        }
        return mCommon;
    }

    /**
     * Before init the temporary config's context is used; if that config is also missing,
     * mContext, which is still null, is returned.
     */
    public Context getContext() {
        if (mGlobalConfig == null) {
            GeckoGlobalConfig tempGlobalConfig = GeckoClient.getTempGlobalConfig();
            if (tempGlobalConfig != null) {
                return tempGlobalConfig.getContext();
            }
        }
        return mContext;
    }

    /**
     * Each access key's inner map is merged separately; null inner maps are skipped.
     */
    public void addCustomValueParams(Map<String, Map<String, OptionCheckUpdateParams.CustomValue>> customValueParams) {
        if (customValueParams == null || customValueParams.isEmpty()) {
            return;
        }
        for (String accessKey : customValueParams.keySet()) {
            Map<String, OptionCheckUpdateParams.CustomValue> customValue = customValueParams.get(accessKey);
            if (customValue == null) {
                continue;
            }
            setCustomParams(accessKey, customValue, mCustomValueParams);
        }
    }

    public void registerCustomParams(String accessKey,
            Map<String, OptionCheckUpdateParams.CustomValue> customValueParams) {
        GeckoLogger.d("gecko-debug-tag",
                "gecko register custom params," + "accessKey:" + accessKey + ",custom params:" + customValueParams.keySet());
        setCustomParams(accessKey, customValueParams, mCustomValueParams);
    }

    /**
     * Merges into an existing inner map with putAll, so new values win on equal names, e.g. {a:1}
     * merged with {a:2,b:3} gives {a:2,b:3}. For a new key the caller's own map is stored, so
     * later merges write into that map. Empty keys or empty maps are ignored.
     */
    private void setCustomParams(String accessKey,
            Map<String, OptionCheckUpdateParams.CustomValue> customValueParams,
            Map<String, Map<String, OptionCheckUpdateParams.CustomValue>> existingCustomValueParams) {
        if (TextUtils.isEmpty(accessKey) || customValueParams == null || customValueParams.isEmpty()) {
            return;
        }
        Map<String, OptionCheckUpdateParams.CustomValue> existing = existingCustomValueParams.get(accessKey);
        if (existing != null) {
            existing.putAll(customValueParams);
        } else {
            existingCustomValueParams.put(accessKey, customValueParams);
        }
    }

    public Map<String, Map<String, OptionCheckUpdateParams.CustomValue>> getCustomValueParams() {
        return mCustomValueParams;
    }

    public boolean hasInit() {
        return mHasInit.get();
    }

    /**
     * May start initialisation through ensureInit, and can still return null when no fallback
     * config exists.
     */
    public GeckoGlobalConfig getGlobalConfig() {
        ensureInit();
        return mGlobalConfig;
    }

    /**
     * Creating the settings manager here also subscribes the GlobalObserver; returns null with no
     * config.
     */
    public GlobalConfigSettings getGlobalSettings() {
        ensureInit();
        if (mGlobalConfig == null) {
            return null;
        }
        ensureSettingsManagerInit();
        if (mSettingManager == null) {
            return null;
        }
        return mSettingManager.getGlobalSettings();
    }

    /**
     * Unlike the register path, which syncs with (0, true), this uses (1, false), then initialises
     * metadata; throws when no config can be obtained.
     */
    public void syncGlobalSettings() {
        ensureInit();
        if (mGlobalConfig == null) {
            throw new IllegalArgumentException("Please init GeckoGlobalConfig first");
        }
        ensureSettingsManagerInit();
        mSettingManager.syncGlobalSettings(1, false);
        //初始化MetaDataManager
        MetaDataManager.INSTANCE.initMetaData();
    }

    /**
     * Static and only ever ANDed with the remote flag, so once a remote enable value other than 1
     * is seen, updates stay disabled for the process, even if a later setting says 1.
     */
    private static boolean mEnable = true;

    public boolean isGeckoEnable() {
        GlobalConfigSettings settings = getGlobalSettings();
        if (settings != null && settings.getReqMeta() != null) {
            mEnable = mEnable && (settings.getReqMeta().getEnable() == 1);
        }
        GeckoLogger.d("gecko-debug-tag", "gecko update enable:", mEnable);
        return mEnable;
    }

    /**
     * Throttling is on only when both the remote flag equals 1 and the local flag is true; without
     * remote settings the local flag decides.
     */
    public boolean isGeckoThrottleEnable(boolean localThrottle) {
        GlobalConfigSettings settings = getGlobalSettings();
        if (settings == null || settings.getReqMeta() == null) {
            return localThrottle;
        }
        boolean remoteThrottle = settings.getReqMeta().getFreControlEnable() == 1;
        return remoteThrottle && localThrottle;
    }

    /**
     * Combine polling requires updates to be enabled and the remote poll flag to equal 1.
     */
    public boolean isGeckoCombineEnable() {
        boolean enable = isGeckoEnable();
        GlobalConfigSettings settings = getGlobalSettings();
        if (settings != null && settings.getReqMeta() != null) {
            enable = enable && (settings.getReqMeta().getPollEnable() == 1);
        }
        GeckoLogger.d("gecko-debug-tag", "gecko update combine enable:", enable);
        return enable;
    }


    /**
     * Fallback when init was never called: an IGeckoGlobalInit service, if registered and holding
     * a config, drives init; otherwise the manager stays uninitialised.
     */
    private synchronized void ensureInit() {
        if (hasInit()) {
            return;
        }
        //兜底策略
        IGeckoGlobalInit globalInit = ServiceManager.get().getService(IGeckoGlobalInit.class);
        if (globalInit != null && globalInit.getGeckoGlobalConfig() != null) {
            init(globalInit.getGeckoGlobalConfig());
        }
    }

    /**
     * mSettingManager is assigned before subscribing because subscribeGlobalSettingsEvent ignores
     * the call while the field is null.
     */
    private synchronized void ensureSettingsManagerInit() {
        if (mSettingManager == null) {
            mSettingManager = new GlobalSettingsManager(mGlobalConfig);
            subscribeGlobalSettingsEvent(new GlobalObserver());
        }
    }

    /**
     * Updates the config and the cached Common; empty ids are ignored, and nothing changes when no
     * config can be obtained.
     */
    public void resetDeviceId(String deviceId) {
        ensureInit();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (mGlobalConfig != null) {
            mGlobalConfig.setDeviceId(deviceId);
            if (mCommon != null) {
                mCommon.deviceId = deviceId;
            }
        }
    }

    /**
     * Receives settings events and starts the sync queue and the polling loops from the request
     * metadata.
     */
    private class GlobalObserver extends Observer {

        @Override
        public void didFinish() {

        }

        @Override
        public void didUpdate(GlobalConfigSettings globalConfigSettings) {
            // Runs on every settings update, restarting the queue with the new request metadata.
            initSyncAndCombine(globalConfigSettings);
        }

        @Override
        public void onRequestError(int code, String message) {
            super.onRequestError(code, message);
            // Error 2103 stops all polling loops; any other error starts sync and combine once
            // with whatever settings are cached.
            if (code == 2103) {
                LoopManager.inst().stopAllLoop();
            } else {
                if (!mIsCombineStart) {
                    mIsCombineStart = true;
                    initSyncAndCombine(getGlobalSettings());
                }
            }
        }

        /**
         * Needs both a config and request metadata; the queue manager is created only once, but
         * startUp runs on every call, and the loop's enable flag and queue follow the latest
         * settings.
         */
        private void initSyncAndCombine(GlobalConfigSettings globalConfigSettings) {
            if (mGlobalConfig == null) {
                return;
            }

            if (globalConfigSettings == null || globalConfigSettings.getReqMeta() == null) {
                return;
            }
            if (mSyncQueueRequestManager == null) {
                mSyncQueueRequestManager = new SyncQueueRequestManager();
            }
            mSyncQueueRequestManager.startUp(mInitTime, globalConfigSettings.getReqMeta());
            LoopManager.inst().setEnable(isGeckoCombineEnable());
            LoopManager.inst().setLoopQueue(globalConfigSettings.getReqMeta().getCheckUpdate());
        }
    }

    /**
     * Calls made before the settings manager exists are silently dropped.
     */
    public void subscribeGlobalSettingsEvent(Observer observer) {
        if (mSettingManager == null) {
            return;
        }
        mSettingManager.subscribeGlobalSettingsEvent(observer);
    }

    public void unSubscribeGlobalSettingsEvent(Observer observer) {
        if (mSettingManager == null) {
            return;
        }
        mSettingManager.unSubscribeGlobalSettingsEvent(observer);
    }

    //----------------------- register occasion for combine request queue start-----------------//

    public void registerAccessKeyUpdateOccasion(String accessKey, String occasionPlace) {
        SyncQueueRequestManager.registerAccessKeyUpdateOccasion(accessKey, occasionPlace);
    }

    public void registerGroupUpdateOccasion(String accessKey, String groupName, List<String> occasionPlaces) {
        SyncQueueRequestManager.registerGroupUpdateOccasion(accessKey, groupName, occasionPlaces);
    }

    public void registerChannelUpdateOccasion(String accessKey, String channelName, List<String> occasionPlaces) {
        SyncQueueRequestManager.registerChannelUpdateOccasion(accessKey, channelName, occasionPlaces);
    }

    /**
     * Uses priority 0 and no immediate update.
     */
    public boolean triggerUpdateByOccasion(String occasion) {
        if (mSyncQueueRequestManager == null) {
            return false;
        }
        return mSyncQueueRequestManager.triggerUpdateOccasion(occasion,
                0, false);
    }

    public boolean triggerUpdateByOccasion(String occasion, int updatePriority, boolean immediateUpdate) {
        if (mSyncQueueRequestManager == null) {
            return false;
        }
        return mSyncQueueRequestManager.triggerUpdateOccasion(occasion, updatePriority, immediateUpdate);
    }

    /**
     * Same defaults as the one-argument trigger, routed through the queue's delayed variant.
     */
    public boolean triggerUpdateByOccasionLately(String occasion) {
        if (mSyncQueueRequestManager == null) {
            return false;
        }
        return mSyncQueueRequestManager.triggerUpdateOccasionLately(occasion,
                0, false);
    }

    /**
     * Cancels the occasion both in the sync queue and in pending update tasks; the update map is
     * passed on even when null because the queue does not exist yet.
     */
    public void cancelTriggerUpdate(String occasion) {
        if (TextUtils.isEmpty(occasion)) {
            return;
        }
        if (mSyncQueueRequestManager != null) {
            mSyncQueueRequestManager.cancelTriggerUpdate(occasion);
        }
        Map<String, List<GlobalConfigSettings.SyncItem>> occasion4UpdateMap = getOccasion4UpdateMap();
        if (mUpdateTaskManager != null) {
            mUpdateTaskManager.cancelUpdateTask(occasion, occasion4UpdateMap);
        }
    }

    public static Map<String, Map<String, UpdateModel>> getOccasion4RequestMap() {
        return SyncQueueRequestManager.getOccasion4RequestMap();
    }

    public Map<String, List<GlobalConfigSettings.SyncItem>> getOccasion4UpdateMap() {
        if (mSyncQueueRequestManager == null) {
            return null;
        }
        return mSyncQueueRequestManager.getOccasion4UpdateMap();
    }

    //----------------------- register occasion for combine request queue END-----------------//

    public static void registerGeckoUpdateListener(GeckoUpdateListener listener) {
        UpdateListeners.registerGeckoUpdateListener(listener);
    }

    public static void unregisterGeckoUpdateListener(GeckoUpdateListener listener) {
        UpdateListeners.unregisterGeckoUpdateListener(listener);
    }

    public UpdateTaskManager getUpdateTaskManager() {
        return mUpdateTaskManager;
    }

    /**
     * With no argument updates stay paused until resumeAllUpdate. The first argument is seconds,
     * e.g. 30 schedules a resume after 30000 ms; any earlier type-8 resume timer is cancelled
     * first, so only the latest pause period counts.
     */
    public void pauseAllUpdate(long... pausePeriod) {
        if (mUpdateTaskManager == null) {
            return;
        }
        mUpdateTaskManager.pauseUpdate();
        if (pausePeriod.length > 0) {
            HandlerTimerTaskManager.inst().cancel(8);
            HandlerTimerTaskManager.inst().schedule(new HandlerTask() {
                @Override
                public void execute() {
                    resumeAllUpdate();
                }

                @Override
                public int taskType() {
                    return 8;
                }
            }, pausePeriod[0] * 1000L);
        }
    }

    public void resumeAllUpdate() {
        if (mUpdateTaskManager == null) {
            return;
        }
        mUpdateTaskManager.resumeUpdate();
    }

    public ChannelMetaDataItem getChannelExtra(String accessKey, String channelName) {
        return ChannelMetaDataManager.INSTANCE.getChannelMeta(accessKey, channelName);
    }
}
