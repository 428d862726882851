package com.alvabex.tv.plugin.common.settings;

import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.BooleanItem;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.LongItem;
import com.alvabex.storage.sp.item.NestedItem;
import com.alvabex.storage.sp.item.StringItem;
import com.alvabex.storage.sp.item.StringSetItem;
import com.alvabex.storage.sp.util.SettingsDesc;

/**
 * Holder for plugin settings built on BaseSettings. Most on/off switches are IntItem rather than
 * BooleanItem, so readers compare numbers, and what each value means comes from that field's
 * description.
 */
public final class PluginSettings extends BaseSettings {


    @SettingsDesc("播放进度是否固定宽度")
    public IntItem mFixedWidthTimeView;

    @SettingsDesc("浮窗登录文案")
    public StringItem mFloatLoginTitle;
    public IntItem mFocusKeep;

    public IntItem mForbidAdaptivePlayback;

    @SettingsDesc("禁用dummysurface")
    public IntItem mForbidDummySurface;


    @SettingsDesc("直播是否本地进行Finish直播间的屏蔽")
    public IntItem mForbidFinishedLiveRoom;


    @SettingsDesc("禁用重复关闭老资源")
    public IntItem mForbidShutdownOldSourceRepeatly;


    @SettingsDesc("是否禁止使用 webview,某些机型会崩溃")
    public IntItem mForbidWebView;


    /**
     * Separate from mForbidDummySurface. This one is described for live playback only.
     */
    @SettingsDesc("直播是否禁用dummySurface")
    public IntItem mForbiddenDummySurface;


    @SettingsDesc("限制请求前贴")
    public StringSetItem mForbiddenReqPatch;


    @SettingsDesc("强制硬解开关")
    public IntItem mForceHardPlayer;


    @SettingsDesc("某些特殊机型的绘制问题解决需要设置为1Dip")
    public IntItem mForceProgressOneDip;


    @SettingsDesc("强制停止进程")
    public IntItem mForceStopProcess;


    @SettingsDesc("修复强升320到352问题")
    public IntItem mForceUpdateFix;


    @SettingsDesc("强制清洗Did")
    public IntItem mForeceRefreshDid;





    public IntItem mFrameNumsInMediacodec;

    public IntItem mFrameNumsInMediacodecLongVideo;


    public IntItem mFrameRateBoost;

    public IntItem mFrescoDiskCacheOpt;

    public IntItem mFrescoResizeOption;

    public IntItem mFrontPatchAdColdBootRequestDelayTime;

    public IntItem mFrontPatchAdMaxRequestDuration;

    public IntItem mFrontPatchAdVideoDuration;


    @SettingsDesc("Frontier 总开关")
    public IntItem mFrontierEnable;

    public IntItem mFullScreenBoardDelayInit;

    @SettingsDesc("全屏购买成功浮层展现多久后自动消失")
    public IntItem mFullScreenPurchaseSuccessLayerDismissTime;


    @SettingsDesc("优化版高斯模糊默认radius值")
    public IntItem mGaussBlurV2Radius;


    @SettingsDesc("针对小视频频道高斯模糊显示逻辑优化")
    public IntItem mGaussImageBackgroundOpt4SmallScene;


    @SettingsDesc("获取ipv4和ipv6地址添加大屏Applog的header中")
    public IntItem mGetIpv4AndIpv6;


    @SettingsDesc("提前归还codec")
    public IntItem mGivebackCodecEarly;


    @SettingsDesc("是否打开4.x skyworth系统gson hook功能，解决Boolean问题")
    public IntItem mGsonHook;


    /**
     * Whole percent from 0 to 100, not a 0–1 fraction.
     */
    @SettingsDesc("双击点赞提示的最小观看百分比0-100")
    public IntItem mGuideDoubleClickOKMinPercent;


    /**
     * Seconds, even though it is a LongItem. Do not read it as milliseconds.
     */
    @SettingsDesc("双击点赞提示的最小观看时长:秒")
    public LongItem mGuideDoubleClickOKMinSecond;


    @SettingsDesc("新用户每种类型引导最大次数")
    public IntItem mGuideMaxCountNewUser;


    @SettingsDesc("老用户每种类型引导最大次数")
    public IntItem mGuideMaxCountNormal;


    @SettingsDesc("当天每种类型引导最大次数")
    public IntItem mGuideMaxCountOneDay;


    @SettingsDesc("播控消失多久后展示下一个引导:秒")
    public IntItem mGuideShowAfterControlDismissDelay;


    @SettingsDesc("GuideView是否按需初始化")
    public IntItem mGuideViewLaterInit;


    @SettingsDesc("是否展示h5调试相关信息")
    public IntItem mH5DebugInfoEnable;


    @SettingsDesc("半屏 类型的登录面板展示多久后自动关闭,单位s")
    public IntItem mHalfLoginViewCloseDuration;


    @SettingsDesc("启用硬件加速")
    public IntItem mHardwareAccEnable;


