package com.alvabex.tv.plugin.common.settings;

import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.BooleanItem;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.LongItem;
import com.alvabex.storage.sp.item.StringItem;
import com.alvabex.storage.sp.item.StringSetItem;
import com.alvabex.storage.sp.util.SettingsDesc;

// Plugin settings stored in shared preferences. Holds the shared preference name, the
// singleton slot and the setting item fields for casting, invalid-watch detection,
// network speed, account login and author page behaviour.
public final class PluginSettings extends BaseSettings {

    private static final String SP_NAME = "plugin_setting";

    /**
     * Volatile, so a thread that reads a non-null reference also sees every write made to the
     * object before that reference was stored.
     */
    private static volatile PluginSettings instance = null;

    /**
     * Volatile gives visibility only, not mutual exclusion. Two threads can both read false before
     * either one stores true, so any setup that must run once needs its own lock around the read
     * and the write.
     */
    public static volatile boolean isInited = false;

    /**
     * Every item field is public and non-final. Code holding the instance can therefore swap a
     * whole item object, not only the value it stores, and other readers then see the new object.
     */
    @SettingsDesc("\u5e7f\u544a\u56fe\u7247\u6b63\u5219\u5339\u914dtos")
    public StringItem adImageTosPattern;
    @SettingsDesc("\u7f51\u7edc\u6d4b\u901f\u81ea\u52a8\u6e05\u6670\u5ea6\u53ea\u964d\u4e0d\u5347")
    public BooleanItem autoResolutionDoNotUpgrade;
    @SettingsDesc("\u7f51\u7edc\u6d4b\u901f\u81ea\u52a8\u6e05\u6670\u5ea6\u665a\u9ad8\u5cf0\u65f6720P\u9650\u5236")
    public BooleanItem autoResolutionPeakTimeLimit;
    @SettingsDesc("\u6295\u5c4fsettings")
    public StringItem castConfig;
    /**
     * This field and the ones below it through castDanmakuWsEnable all carry the same description
     * text. Only the field names tell them apart, so rename with care.
     */
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuArea;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEmojiEnable;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEnable;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEnableMock;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEnableOfLelink;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuEnableOfLowerDevice;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuFontAlpha;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuFontSize;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public StringItem castDanmakuLowDeviceSettings;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuUiPadding;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuUiSpeed;
    @SettingsDesc("\u6295\u5c4f\u5f39\u5e55settings")
    public IntItem castDanmakuWsEnable;
    /**
     * This description is the same as the one on lelinkPluginLoadOpt, so the two fields differ
     * only by name.
     */
    @SettingsDesc("\u662f\u5426\u63d0\u524d\u52a0\u8f7d\u6295\u5c4f\u63d2\u4ef6")
    public IntItem castPluginLoadOpt;
    @SettingsDesc("\u662f\u5426\u5f00\u542f\u6295\u5c4f\u8d77\u64ad\u4f18\u5316")
    public IntItem castStartOpt;
    @SettingsDesc("\u64ad\u653e\u65e5\u5fd7CHECK_VRENDER_QUEUE")
    public IntItem checkPlayerRenderQueue;
    @SettingsDesc("\u5c4f\u4fdd\u6d88\u5931\u540e\u662f\u5426\u4e0d\u81ea\u52a8\u64ad\u653e")
    public IntItem dreamInterruptVideo;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300dHDMI \u6d4b\u8bd5\u57cb\u70b9\u662f\u5426\u5f00\u5173")
    public BooleanItem invalidWatchHdmiTestEnable;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u5355\u65e5\u9891\u63a7")
    public IntItem invalidWatchMaxCountPerDay;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u5355\u6b21\u542f\u52a8\u9891\u63a7")
    public IntItem invalidWatchMaxCountPerLaunch;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u97f3\u7b26\u52a8\u753b\u5f00\u5173")
    public BooleanItem invalidWatchMusicAniEnable;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u7b56\u7565\u9009\u53d6\uff0c\u5b9e\u9a8c\u53c2\u6570 0 \u5173\u95ed\u529f\u80fd 1 \u6682\u505c 2 \u97f3\u9891 3 \u5206\u8fa8\u7387\u964d\u7ea7")
    public IntItem invalidWatchStrategy;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u5cf0\u503c\u671f\u89e6\u53d1\u89c6\u9891\u4e2a\u6570")
    public IntItem invalidWatchTriggerPeakTimeVideoCount;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u5cf0\u503c\u671f\u89e6\u53d1\u89c2\u770b\u65f6\u957f")
    public IntItem invalidWatchTriggerPeakTimeWatchDurationMin;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u89e6\u53d1\u89c6\u9891\u4e2a\u6570")
    public IntItem invalidWatchTriggerVideoCount;
    @SettingsDesc("\u300c\u65e0\u4eba\u89c2\u770b\u300d\u89e6\u53d1\u89c2\u770b\u65f6\u957f")
    public IntItem invalidWatchTriggerWatchDurationMin;
    @SettingsDesc("\u662f\u5426\u5f00\u542f\u7f51\u7edc\u6d4b\u901f\u5185\u6d4b\u7801\u7387\u63d0\u793atoast")
    public BooleanItem isNetSpeedBitrateToast;
    @SettingsDesc("\u662f\u5426\u5f00\u542f\u7f51\u7edc\u6d4b\u901f\u81ea\u52a8\u6e05\u6670\u5ea6")
    public BooleanItem isUseNetSpeedAutoResolution;
    @SettingsDesc("lelink\u6295\u5c4f\u627f\u63a5\u5f00\u5173")
    public IntItem lelinkCastLandingEnable;
    @SettingsDesc("\u662f\u5426\u63d0\u524d\u52a0\u8f7d\u6295\u5c4f\u63d2\u4ef6")
    public IntItem lelinkPluginLoadOpt;
    @SettingsDesc("\u4e50\u64ad\u8fdb\u7a0b\u4fdd\u6d3b\u4f18\u5316\u5f00\u5173")
    public IntItem lelinkProcessKeepAliveOpt;
    @SettingsDesc("\u767b\u9646\u5237\u65b0\u7b56\u7565\u5f00\u5173")
    public IntItem loginRefreshStrategy;
    @SettingsDesc("\u901a\u77e5\u663e\u793a4K\u68c0\u6d4b\u5ef6\u8fdf")
    public IntItem m4KToastDelay;
    public IntItem mAStringAppendFixEnabledX;
    @SettingsDesc("\u8f6f\u89e3AV\u4f18\u5316\u5f00\u5173")
    public IntItem mAVSyncRefine;
    public IntItem mAccountQrCodeLoginCheckTime;
    public IntItem mAccountQrCodeLoginCheckTimeFloat;
    public StringItem mAccountQrCodeLoginHint;
    public StringItem mAccountQrCodeLoginHintType;
    public StringItem mAdTrackerConfig;
    @SettingsDesc("\u52a0\u5165\u5e38\u770b\u8d34\u7eb8\u5c55\u793a\u65f6\u673a\uff0c\u5012\u8ba1\u65f6x\u6beb\u79d2")
    public IntItem mAddFamiliarLayerShowTime;
    @SettingsDesc("\u52a0\u5165\u5e38\u770b\u8d34\u7eb8\u6587\u6848")
    public StringItem mAddFamiliarLayerText;
    @SettingsDesc("stream\u8bf7\u6c42\u6dfb\u52a0front_item_type\u53c2\u6570")
    public IntItem mAddFrontItemTypeInStream;
    @SettingsDesc("\u662f\u5426\u5f02\u6b65\u6dfb\u52a0\u9884\u52a0\u8f7d")
    public IntItem mAddPreloadVideoAsync;
    @SettingsDesc("\u5c55\u793a\u9886\u5238\u9762\u677f\u65f6\u8c03\u6574\u540e\u5238\u5217\u8868\u7684\u8f6e\u8bad\u65f6\u95f4")
    public LongItem mAdjustedPollTimeInCouponList;
    @SettingsDesc("\u4f4e\u7aef\u673a\u5c4f\u853dTopview\u52a8\u753b")
    public IntItem mAllowBadDeviceTopview;
    @SettingsDesc("Android 11\u89c6\u9891\u4fe1\u606f\u5c55\u793a\u5f02\u5e38\u95ee\u9898")
    public IntItem mAndroid11UiErrorFixEnable;
    public IntItem mAndroid6ProxyFixEnabledX;
    public IntItem mAnimatorDowngrade;
    @SettingsDesc("\u57df\u540d\u66ff\u6362\u767d\u540d\u5355")
    public StringSetItem mAppHostMapping;
    @SettingsDesc("\u5185\u6838\u5f02\u6b65\u91ca\u653e\u5f00\u5173")
    public IntItem mAsyncManageResource;
    public IntItem mAsyncRelease;
    @SettingsDesc("\u97f3\u9891\u8f93\u51fa\u4f18\u5316\u5f00\u5173")
    public IntItem mAudioUseDirectBuffer;
    @SettingsDesc("\u4f5c\u8005\u9875\u6d6e\u5c42\u81ea\u52a8\u6d88\u5931\u65f6\u95f4")
    public IntItem mAuthorPageAutoDismissTime;
    @SettingsDesc("\u4f5c\u8005\u9875\u8fd4\u56de\u63d0\u793a")
    public StringItem mAuthorPageBackTipText;
    @SettingsDesc("\u4f5c\u8005\u9875\u603b\u5f00\u5173")
    public IntItem mAuthorPageEnable;
    @SettingsDesc("\u4f5c\u8005\u9875\u5165\u53e3\u540d\u79f0")
    public StringItem mAuthorPageEntranceText;
    @SettingsDesc("\u4f5c\u8005\u9875\u52a0\u5165\u5e38\u770b\u5237\u65b0\u9891\u9053\u9891\u63a7\uff0cx\u6beb\u79d2")
    public IntItem mAuthorPageFamiliarRefreshInterval;
    @SettingsDesc("\u4f5c\u8005\u9875\u7684\u5c55\u793a\u52a0\u5165\u5e38\u770btip\u5c55\u793ax\u79d2\u540e\u6d88\u5931")
    public IntItem mAuthorPageFamiliarTipShowTime;
    @SettingsDesc("\u4f5c\u8005\u9875\u8fde\u7eed\u89c2\u770bx\u4e2a\u4f5c\u54c1\uff0c\u6bcf\u4e2a\u4f5c\u54c1\u89c2\u770b\u8d85\u8fc7y\u79d2\uff0c\u5c55\u793a\u52a0\u5165\u5e38\u770btip\uff0c\u5176\u4e2dx\u7684\u503c")
    public IntItem mAuthorPageMinWatchNum;
    @SettingsDesc("\u4f5c\u8005\u9875\u8fde\u7eed\u89c2\u770bx\u4e2a\u4f5c\u54c1\uff0c\u6bcf\u4e2a\u4f5c\u54c1\u89c2\u770b\u8d85\u8fc7y\u79d2\uff0c\u5c55\u793a\u52a0\u5165\u5e38\u770btip\uff0c\u5176\u4e2dy\u7684\u503c(\u5355\u4f4d\uff1ams)")
    public IntItem mAuthorPageMinWatchTime;
    @SettingsDesc("\u5355\u8bbe\u5907\u4e00\u6b21\u51b7\u542f\u52a8\u671f\u95f4\uff0c\u6700\u591a\u5c55\u793aX\u6b21\uff0c\u4f5c\u8005\u9875\u7684\u5c55\u793a\u52a0\u5165\u5e38\u770btip")
    public IntItem mAuthorPageShowNumPerLaunch;
    @SettingsDesc("\u662f\u5426\u9700\u8981\u81ea\u52a8\u5173\u95ed")
    public IntItem mAutoCloseHalfLoginViewEnable;
    @SettingsDesc("\u662f\u5426\u81ea\u52a8\u89e3\u7ed1CPU")
    public IntItem mAutoDisconnectCPU;
    @SettingsDesc("\u8fde\u7eed\u65e0\u64cd\u4f5c\u81ea\u52a8\u64ad\u653en\u4e2a\u89c6\u9891\u540e\uff0c\u4e0d\u518d\u5c55\u793a\u767b\u5f55\u5f15\u5bfc")
    public IntItem mAutoPlayNVideosNotShowLoginGuide;
    @SettingsDesc("\u626b\u6296\u97f3\u7801\u6587\u6848")
    public StringItem mAwemeQrCodeBottomText;
    @SettingsDesc("\u626b\u6296\u97f3\u7801\u6587\u6848\u52a0\u7c97\u5de6\u8fb9\u754c")
    public IntItem mAwemeQrCodeTextLeftMargin;
    @SettingsDesc("\u626b\u6296\u97f3\u7801\u6587\u6848\u52a0\u7c97\u53f3\u8fb9\u754c")
    public IntItem mAwemeQrCodeTextRightMargin;
    @SettingsDesc("\u767e\u89c6\u901a\u8ba4\u8bc1\u5931\u8d25\u5907\u7528\u63a5\u53e3\u91cd\u8bd5\u6b21\u6570")
    public IntItem mBestvAuthBackUpHostRetryTimes;
    @SettingsDesc("\u767e\u89c6\u901a\u9274\u6743IP\u5730\u5740")
    public StringItem mBestvAuthIPAddress;
    @SettingsDesc("\u767e\u89c6\u901a\u8ba4\u8bc1\u5931\u8d25IP\u76f4\u8fde\u91cd\u8bd5\u6b21\u6570")
    public IntItem mBestvAuthIPConnectRetryTimes;
    @SettingsDesc("\u767e\u89c6\u901a\u8ba4\u8bc1\u5ffd\u7565https\u6821\u9a8c")
    public IntItem mBestvAuthIgnoreHttps;
    @SettingsDesc("\u767e\u89c6\u901a\u8ba4\u8bc1\u5931\u8d25\u666e\u901a\u63a5\u53e3\u91cd\u8bd5\u6b21\u6570")
    public IntItem mBestvAuthNormalHostRetryTimes;
    @SettingsDesc("bestv\u8ba4\u8bc1\u5f00\u5173")
    public IntItem mBestvAuthOpen;
    @SettingsDesc("\u767e\u89c6\u901a\u8ba4\u8bc1\u5931\u8d25\u91cd\u8bd5\u95f4\u9694")
    public IntItem mBestvAuthRetryInterval;
    @SettingsDesc("Did\u7279\u5f81\u503c\u9ed1\u540d\u5355")
    public StringSetItem mBlackTraitSet;
    @SettingsDesc("Block\u76f4\u64ad\u662f\u5426\u81ea\u52a8\u64ad\u653e")
    public IntItem mBlockAutoStart;
    @SettingsDesc("\u662f\u5426\u9488\u5bf9\u4f4e\u7aef\u673a\u5173\u95ed\u6240\u6709\u7535\u5546\u6d6e\u5c42\u52a8\u753b")
    public IntItem mBlockEcommerceLiveAnimForLowerDevice;
    @SettingsDesc("Block\u76f4\u64ad\u5185\u6d41\u6570\u636e\u6765\u6e90")
    public IntItem mBlockInnerStream;
    @SettingsDesc("\u662f\u5426\u5728feed\u4e2d\u5c4f\u853d\u76f4\u64ad")
    public IntItem mBlockLiveInStream;
    public IntItem mBlockLogicOpt;
    @SettingsDesc("\u63a8\u8350\u9891\u9053\u7684\u957f\u89c6\u9891\u6570\u636e\u662f\u5426\u5c4f\u853d")
    public IntItem mBlockLongVideoInStream;
    @SettingsDesc("Block\u76f4\u64adlottie\u52a8\u753b\u662f\u5426\u5f00\u542f")
    public IntItem mBlockLottieStart;
    @SettingsDesc("\u5c4f\u853d\u5916\u6d41\u65e0\u6548\u7684\u5546\u5217\u8bf7\u6c42")
    public IntItem mBlockMainStreamPromotionListRequest;
    @SettingsDesc("\u662f\u5426\u9488\u5bf9\u4f4e\u7aef\u673a\u5173\u95ed\u9884\u52a0\u8f7d")
    public IntItem mBlockPrePullForLowerDevice;
    @SettingsDesc("IterativeBoxBlur\u9ed8\u8ba4\u8fed\u4ee3\u6b21\u6570")
    public IntItem mBlurDefaultIterations;
    @SettingsDesc("\u5f39\u5e55\u66f4\u65b0\u95f4\u9694")
    public IntItem mBubbleUpdateInterval;
    @SettingsDesc("\u97f3\u9891PTS\u6821\u51c6")
    public IntItem mCalibrationAudioPts;
    @SettingsDesc("\u97f3\u9891PTS\u6821\u51c6\u7c7b\u578b")
    public IntItem mCalibrationAudioPtsType;
    @SettingsDesc("\u5f02\u6b65\u5173\u95ed\u9884\u52a0\u8f7d")
    public IntItem mCancelPreloadTaskAsync;
    @SettingsDesc("\u8bf7\u6c42Url\u91cd\u590d\u53d6\u6d88\u673a\u5236")
    public StringSetItem mCancleableUrls;
    @SettingsDesc("\u97f3\u9891\u964d\u8d1f\u8f7d-pts")
    public IntItem mCastEnableCalibrationAudioPts;
    @SettingsDesc("\u97f3\u9891\u964d\u8d1f\u8f7d-256\u5b57\u8282")
    public IntItem mCastEnableCalibrationAudioType;
    @SettingsDesc("\u964d\u8d1f\u8f7d-winSize")
    public IntItem mCastEnableQueryWinsize;
    @SettingsDesc("\u6295\u5c4f4k\u9ed1\u540d\u5355")
    public IntItem mCastLive4K30Black;
    @SettingsDesc("\u6295\u5c4f4k\u767d\u540d\u5355")
    public IntItem mCastLive4K30White;
    @SettingsDesc("\u6295\u5c4f\u76f4\u64ad\u603b\u662f\u6839\u636evideoSizeChange\u8c03\u6574\u5927\u5c0f")
    public IntItem mCastLiveAlwaysResize;
    @SettingsDesc("\u6295\u5c4f\u76f4\u64ad\u8fdb\u623f\u5931\u8d25\u964d\u7ea7\u5230\u70b9\u64ad")
    public IntItem mCastLiveDowngradeEnterFailed;
    @SettingsDesc("\u76f4\u64ad\u64ad\u653e\u5668m3u8\u662f\u5426\u964d\u7ea7\u5230\u7cfb\u7edf\u64ad\u653e\u5668")
    public IntItem mCastLiveDowngradeHLS;
    @SettingsDesc("\u6295\u5c4f\u65f6\u673a\u4e00\u9884\u52a0\u8f7d")
    public IntItem mCastLiveEnablePreOnSearch;
    @SettingsDesc("\u6295\u5c4f\u65f6\u673a\u4e8c\u9884\u52a0\u8f7d")
    public IntItem mCastLiveEnablePreOnUrl;
    @SettingsDesc("\u6295\u5c4fHLS\u9996\u5e27\u68c0\u6d4b\u65f6\u957f")
    public LongItem mCastLiveFirstFrameTime;
    @SettingsDesc("\u6295\u5c4fHLS\u964d\u7ea7\u5230\u7cfb\u7edf\u64ad\u653e\u5668")
    public IntItem mCastLiveFirstFrameToSystemMedia;
    @SettingsDesc("\u6295\u5c4f\u662f\u5426\u7528264\u914d\u7f6e\u6765\u66ff\u4ee3265")
    public IntItem mCastLiveForce264;
    @SettingsDesc("\u6295\u5c4f\u662f\u5426\u5f3a\u5236\u6307\u5b9aHLS\u4ee3\u66ffFLV")
    public IntItem mCastLiveForceHLS;
    @SettingsDesc("\u6295\u5c4f\u76f4\u64ad\u64ad\u653e\u7b56\u7565\u53c2\u6570")
    public StringItem mCastLivePlayStrategyConfig;
    @SettingsDesc("\u6295\u5c4f\u662f\u5426\u66ff\u6362sdk_params")
    public IntItem mCastLiveReplaceSDKParams;
    @SettingsDesc("\u6295\u5c4fsdk_params")
    public StringItem mCastLiveSDKParams;
    public IntItem mCastLoadAfterLaunch;
    @SettingsDesc("\u6295\u5c4f\u627f\u63a5\u76f4\u64ad\u6d41")
    public IntItem mCastUseLivePlayer;
    @SettingsDesc("\u6295\u5c4f\u627f\u63a5\u76f4\u64ad\u6d41\u5b9e\u9a8c\u5f00\u5173")
    public IntItem mCastUseLivePlayerExp;
    public IntItem mCateCacheTime;
    public IntItem mCateInternalTime;
    public IntItem mCategorySPPreload;
    @SettingsDesc("\u6539\u53d8\u8be6\u60c5\u9875\u7684\u7126\u70b9\u89c4\u5219")
    public IntItem mChangeDetailSceneFocusRule;
}
