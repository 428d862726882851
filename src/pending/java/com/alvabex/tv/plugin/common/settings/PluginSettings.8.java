package com.alvabex.tv.plugin.common.settings;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.mira.Mira;
import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.BaseItem;
import com.alvabex.storage.sp.item.IItem;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.LongItem;
import com.alvabex.storage.sp.item.NestedItem;
import com.alvabex.storage.sp.item.StringItem;
import com.alvabex.storage.sp.item.StringSetItem;
import com.alvabex.storage.sp.util.SettingsDesc;
import com.alvabex.tv.plugin.app.framework.settings.VideoCostOptimizeItem;
import com.alvabex.tv.plugin.app.framework.settings.loadcontrol.LoadControlSettings;
import com.alvabex.tv.plugin.app.framework.settings.loadcontrol.PreloadSettings;
import com.alvabex.tv.plugin.app.framework.settings.enginedynamic.EngineDynamicOptions;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide settings store, persisted under the name "plugin_setting" passed to BaseSettings.
 * Only one instance ever exists; whichever of init or inst runs first decides the context and the
 * async flag.
 */
public final class PluginSettings extends BaseSettings {

    /**
     * Volatile so the double-checked locking in init and inst never hands another thread a
     * reference before the constructor has finished.
     */
    private static volatile PluginSettings instance;
    /**
     * Set only inside the lock, after instance is assigned, so a reader that sees true will also
     * see a non-null instance.
     */
    public static volatile boolean isInited;

    /**
     * Private so the only ways to build an instance are init and inst, both guarded by the class
     * lock.
     */
    private PluginSettings(Context context, boolean isAsync) {
        super(context, "plugin_setting", isAsync);
    }

    /**
     * Only the first call has any effect. A later call with another context or isAsync value is
     * ignored silently, as is any call made after inst has already built the instance.
     */
    public static void init(Context context, boolean isAsync) {
        if (instance == null) {
            synchronized (PluginSettings.class) {
                if (instance == null) {
                    instance = new PluginSettings(context, isAsync);
                    isInited = true;
                }
            }
        }
    }

    /**
     * If init has not run yet, this builds the instance from Mira's application context with
     * isAsync false. Any init call after that will not change the mode.
     */
    public static PluginSettings inst() {
        if (instance == null) {
            synchronized (PluginSettings.class) {
                if (instance == null) {
                    instance = new PluginSettings(Mira.getAppContext(), false);
                    isInited = true;
                }
            }
        }
        return instance;
    }