    /**
     * Three-state switch: 0 leaves the decision to other logic, 1 forces hiding and -1 forces
     * showing. A plain non-zero check would treat -1 as hide.
     */
    @SettingsDesc("是否隐藏猜你喜欢,默认0,不参与判断,1 隐藏,-1不隐藏")
    public IntItem mHideDetailRecommend;


    /**
     * Same three states as mHideDetailRecommend: 0 defers, 1 hides, -1 keeps the menu-key hint
     * visible.
     */
    @SettingsDesc("是否隐藏菜单键提示,默认0,不参与判断,1 隐藏,-1不隐藏")
    public IntItem mHideMenu;


    /**
     * Same three states: 0 defers, 1 hides search, -1 keeps it.
     */
    @SettingsDesc("是否隐藏搜索,默认0,不参与判断,1 隐藏,-1不隐藏")
    public IntItem mHideSearch;


    @SettingsDesc("不可展现青少年模式入口的PackageType")
    public StringSetItem mHideTeenagerEntrancePackageType;


    /**
     * Same three states, with 0 meaning no change to the watch count display.
     */
    @SettingsDesc("是否隐藏观看数,默认0不处理,-1不隐藏,1隐藏")
    public IntItem mHideWatchCount;


    public IntItem mHighestVideoResolution;

    public IntItem mHighestVideoResolutionV2;


    @SettingsDesc("是否启用Hisense旋转屏")
    public IntItem mHisenseRotateEnable;


    @SettingsDesc("假期高峰时间")
    public StringItem mHolidayPeakTime;


    /**
     * Ranges are month.day-month.day, joined by semicolons and carrying no year. For example,
     * "07.30-09.01;02.01-03.01" covers two holiday windows every year.
     */
    @SettingsDesc("假期时间例子：07.30-09.01;02.01-03.01")
    public StringItem mHolidayTime;

    public IntItem mHomeSceneDelayInitTime;


    @SettingsDesc("热点抖音水印浮层展示多久后自动隐藏,单位s")
    public IntItem mHotRightBottomLayerShowDuration;


    @SettingsDesc("热点页缓存开关")
    public IntItem mHotTopicCache;


    @SettingsDesc("热点页缓存过期时间")
    public IntItem mHotTopicCacheTimeout;


    @SettingsDesc("热点频道是否提前开播")
    public IntItem mHotTopicPlayOpt;


    /**
     * Counted back from the end of the video. With a 120 s video and a value of 10, the card
     * appears at 110 s.
     */
    @SettingsDesc("热点卡片在视频结束前ns展示,单位s")
    public IntItem mHotTopicTipCardShowTimeBeforeVideoRelease;


    @SettingsDesc("客服热线方式一扫码文案")
    public StringItem mHotlineFirstMethodQrCodeText;


    @SettingsDesc("华为联合登陆")
    public IntItem mHwUnionLoginEnable;


    @SettingsDesc("激励广告开关")
    public IntItem mIadEnable;


    @SettingsDesc("激励广告倒计时出现的时机")
    public IntItem mIadFreeTimeUntilFinishedToShowFullTips;


    @SettingsDesc("沉浸式推荐频道支持激励广告")
    public IntItem mIadInFeed;


    @SettingsDesc("沉浸式推荐频道激励广告文案")
    public StringItem mIadInFeedText;

    @SettingsDesc("激励广告入口及任务页面优化")
    public IntItem mIadOpt;


    @SettingsDesc("试看贴纸上激励广告按钮的文案")
    public StringItem mIadOptAdTipButtonText;


    @SettingsDesc("收银台banner获焦文案")
    public StringItem mIadOptBannerFocusedText;


    @SettingsDesc("收银台banner未获焦文案")
    public StringItem mIadOptBannerNormalText;


    @SettingsDesc("详情页激励广告按钮气泡文案")
    public StringItem mIadOptFreeButtonCornerText;


    @SettingsDesc("详情页激励广告按钮文案")
    public StringItem mIadOptFreeButtonText;


    @SettingsDesc("试看将要结束，倒计时文案")
    public StringItem mIadOptTrialCountdownTip;


    @SettingsDesc("试看贴纸的文案")
    public StringItem mIadOptTrialTip;


    @SettingsDesc("试看贴纸上会员按钮的文案")
    public StringItem mIadOptVipTipButtonText;


    @SettingsDesc("系统播放器禁止设置header开关")
    public IntItem mIgnoreSetHeader4OSPlayer;


    @SettingsDesc("是否去掉系统播放器设置倍速功能")
    public IntItem mIgnoreSetSystemOSPlayerPlaybackParams;


    @SettingsDesc("是否去掉startingCover的封面图显示")
    public IntItem mIgnoreStartingCoverImageShow;


    @SettingsDesc("针对推荐频道黑色背景显示逻辑优化")
    public IntItem mImageBackgroundOpt4ImmersiveSVPageScene;


    @SettingsDesc("高斯模糊图片缩放比例")
    public IntItem mImageCoverGaussScale;


