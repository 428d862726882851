package com.alvabex.tv.plugin.common.settings;

import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.BooleanItem;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.LongItem;
import com.alvabex.storage.sp.item.StringItem;
import com.alvabex.storage.sp.item.StringSetItem;
import com.alvabex.storage.sp.util.SettingsDesc;

/**
 * Each public field is one settings item, listed in alphabetical order by name. Most switches are
 * IntItem rather than BooleanItem, so each reader must decide how values other than 0 and 1 are
 * treated.
 */
public final class PluginSettings extends BaseSettings {
    @SettingsDesc("搜索页面lynx开关")
    public IntItem mSearchLynxEnable;
    @SettingsDesc("搜索页面的lynx url")
    public StringItem mSearchLynxUrl;
    @SettingsDesc("不同case下搜索结果重排序")
    public IntItem mSearchResultReorder;
    @SettingsDesc("搜索结果是否展示tab栏，0不展示，1展示")
    public IntItem mSearchResultSceneShowTab;
    /**
     * This is a LongItem while most other durations here are IntItem, so keep it as a long when it
     * is read.
     */
    @SettingsDesc("seek操作的延迟响应时长")
    public LongItem mSeekDelayTime;
    @SettingsDesc("精选频道内开启优化的子频道列表")
    public StringSetItem mSelectedOptimEnableList;
    /**
     * This interval is in hours, so convert it before comparing with millisecond clocks. For
     * example, 24 becomes 24 * 3,600,000 = 86,400,000 ms.
     */
    @SettingsDesc("设备评分相关埋点上报时间间隔，单位h")
    public IntItem mSendDeviceRatingEventTimeGap;
    @SettingsDesc("engine消息超时开关")
    public IntItem mSendEngineMSGTimeout;
    @SettingsDesc("是否禁用 Sensor 的能力使用")
    public IntItem mSensorDisable;
    @SettingsDesc("给内核设置codec_name")
    public IntItem mSetCodecName;
    /**
     * When enabled, the listener is cleared on the release/stop path, and that step is described
     * as slow. Turning it on adds work at teardown.
     */
    @SettingsDesc("是否销毁前设置maskInfoListener为空（有耗时操作）")
    public IntItem mSetMaskInfoListenerBeforeReleaseOrStop;
    public IntItem mSetNetworkRTTLevelListener;
    @SettingsDesc("是否提前设置audiotrack参数")
    public IntItem mSetOpenVoiceEarly;
    public IntItem mSettingsRecursionOpt;
    public IntItem mShortJumpLongTime;
    @SettingsDesc("短触区券挂件类型2获焦提示文案")
    public StringItem mShortTouchCouponTipGainFocusText;
    @SettingsDesc("短触区券类型2挂件失焦提示文案")
    public StringItem mShortTouchCouponTipLostFocusText;
    @SettingsDesc("短触区领券气泡文案")
    public StringItem mShortTouchCouponTipText;
    public IntItem mShortVideoCanConfigDash;
    public IntItem mShortVideoCanConfigMp4Bash;
    public IntItem mShortVideoDashAudioRangeSize;
    @SettingsDesc("dash音频range时长")
    public IntItem mShortVideoDashAudioRangeTime;
    @SettingsDesc("dash打开超时配置")
    public IntItem mShortVideoDashEnableOpenTimeout;
    @SettingsDesc("是否开启劫持检测")
    public IntItem mShortVideoDashHiJack;
    @SettingsDesc("劫持重试backup dns类型")
    public IntItem mShortVideoDashHiJackBackupDNSType;
    @SettingsDesc("劫持重试main dns类型")
    public IntItem mShortVideoDashHiJackMainDNSType;
    @SettingsDesc("dash的range mode")
    public IntItem mShortVideoDashRangeMode;
    @SettingsDesc("dash io读取模式")
    public IntItem mShortVideoDashReadMode;
    public IntItem mShortVideoDashSkipStreamInfo;
    public IntItem mShortVideoDashVideoRangeSize;
    @SettingsDesc("dash视频range时长")
    public IntItem mShortVideoDashVideoRangeTime;
    @SettingsDesc("中视频启用数据模块开关")
    public IntItem mShortVideoDataLoaderEnable;
    @SettingsDesc("n毫秒内的卡顿才算是有效的buffer")
    public IntItem mShortVideoDowngradeBufferPeriod;
    @SettingsDesc("冷启动起播卡顿时长优化")
    public IntItem mShortVideoDowngradeColdLaunchPlayStartBufferTime;
    public IntItem mShortVideoDowngradeFixUserOperated;
    @SettingsDesc("启播时有效卡顿持续的最低时长")
    public IntItem mShortVideoDowngradePlayStartBufferTime;
    @SettingsDesc("播放中卡顿n次后降级")
    public IntItem mShortVideoDowngradePlayingBufferNum;
    @SettingsDesc("播放中有效卡顿持续的最低时长")
    public IntItem mShortVideoDowngradePlayingBufferTime;
    @SettingsDesc("非ABR清晰度降级开关")
    public IntItem mShortVideoDowngradeResolutionEnable;
    public IntItem mShortVideoEnableAsyncPlayer;
    public IntItem mShortVideoFullscreenPreloadEnable;
    public IntItem mShortVideoHLSEnable;
    @SettingsDesc("中视频VideoModel超时时长")
    public IntItem mShortVideoModelValidTime;
    public IntItem mShortVideoMp4RangeMode;
    public IntItem mShortVideoMp4RangeSize;
    public IntItem mShortVideoMp4RangeSizeForPrepare;
    public IntItem mShortVideoMp4ReadMode;
    public IntItem mShortVideoMp4SkipStreamInfo;
    @SettingsDesc("开启短视频预渲染")
    public IntItem mShortVideoMultiEnginePrepare;
    public IntItem mShortVideoNarrowScreenLowResolution;
    @SettingsDesc("中视频网络分级上报采样间隔")
    public IntItem mShortVideoNetLevelSampleInterval;
    /**
     * This lower bound is paired with mShortVideoPreloadBufferUpperBounds below. The two values
     * are meant to be read together as one range.
     */
    @SettingsDesc("中视频点播控制播放水位开关：下限")
    public IntItem mShortVideoPreloadBufferLowBounds;
    @SettingsDesc("中视频点播控制播放水位开关：上限")
    public IntItem mShortVideoPreloadBufferUpperBounds;
    public IntItem mShortVideoPreloadEnable;
    @SettingsDesc("预加载视频个数")
    public IntItem mShortVideoPreloadNum;
    public IntItem mShortVideoPreloadPreNextNum;
    @SettingsDesc("预加载中视频大小")
    public IntItem mShortVideoPreloadSize;
    public StringItem mShortVideoReportReason;
    public IntItem mShortVideoSeekDisable;
    public IntItem mShortVideoUserChangedResolution;
    public LongItem mShortVideoUserChangedResolutionEditTime;
    public IntItem mShowDevMode;
    @SettingsDesc("是否展示热点频道的指示器")
    public IntItem mShowHotIndicator;
    @SettingsDesc("是否展示右下内容来自抖音热点提示")
    public IntItem mShowHotRightBottomTip;
    /**
     * 0 and 1 choose between two content sources for the same slot, so any other value falls
     * outside the described range.
     */
    @SettingsDesc("搜索中间页热搜词or热榜，0为热搜词，1为热榜")
    public IntItem mShowHotTopic;
    @SettingsDesc("横屏直播是否展示清晰度切换浮层")
    public IntItem mShowLandLiveResolutionLayer;
    /**
     * This is a per-day count, so any counter compared against it has to reset daily.
     */
    @SettingsDesc("短触区每天展示直播券动画次数")
    public IntItem mShowLiveCouponAnimationLimit;
    @SettingsDesc("竖屏直播是否展示清晰度切换浮层")
    public IntItem mShowPortraitLiveResolutionLayer;
    @SettingsDesc("付费成功后是否展示从头看贴纸")
    public BooleanItem mShowPurchaseSucceedGuide;
    public IntItem mShowReportContent;
    @SettingsDesc("搜索中间页展示猜你想搜数量")
    public IntItem mShowSearchGuessNum;
    @SettingsDesc("搜索历史展示个数")
    public IntItem mShowSearchHisNum;
    @SettingsDesc("OK面板上猜搜词的循环时间")
    public IntItem mShowSugWordCycleTime;
    public IntItem mShowTopEntrance;
    /**
     * A size of 0 is a valid setting that turns pooling off, not an error. Code sizing a pool from
     * this value has to handle 0 without creating an empty pool.
     */
    @SettingsDesc("播放simpleMediaView对象池个数（0表示不使用对象池）")
    public IntItem mSimpleMediaViewPoolSize;
    /**
     * The four mSimulate* strings together describe one simulated exception: its class, message,
     * method, and extra data such as the sampling rate.
     */
    @SettingsDesc("模拟异常 class")
    public StringItem mSimulateClass;
    @SettingsDesc("模拟异常 message")
    public StringItem mSimulateMessage;
    @SettingsDesc("模拟异常 method")
    public StringItem mSimulateMethod;
    @SettingsDesc("模拟异常其他信息:采样率,上报埋点等")
    public StringItem mSimulateOther;
    @SettingsDesc("mediacodec单实例")
    public IntItem mSingleMediacodec;
    public IntItem mSkPaintCrashTryFixEnabledX;
    public IntItem mSkPaintListCacheLengthX;
    @SettingsDesc("内核去除audioout线程开关")
    public IntItem mSkipAudioOut;
    public IntItem mSkipStartAndEnd;
    @SettingsDesc("热点频道上一个和下一个热点封面图是否开启预渲染")
    public IntItem mSlideHotImagePreRender;
    @SettingsDesc("封面图异常消失1")
    public IntItem mSlideImageDismiss1;
    @SettingsDesc("封面图异常消失2")
    public IntItem mSlideImageDismiss2;
    @SettingsDesc("首帧图或者封面图是否开启预渲染")
    public IntItem mSlideImagePreRender;
    /**
     * This key and mSlideImagePreRender3 are variants of mSlideImagePreRender. One widens
     * pre-rendering to more channels and content, and the other limits it to the next cover image
     * only.
     */
    @SettingsDesc("首帧图或者封面图是否开启预渲染频道、内容扩展")
    public IntItem mSlideImagePreRender2;
    @SettingsDesc("是否只下一个封面图预渲染")
    public IntItem mSlideImagePreRender3;
    @SettingsDesc("slidelayer里面的loading显示是否提前")
    public IntItem mSlideLayerLoadingShowInAdvance;
    @SettingsDesc("小视频频道广告商品二维码使用短链")
    public IntItem mSmallVideoAdProductShortUrl;
    @SettingsDesc("小视频页缓存开关")
    public IntItem mSmallVideoCache;
    @SettingsDesc("小视频页缓存过期时间")
    public IntItem mSmallVideoCacheTimeout;
    public IntItem mSmallVideoCanConfigDash;
    @SettingsDesc("是否启用小视频频道页内的动画（除视频切换外）")
    public IntItem mSmallVideoChannelAnimSwitch;
    @SettingsDesc("短视频cdn类型开关")
    public IntItem mSmallVideoDataLoaderCDNType;
    @SettingsDesc("小视频启用数据模块开关")
    public IntItem mSmallVideoDataLoaderEnable;
    public IntItem mSmallVideoEnableAsyncPlayer;
    public IntItem mSmallVideoFullscreenTriggerTime;
    @SettingsDesc("小视频VideoModel超时时长")
    public IntItem mSmallVideoModelValidTime;
    @SettingsDesc("开启小视频预渲染")
    public IntItem mSmallVideoMultiEnginePrepare;
    @SettingsDesc("小视频网络分级上报采样间隔")
    public IntItem mSmallVideoNetLevelSampleInterval;
    @SettingsDesc("小视频非沉浸式，使用新的预加载策略")
    public IntItem mSmallVideoNewPreLoad;
    /**
     * This lower bound is paired with mSmallVideoPreloadBufferUpperBounds below and is read the
     * same way as the short-video pair.
     */
    @SettingsDesc("小视频点播控制播放水位开关：下限")
    public IntItem mSmallVideoPreloadBufferLowBounds;
    @SettingsDesc("小视频点播控制播放水位开关：上限")
    public IntItem mSmallVideoPreloadBufferUpperBounds;
    public IntItem mSmallVideoPreloadNum;
    @SettingsDesc("预加载小视频大小")
    public IntItem mSmallVideoPreloadSize;
    public StringItem mSmallVideoReportReason;
    @SettingsDesc("小视频电商广告替换文案")
    public StringItem mSmallVideoText;
    public IntItem mSmallVideoUseTexture;
    /**
     * This frequency limit is in minutes. For example, 30 becomes 30 * 60,000 = 1,800,000 ms
     * between shows.
     */
    @SettingsDesc("异形弹窗广告频控限制:分钟")
    public IntItem mSpecialShapeAdFreqControl;
    public IntItem mSplashForceHttp;
    public IntItem mSplashImageScaleType;
    @SettingsDesc("SplashController去掉无用的inflate优化")
    public IntItem mSplashInflateOpt;
    public IntItem mSplashMainMerge;
    public IntItem mSplashUseAdTrackerSDK;
    public IntItem mSplashVideoScaleType;
    public IntItem mStartSpeedPredictorIntervalMs;
    @SettingsDesc("engine内部执行stop")
    public IntItem mStopByEngine;
    @SettingsDesc("小视频频道做zoom动画时是否暂停直播")
    public IntItem mStopLiveWhenAnimate;
    @SettingsDesc("是否由进房接口的来决定是否起播")
    public IntItem mStopPlayWhenEnterRoomFailed;
    @SettingsDesc("统计磁盘空间")
    public IntItem mStorageSize;
    public IntItem mStreamDataCacheTime;
    @SettingsDesc("内核销毁surface开关")
    public IntItem mSurfaceHolderByKernel;
    @SettingsDesc("surface复用")
    public IntItem mSurfaceReuse;
    @SettingsDesc("surface复用创建最大尺寸大小优化")
    public IntItem mSurfaceReuseMaxSizeOpt;
    @SettingsDesc("小视频surface复用创建最大尺寸大小优化")
    public IntItem mSurfaceReuseMaxSizeOpt4SmallVideo;
    @SettingsDesc("切换频道的延迟加载耗时")
    public IntItem mSwitchChannelDelay;
    @SettingsDesc("调整切换视频频率阈值限制")
    public IntItem mSwitchVideoFreq;
    @SettingsDesc("是否接入VMMapping处理点赞收藏数据同步问题")
    public IntItem mSyncDataWithVmmapping;
    public IntItem mSysOptimizerenable;
    public IntItem mT9Keyboard;
    /**
     * This duration is in seconds. For example, 15 becomes 15,000 ms of staying on a tab before
     * the guide appears.
     */
    @SettingsDesc("在当前频道停留多久后展示引导:秒")
    public IntItem mTabStayDuration;
    @SettingsDesc("活动通知心跳间隔")
    public IntItem mTaskEventBeatTim;
    /**
     * This switch has three states, and -1 is a meaningful value. A check like "value != 0" would
     * read -1 as enabled, so 1 and -1 must be compared separately, with 0 meaning the flag is not
     * consulted.
     */
    @SettingsDesc("是否启用TCL旋转屏,默认0,不参与判断;1 允许;-1不允许")
    public IntItem mTclRotateEnable;
    public StringSetItem mTclSmallVideoForceTexture;
    public IntItem mTclSurfaceControlFixEnabledX;
}