    /**
     * A field is listed in getAllItemDescs only if it carries a non-empty SettingsDesc, its type
     * extends BaseItem and its value is non-null when the map is built.
     */
    @SettingsDesc("\u9752\u5c11\u5e74\u6a21\u5f0f\u65f6\u95f4\u9501\u8f6e\u8be2\u95f4\u9694")
    public IntItem mTeenagerAntiAddictionPollingTime;
    @SettingsDesc("\u9752\u5c11\u5e74\u6a21\u5f0f\u5fd8\u8bb0\u5bc6\u7801\u751f\u6210\u4e8c\u7ef4\u7801\u4f7f\u7528\u7684schema")
    public StringItem mTeenagerQrCodeSchema;
    @SettingsDesc("\u9752\u5c11\u5e74\u6a21\u5f0f\u5fd8\u8bb0\u5bc6\u7801\u7684\u4e8c\u7ef4\u7801\u8fc7\u671f\u65f6\u95f4\uff0c\u5355\u4f4ds")
    public IntItem mTeenagerQrCodeSchemaExpiredTime;
    @SettingsDesc("\u9752\u5c11\u5e74\u6a21\u5f0f\u5fd8\u8bb0\u5bc6\u7801\u7684\u4e8c\u7ef4\u7801\u8f6e\u8be2\u7ed3\u679c\u95f4\u9694\uff0c\u5355\u4f4dms")
    public IntItem mTeenagerQrCodeSchemaInternalTime;
    @SettingsDesc("\u591a\u7ebf\u7a0b\u8fd0\u884c\u91cd\u6784")
    public IntItem mThreadRunRefactor;
    @SettingsDesc("\u63a8\u8350\u770b\u540e\u641c-\u542f\u64adx\u6beb\u79d2\u540e\u7f51\u7edc\u8bf7\u6c42")
    public IntItem mTimeSearchSugRequest;
    @SettingsDesc("TopLive\u4e8c\u7ef4\u7801\u6587\u6848")
    public StringItem mTopLiveText;
    @SettingsDesc("\u9876\u90e8\u8d27\u67b6\u5e95\u8fb9\u8ddd\u63a7\u5236 unit:px")
    public IntItem mTopShelfBottomMarginValue;
    @SettingsDesc("\u9876\u90e8\u8d27\u67b6\u9ad8\u5ea6\u63a7\u5236 unit:px")
    public IntItem mTopShelfHeightValue;
    @SettingsDesc("\u9876\u90e8\u7535\u5546\u8d27\u67b6\u6ed1\u52a8\u9650\u5236")
    public IntItem mTopShelfProductSlideLimit;
    @SettingsDesc("\u53cc\u884c\u5bfc\u822a\u680f\u4e0a\u6ed1\u4ea4\u4e92\u7c7b\u578b\uff0c0: \u4fdd\u6301\u73b0\u72b6 1: \u9891\u9053\u5217\u8868+\u72b6\u6001\u680f \u90fd\u9690\u85cf 2:\u9690\u85cf\u9891\u9053\u5217\u8868 3:\u9690\u85cf\u72b6\u6001\u680f")
    public IntItem mTopViewScrollStyle;
    @SettingsDesc("Topview \u7f13\u5b58\u5185\u5b58\u5916\u5b58")
    public IntItem mTopviewCachedOutside;
    @SettingsDesc("topview \u6e05\u9664topview\u7f13\u5b58")
    public IntItem mTopviewClearAllCache;
    @SettingsDesc("topview\u9891\u63a7\uff08\u5206\u949f\uff09")
    public IntItem mTopviewFreqControlTime;
    @SettingsDesc("\u5ffd\u7565\u662f\u5426\u9884\u52a0\u8f7d\u6210\u529f")
    public IntItem mTopviewIgnorePreloadStatus;
    @SettingsDesc("topview\u4e8c\u7ef4\u7801\u9650\u5236\u6296\u97f3")
    public IntItem mTopviewLimitedDY;
    @SettingsDesc("topview openApi\u540a\u8d77\u662f\u5426\u5c55\u793a\u4fe1\u606f\u6d41")
    public IntItem mTopviewOpenApiFeedAdEnable;
    @SettingsDesc("topview\u9884\u52a0\u8f7d\u7f13\u5b58\u6e05\u7406\u65f6\u673a(\u5c0f\u65f6)")
    public IntItem mTopviewPreloadCleanInterval;
    @SettingsDesc("topview\u9884\u52a0\u8f7d\u5927\u5c0fMB")
    public IntItem mTopviewPreloadSize;
    @SettingsDesc("topview \u4f7f\u7528\u89c6\u9891\u6e05\u6670\u5ea6")
    public IntItem mTopviewUseResolution;
    @SettingsDesc("\u662f\u5426\u4fee\u6539gecko\u5b58\u50a8\u8def\u5f84")
    public IntItem mTvGeckoChangeOfflineDirEnable;
    @SettingsDesc("\u542f\u52a8\u65f6\u52a0\u8f7dgecko\u8d44\u6e90\u7684\u5ef6\u8fdf\u65f6\u95f4list\uff0c\u5355\u4f4d\uff1as")
    public StringItem mTvGeckoCheckGeckoUpdateDelayTimeList;
    @SettingsDesc("\u662f\u5426\u542f\u7528gecko")
    public IntItem mTvGeckoEnable;
    @SettingsDesc("gecko\u7684groupName")
    public StringItem mTvGeckoGroupList;
    @SettingsDesc("\u5141\u8bb8gecko\u53bb\u62e6\u622a\uff0c\u8d70\u79bb\u7ebf\u8d44\u6e90\u7684url\u524d\u7f00")
    public StringItem mTvGeckoUrlPrefixList;
    @SettingsDesc("gecko\u7684mmap")
    public IntItem mTvGeckoUseMMap;
    @SettingsDesc("Lynx\u914d\u7f6e\u7684channels")
    public StringItem mTvLynxChannels;
    @SettingsDesc("\u5207\u6362\u5230Lynx\u7684\u573a\u666f")
    public StringSetItem mTvSwitchLynxScenes;
    @SettingsDesc("\u9700\u8981\u66f4\u65b0setting\u7684\u9891\u9053")
    public StringSetItem mUpdateSettingCategories;
    @SettingsDesc("\u662f\u5426\u4e0a\u4f20\u5806\u6808")
    public IntItem mUploadFinishActivityMessage;
    @SettingsDesc("\u63a8\u8350\u4e0a\u62a5\u53c2\u6570\u89c2\u770b\u5386\u53f2\u7684\u6570\u91cf")
    public IntItem mUploadRecWatchHistoryNum;
    /**
     * These fields, from here to mUseDiskEenable, have no SettingsDesc, so they never show up in
     * getAllItemDescs.
     */
    public IntItem mUpmAuthOpen;
    public IntItem mUpmAuthOptEnable;
    public IntItem mUpmAuthOptMinDuration;
    public IntItem mUpmAuthWaitTime;
    public IntItem mUpmTimeout;
    public IntItem mUrlRequestMonitorEnable;
    public IntItem mUseCpuEnable;
    public IntItem mUseDiskEenable;
    @SettingsDesc("\u53cc\u884c\u5bfc\u822a\u680f\u7684\u641c\u7d22\u6309\u94ae\u524d\u7f6e\u8fd8\u662f\u540e\u7f6e\uff0c1\uff1a\u524d\u7f6e\uff0c0\uff1a\u540e\u7f6e")
    public IntItem mUseFrontSearchBtnInTop;
    @SettingsDesc("\u662f\u5426\u4f7f\u7528\u53f3\u4fa7\u534a\u5c4f\u8be6\u60c5\u5361\u6837\u5f0f,0\u4e3a\u5168\u5c4f\u5f39\u7a97")
    public IntItem mUseHalfScreenDetailCard;
    @SettingsDesc("\u5343\u5ddd\u76f4\u64ad\u7535\u5546\u5e7f\u544a\u7684\u64ad\u653e\u56fe\u6807\u662f\u5426\u4f7f\u7528lottie")
    public IntItem mUseLottieLineDanceView;
    public IntItem mUseMemEnable;
    public IntItem mUseMultiType;
    public IntItem mUseNewSplashCacheDir;
    public IntItem mUseNewTabLayout;
    @SettingsDesc("\u662f\u5426\u4f7f\u7528\u4fe1\u606f\u5c42\u7ea7\u7ba1\u7406")
    public IntItem mUsePopViewManager;
    @SettingsDesc("\u4f7f\u7528surfacemanager")
    public IntItem mUseSurfaceManager;
    @SettingsDesc("\u662f\u5426\u4f7f\u7528\u65b0\u7684feed\u89e3\u6790\u5668")
    public IntItem mUserNewFeedGsonParseUtil;
    @SettingsDesc("vsync\u6d88\u606f\u5ef6\u8fdf\u65f6\u95f4")
    public IntItem mVSyncDelayTime;
    @SettingsDesc("\u5185\u6838VSYNC\u5f00\u5173")
    public IntItem mVSyncEnable;
    public StringItem mVideoAePReDelay;
    public StringItem mVideoAePRegain;
    public StringItem mVideoAeRatio;
    public StringItem mVideoAeTLoudness;
    public StringItem mVideoAeThershold;
    @SettingsDesc("\u89e3\u51b3\u89c6\u9891\u62c9\u4f38\u53d8\u5f62\u95ee\u9898")
    public IntItem mVideoAfterPreDraw;
    public IntItem mVideoBashEnable;
    public IntItem mVideoDashEnable;
    @SettingsDesc("\u6570\u636e\u6a21\u5757AB\u5b9e\u9a8c\u6807\u7b7e\u5206\u7ec4ID")
    public StringItem mVideoDataLoaderABGroupId;
    @SettingsDesc("\u6570\u636e\u6a21\u5757AB\u5b9e\u9a8c\u6807\u7b7eID")
    public StringItem mVideoDataLoaderABTestId;
    @SettingsDesc("\u4e2d\u89c6\u9891cdn\u7c7b\u578b\u5f00\u5173 0\u8868\u793acdn 1\u661f\u57dfpcdn 2\u81ea\u7814pcdn")
    public IntItem mVideoDataLoaderCDNType;
    @SettingsDesc("\u6e05\u7406\u6570\u636e\u6a21\u5757\u7f13\u5b58\u5f00\u5173")
    public IntItem mVideoDataLoaderClearCache;
    @SettingsDesc("\u6e05\u7406\u6570\u636e\u6a21\u5757\u7f13\u5b58\u5ef6\u8fdf\u6e05\u7406")
    public IntItem mVideoDataLoaderClearCacheDelay;
    @SettingsDesc("\u6570\u636e\u6a21\u5757\u6587\u4ef6\u7f13\u5b58\u5f00\u5173")
    public IntItem mVideoDataLoaderCloseFileCache;
    @SettingsDesc("\u6570\u636e\u6a21\u5757\u7981\u7528\u7cfb\u7edf\u64ad\u653e\u5668\u5f00\u5173")
    public IntItem mVideoDataLoaderDisable4OSPlayer;
    @SettingsDesc("\u6570\u636e\u6a21\u5757\u603b\u5f00\u5173")
    public IntItem mVideoDataLoaderEnable;
    @SettingsDesc("\u6570\u636e\u6a21\u5757\u7f13\u5b58\u5f00\u5173")
    public IntItem mVideoDataLoaderEnableCachePath;
    @SettingsDesc("\u6570\u636e\u6a21\u5757\u5916\u90e8DNS")
    public IntItem mVideoDataLoaderExternDNS;
    @SettingsDesc("\u6570\u636e\u6a21\u5757\u53bblocalserver\u5f00\u5173")
    public IntItem mVideoDataLoaderMDLProtocol;
    @SettingsDesc("\u6570\u636e\u52a0\u8f7d\u7f13\u5b58\u7684\u6700\u5927\u5bb9\u91cf")
    public IntItem mVideoDataLoaderMaxCacheSize;
    @SettingsDesc("PCDN\u7eaf\u4ee3\u7406\u6a21\u5f0f\u5f00\u5173")
    public IntItem mVideoDataLoaderOnlyUseCDN;
    @SettingsDesc("\u6570\u636e\u52a0\u8f7d TCP\u7684 Open \u8d85\u65f6\u65f6\u95f4")
    public IntItem mVideoDataLoaderOpenTimeOut;
    @SettingsDesc("\u6570\u636e\u6a21\u5757\u9884\u8fde\u63a5\u5f00\u5173")
    public IntItem mVideoDataLoaderPreConnectEnable;
    @SettingsDesc("\u6570\u636e\u52a0\u8f7d TCP\u7684 RW \u8d85\u65f6\u65f6\u95f4 \u9ed8\u8ba45s")
    public IntItem mVideoDataLoaderRWTimeOut;
    @SettingsDesc("\u6570\u636e\u6a21\u5757RingBuffer\u5927\u5c0f")
    public IntItem mVideoDataLoaderRingBufferSize;
    @SettingsDesc("\u94fe\u63a5\u6700\u5927\u7a7a\u95f2\u65f6\u95f4")
    public IntItem mVideoDataLoaderSocketIdleTimeout;
    @SettingsDesc("socket\u590d\u7528\u5f00\u5173")
    public IntItem mVideoDataLoaderSocketReuse;
    @SettingsDesc("\u6570\u636e\u52a0\u8f7d\u91cd\u8bd5\u6b21\u6570\u5f00\u5173")
    public IntItem mVideoDataLoaderTryCount;
    @SettingsDesc("\u6570\u636e\u52a0\u8f7dloadertype\u9ed8\u8ba4\u4e3a0")
    public IntItem mVideoDataLoaderType;
    public IntItem mVideoEnableVolumeBalance;
    /**
     * This field is listed in getAllItemDescs only if EngineDynamicOptions extends BaseItem. It
     * has no SettingsDesc, so it is left out either way.
     */
    public EngineDynamicOptions mVideoEngineDynamicOptionsSetting;
    @SettingsDesc("engine\u65e5\u5fd7\u4e0a\u62a5")
    public IntItem mVideoEngineLogEnable;
    public IntItem mVideoEngineReuse;
    public IntItem mVideoFullscreenTipFrequency;
    @SettingsDesc("\u6570\u636e\u6a21\u5757Httpdns\u57df\u540d")
    public StringItem mVideoHttpDNSDomain;
    public LoadControlSettings mVideoLoadControlSetting;
    @SettingsDesc("\u70b9\u64ad\u5c0f\u89c6\u9891\u5c01\u9762\u672c\u5730\u9ad8\u65af\u6a21\u7cca")
    public IntItem mVideoLocalBlurRadius;
    public IntItem mVideoModelValidTime;
    public IntItem mVideoPlayRecordMinTime;
    @SettingsDesc("\u5207\u6362\u89c6\u9891\uff0c\u5c11\u4e8ex%\u65f6\u5c1d\u8bd5\u51fa\u767b\u5f55\u5f15\u5bfc")
    public StringItem mVideoPlaySkipPercent2InvokeLogin;
    /**
     * Private, unlike the others. Reflection can still read it, but it has no SettingsDesc, so it
     * never reaches the description map.
     */
    private NestedItem mVideoPlayerConfig;
    public IntItem mVideoPlayerThreadPool;
    public PreloadSettings mVideoPreloadSetting;
    @SettingsDesc("\u5c01\u9762\u6d88\u5931\u7684\u5ef6\u8fdf\u52a8\u753b")
    public IntItem mVideoRenderAnimDuration;
    public IntItem mVideoRenderMonitorEnable;
    public IntItem mVideoScale;
    @SettingsDesc("\u662f\u5426\u4f7f\u7528\u7b2c\u4e8c\u5e27\u4ee3\u66ff\u9996\u5e27\u56de\u8c03")
    public IntItem mVideoSecondFrame;
    public IntItem mVideoSeekBoundaryTime;
    public IntItem mVideoSpeedPlay;
    public IntItem mVideoVolumeBalanceAudioEffectType;
    public IntItem mVideoVolumeCrescendo;
    @SettingsDesc("\u662f\u5426\u542f\u7528View\u7684\u52a0\u8f7d\u4f18\u5316")
    public IntItem mViewInflateOpt;
    @SettingsDesc("\u524d\u7aef\u626b\u7801\u8df3\u8f6c\u94fe\u63a5")
    public StringItem mVipCounterTargetPath;
    public IntItem mVmAdjustHsLimitEnabledX;
    public IntItem mVmGcAbExperimentEnabled;
    public IntItem mVmReportGcStatusEnabledX;
    @SettingsDesc("engine\u7b49\u5f85FetchInfo\u7684\u7ed3\u679c")
    public IntItem mWaitFetchInfoResult;
    @SettingsDesc("\u4f18\u5316\u5185\u6838watch duration \u5f00\u5173")
    public IntItem mWatchDurationOpt;
    @SettingsDesc("webview\u7981\u6b62\u663e\u793a\u7684host\u9ed1\u540d\u5355")
    public StringSetItem mWebViewHostBlackList;
    @SettingsDesc("webview\u663e\u793a\u7684host\u767d\u540d\u5355")
    public StringSetItem mWebViewHostWhiteList;
    public IntItem mWebViewPreInit;
    @SettingsDesc("XLog \u662f\u5426\u5f00\u542f\u6240\u6709 TAG \u65e5\u5fd7\uff0c\u4e00\u822c\u7528\u4e8e Debug \u9636\u6bb5")
    public IntItem mXLogAllTagEnable;
    @SettingsDesc("XLog \u603b\u5f00\u5173")
    public IntItem mXLogEnable;
    @SettingsDesc("XLog \u5168\u5c40\u5b9e\u73b0\uff0c\u9ed8\u8ba4 Logcat")
    public StringItem mXLogImpl;
    @SettingsDesc("XLog \u5168\u5c40\u65e5\u5fd7\u7b49\u7ea7")
    public IntItem mXLogLevel;
    @SettingsDesc("XLog \u53ef\u9009\u914d\u7f6e")
    public StringItem mXLogOptionalConfig;
    @SettingsDesc("\u4f7f\u7528\u661f\u57dfPCDN\u5185\u6838\u7248\u672c")
    public IntItem mXYLibValue;
    @SettingsDesc("YV12_RENDER\u5f00\u5173")
    public IntItem mYV12REnder;
    @SettingsDesc("\u770b\u540e\u641c\u7684\u6700\u5c0f\u65f6\u95f4\u95f4\u9694\uff0c\u5355\u4f4ds")
    public LongItem minIntervalSearchAfterWatch;
    @SettingsDesc("\u957f\u89c6\u9891\u9891\u9053\u9875\u7684\u76f4\u64ad\u53f3\u4e0a\u89d2\u6587\u6848")
    public StringItem mlvTopPlayerPlayingText;
    @SettingsDesc("\u662f\u5426\u68c0\u6d4b Activity \u88ab\u52ab\u6301")
    public IntItem needCheckActivityHijack;
    @SettingsDesc("\u6a2a\u7ad6\u5c4f\u300c\u64ad\u63a7\u3001\u8d77\u64ad\uff0c\u80cc\u666f\uff0c\u5c01\u9762\u300d\u7b56\u7565\u5f00\u5173")
    public IntItem partitionVideoProportion;
    @SettingsDesc("\u7f51\u7edc\u6d4b\u901f1080P\u63a8\u8350\u7801\u7387")
    public IntItem recommendBitrate1080;
    @SettingsDesc("\u7f51\u7edc\u6d4b\u901f720P\u63a8\u8350\u7801\u7387")
    public IntItem recommendBitrate720;
    @SettingsDesc("\u64ad\u653e\u65e5\u5fd7SEEK_IN_MC_PIPELINE")
    public IntItem seekInMcPipelineEnable;
    @SettingsDesc("\u5343\u5ddd\u77ed\u89c6\u9891\u5e7f\u544a\u4e2d\u7684\u5546\u54c1\u56fe\u7247\u662f\u5426\u66ff\u6362\u57df\u540d")
    public IntItem smallVideoAdProductImageReplaceHost;
    /**
     * Whether this shows up in getAllItemDescs depends on VideoCostOptimizeItem extending
     * BaseItem. The annotation alone is not enough.
     */
    @SettingsDesc("\u6210\u672c\u4f18\u5316\u5f00\u5173")
    public VideoCostOptimizeItem videoCostOptimize;