    public LongItem mImageRetryInterval;


    @SettingsDesc("沉浸式频道缓存开关")
    public IntItem mImmersiveCache;


    @SettingsDesc("沉浸式频道缓存过期时间")
    public IntItem mImmersiveCacheTimeout;

    @SettingsDesc("推荐流电商大卡替换文案")
    public StringItem mImmersiveVideoText;


    @SettingsDesc("互动区域弹幕气泡数量")
    public IntItem mInteractionBubbleCount;

    public StringItem mIptvAddress;
    private NestedItem mIptvConfig;


    public StringItem mIptvPhone;


    @SettingsDesc("iptvSDK初始化最终的重试间隔")
    public LongItem mIptvPurchaseLastRetryTime;


    @SettingsDesc("iptvSDK初始化重试间隔")
    public LongItem mIptvPurchaseRetryInterval;


    @SettingsDesc("iptv是否等待SDK初始化完成后再进行鉴权")
    public IntItem mIptvPurchaseWaitSDK;


    @SettingsDesc("iptvSDK初始化完成的最大时间")
    public LongItem mIptvPurchaseWaitSDKTime;

    public StringItem mIptvTime;

    @SettingsDesc("是否不允许双击点赞")
    public IntItem mIsDisableDoubleClickTips;


    public IntItem mIsEnableCustomAdEngine;

    public IntItem mIsEnableHotBootRequestAd;


    public IntItem mIsEnableSplashAdSDKNew;


    @SettingsDesc("是否屏蔽宿主设备注册请求")
    public IntItem mIsForbidHostDeviceRegister;


    /**
     * 1 hides button text until the button gains focus. 0 shows the text all the time.
     */
    @SettingsDesc("双行导航栏的功能按钮默认隐藏文案，获焦展示文案开关，1：隐藏，获焦后展示，0：一直展示")
    public IntItem mIsHideButtonDescWhenUnfocused;


    /**
     * BooleanItem, unlike the IntItem switches around it, so it is read as true or false rather
     * than compared to 1.
     */
    @SettingsDesc("该vip渠道是否是IPTV")
    public BooleanItem mIsIptvVipChannel;


    @SettingsDesc("数据采集功能总开关")
    public BooleanItem mIsOpenDataAcquisition;


    @SettingsDesc("IPTV付费功能总开关")
    public BooleanItem mIsOpenPurchase;


    @SettingsDesc("是否是lynx搜索自动播样式")
    public IntItem mIsSearchLynxAutoPlay;


    @SettingsDesc("是否是Native搜索自动播样式")
    public IntItem mIsSearchNativeAutoPlay;

    public IntItem mIsSplashSupportRealTime;
    @SettingsDesc("StartingCoverLayer封面隐藏是否使用动画")
    public IntItem mIsStartingCoverAnimDismiss;


    public StringSetItem mJsBridgeWhiteList;

    public LongItem mKeepFocusTime;


    @SettingsDesc("保留format线程")
    public IntItem mKeepFormatThreadAlive;


    @SettingsDesc("是否退后台杀进程,默认不")
    public IntItem mKillBackground;


    @SettingsDesc("看正品卡片是否已经被点击过")
    public IntItem mKzpCardHasClicked;


    @SettingsDesc("看正品卡片展示时长,单位s")
    public IntItem mKzpCardShowDuration;


    /**
     * Counted from the start of playback and paired with mKzpCardShowDuration. A value of 10 with
     * a duration of 5 shows the card from 10 s to 15 s.
     */
    @SettingsDesc("看正品卡片在视频播放后xs后展示,单位s")
    public IntItem mKzpCardShowTime;


    @SettingsDesc("长视频页缓存开关")
    public IntItem mLVCache;


    @SettingsDesc("长视频页缓存过期时间")
    public IntItem mLVCacheTimeout;


    @SettingsDesc("长视频前贴禁止展示广告内容类型")
    public StringSetItem mLVFrontCategoryForbidden;

    public IntItem mLVFrontPatchAdEnable;

    public IntItem mLVFrontPatchAdMaxRequestDuration;


    @SettingsDesc("长视频前贴openApi开关")
    public IntItem mLVFrontPatchAdOpenApi;


    /**
     * Only 0 to 3 are described. 0 defers to the older switches instead of picking a player, so it
     * must stay distinct from the explicit hardware, software and system choices.
     */
    @SettingsDesc("长视频播放器使用0:老开关控制，1:硬解 2:软解，3:系统播放器")
    public IntItem mLVLandVideoPlayerType;


    @SettingsDesc("长视频频道，猜你喜欢")
    public IntItem mLVUseGuessLike;


    @SettingsDesc("长视频engine复用")
    public IntItem mLVVideoEngineReuse;


    @SettingsDesc("投屏横屏直播默认起播清晰度")
    public StringItem mLandCastLiveDefaultResolution;


    @SettingsDesc("横屏电商直播默认起播清晰度")
    public StringItem mLandECLiveDefaultQuality;

}