    /**
     * Hands out the inherited list as it is; no copy is made here.
     */
    @Override
    public List<IItem<?>> getAllItems() {
        return mItems;
    }

    /**
     * Builds a new map on every call, from item key to its SettingsDesc text. On any failure the
     * map built so far is returned and the error is dropped.
     */
    @Override
    public Map<String, String> getAllItemDescs() {
        Map<String, String> map = new HashMap<>();
        try {
            // Declared fields of this class only. Items declared in BaseSettings or a superclass
            // are never scanned. Reflection does not promise any field order.
            Field[] fields = PluginSettings.class.getDeclaredFields();
            if (fields != null) {
                for (Field field : fields) {
                    // Checks the declared field type, not the runtime value. A field typed as a
                    // non-BaseItem class is skipped even if its object would pass.
                    if (BaseItem.class.isAssignableFrom(field.getType())
                            && field.isAnnotationPresent(SettingsDesc.class)) {
                        // Needed for private fields such as mVideoPlayerConfig; without it,
                        // field.get throws and the catch below ends the whole scan early.
                        field.setAccessible(true);
                        BaseItem item = (BaseItem) field.get(this);
                        // A field not yet assigned is skipped rather than stopping the loop.
                        if (item != null) {
                            SettingsDesc desc = field.getAnnotation(SettingsDesc.class);
                            // An annotation with an empty value adds no entry, so the key is
                            // missing from the map rather than mapped to "".
                            if (!TextUtils.isEmpty(desc.value())) {
                                // Keyed by the item's storage key, not the field name. If two
                                // fields share a key, the one read later wins, and that depends on
                                // the unspecified field order.
                                map.put(item.getKey(), desc.value());
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return map;
    }
}
