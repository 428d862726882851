package com.alvabex.tv.plugin.common.settings;

import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.LongItem;
import com.alvabex.storage.sp.item.StringItem;
import com.alvabex.storage.sp.item.StringSetItem;
import com.alvabex.storage.sp.util.SettingsDesc;

/*
 * Feature switch and tuning settings, each an IntItem, LongItem, StringItem or
 * StringSetItem, most with a description annotation.
 */
public final class PluginSettings extends BaseSettings {

    @SettingsDesc(value = "展示直播间活动优惠券")
    public IntItem mEnableLiveCoupon;

    @SettingsDesc(value = "展示直播间券弹窗")
    public IntItem mEnableLiveCouponDialog;

    @SettingsDesc(value = "是否展示直播间券弹窗动画")
    public IntItem mEnableLiveCouponDialogAnim;

    @SettingsDesc(value = "是否展示直播间券弹窗lottie动画")
    public IntItem mEnableLiveCouponDialogLottie;

    @SettingsDesc(value = "使能无帐号直播券开关")
    public IntItem mEnableLiveCouponWithoutAccount;

    @SettingsDesc(value = "搜索显示直播间")
    public IntItem mEnableLiveDisplay;

    /**
     * This is a threshold, not a switch. Devices whose score is below this value do not show the
     * live interaction area.
     */
    @SettingsDesc(value = "如果设备评分小于这个阈值则不展示互动区域")
    public IntItem mEnableLiveInteractionAreaDeviceScore;

    @SettingsDesc(value = "直播日志记录")
    public IntItem mEnableLiveLog;

    @SettingsDesc(value = "是否展示鲜时光直播间登录面板动画")
    public IntItem mEnableLiveLoginViewAnim;

    @SettingsDesc(value = "是否允许展示LivePlayInfoLayer")
    public IntItem mEnableLivePlayInfoLayer;

    @SettingsDesc(value = "展示直播间活动红包")
    public IntItem mEnableLiveRedPacket;

    @SettingsDesc(value = "是否允许上报lottie相关帧率")
    public IntItem mEnableLottieFrameEvent;

    @SettingsDesc(value = "直播内外流播放中lottie动画")
    public IntItem mEnableLottiePlayingFlag;

    public IntItem mEnableLowerDevice;

    public IntItem mEnableMediacodecPipeline;

    public IntItem mEnableMediacodecPipelineLongVideo;

    @SettingsDesc(value = "是否允许展示我的页面，会员中心卡片的lottie动画")
    public IntItem mEnableMineVipViewLottieAnim;

    /**
     * This is meant to be turned on only for the device models whose gradients show banding. It
     * draws a mostly solid color with a gradient only at the edges.
     */
    @SettingsDesc(value = "是否使用混合渐变，特定机型开启：部分机型渐变会出现横纹，使用：「纯色为主+边缘渐变的方式，可以缓解此问题」")
    public IntItem mEnableMixGradient;

    @SettingsDesc(value = "是否使用nativeBoxBlur进行高斯模糊处理")
    public IntItem mEnableNativeIterativeBoxBlur;

    @SettingsDesc(value = "开启NativeRender")
    public IntItem mEnableNativeRenderType;

    @SettingsDesc(value = "是否启用新样式动画")
    public IntItem mEnableNewStyleFeedAdTransition;

    @SettingsDesc(value = "是否使能OK面板")
    public IntItem mEnableOkPanel;

    @SettingsDesc(value = "OK面板优化开关")
    public IntItem mEnableOkPanelOptimize;

    @SettingsDesc(value = "OK面板是否获取并显示猜搜词")
    public IntItem mEnableOkPanelSugWord;

    @SettingsDesc(value = "OK面板顶部按钮动画开关")
    public IntItem mEnableOkPanelTopButtonAnimate;

    @SettingsDesc(value = "控制PCDN上传")
    public IntItem mEnableP2PUpload;

    @SettingsDesc(value = "是否允许电商请求分页")
    public IntItem mEnablePagingEcLivePromotionList;

    @SettingsDesc(value = "请求前台广告是否暂停正片播放器")
    public IntItem mEnablePausePlayerFrontAd;

    @SettingsDesc(value = "直播surface是否启用pixelAlign")
    public IntItem mEnablePixelAlign;

    @SettingsDesc(value = "搜索直播间是否显示观看人数")
    public IntItem mEnablePlayCountDisplay;

    @SettingsDesc(value = "播放能力检测开关")
    public IntItem mEnablePlayTest;

    /**
     * Upgrades during playback are controlled separately by mEnablePlayingUpgrade, so each
     * direction can be switched on its own.
     */
    @SettingsDesc(value = "是否启用播放过程中的自动降档")
    public IntItem mEnablePlayingDowngrade;

    @SettingsDesc(value = "是否启用播放过程中的自动升档")
    public IntItem mEnablePlayingUpgrade;

    @SettingsDesc(value = "是否启用竖屏直播清晰度记忆")
    public IntItem mEnablePortLiveResolutionMemory;

    @SettingsDesc(value = "预加载是否开启PCDN")
    public IntItem mEnablePreloadUsePCDN;

    @SettingsDesc(value = "弹窗消失的时候开启预加载")
    public IntItem mEnablePreloadWhenDismiss;

    @SettingsDesc(value = "是否开启退出Toast")
    public IntItem mEnableQuitToast;

    @SettingsDesc(value = "是否启用推荐参数上报")
    public IntItem mEnableRecParams;

    @SettingsDesc(value = "是否启用红包、卡券的lottie动效")
    public IntItem mEnableRedPackLottie;

    @SettingsDesc(value = "是否允许RenderScript进行高斯模糊计算处理")
    public IntItem mEnableRenderScriptGauss;

    @SettingsDesc(value = "开启engine上报埋点")
    public IntItem mEnableReportLogByEngine;

    @SettingsDesc(value = "是否请求首页搜索框词")
    public IntItem mEnableRequestTopLayoutSearchWord;

    /**
     * Despite the Enable prefix, this is a mode value rather than an on/off switch. Per its
     * description, 0 replaces nothing, 1 replaces the single-author mid-video Ruyi card, 2
     * replaces the single-author small-video card, and 3 replaces both, so readers must compare
     * against each value instead of testing for nonzero.
     */
    @SettingsDesc(value = "搜索单作者如意卡替换方案：0-不替换，1-替换单作者中视频如意卡，2-替换单作者小视频如意卡，3-替换中小视频如意卡")
    public IntItem mEnableSearchChangeRuyiCard;

    @SettingsDesc(value = "是否上报sug埋点")
    public IntItem mEnableSearchSugEvent;

    @SettingsDesc(value = "是否开启精选频道封面加载优化")
    public IntItem mEnableSelectedCoverLoadingOptimization;

    @SettingsDesc(value = "是否开启精选频道视频启播优化")
    public IntItem mEnableSelectedPlayOptimization;

    public IntItem mEnableSendActionBroadcast2Launcher;

    @SettingsDesc(value = "是否上报app_quit埋点")
    public IntItem mEnableSendAppQuitEvent;

    @SettingsDesc(value = "显示阴影")
    public IntItem mEnableShadow;

    @SettingsDesc(value = "是否启用货架高斯模糊")
    public IntItem mEnableShelfCoverGauss;

    @SettingsDesc(value = "控制闪光")
    public IntItem mEnableShining;

    @SettingsDesc(value = "是否启用短触区动画队列")
    public IntItem mEnableShortTouchAnim;

    @SettingsDesc(value = "使能在无账号渠道展示直播间券领取成功弹窗")
    public IntItem mEnableShowCouponApplyDialogWithoutAccount;

    @SettingsDesc(value = "启用精简版直播播放器")
    public IntItem mEnableSimplifiedLivePlayer;

    @SettingsDesc(value = "小视频频道是否启用提前起播")
    public IntItem mEnableSmallVideoAdvancePlay;

    @SettingsDesc(value = "小视频清晰度开关")
    public IntItem mEnableSmallVideoResolution;

    @SettingsDesc(value = "某些场景下列表的平滑滚动")
    public IntItem mEnableSmoothScroll;

    /**
     * This covers downgrades during startup, including the compensation downgrades they cause.
     * Downgrades during ongoing playback are controlled separately by mEnablePlayingDowngrade.
     */
    @SettingsDesc(value = "是否启用起播过程中的自动降档(包括由此引起的降档补偿)")
    public IntItem mEnableStartPlayDowngrade;

    @SettingsDesc(value = "是否开启起播音画同步")
    public IntItem mEnableStartPlaySync;

    @SettingsDesc(value = "mdl开启新存储模块")
    public IntItem mEnableStorageModule;

    @SettingsDesc(value = "streambean 缓存优化")
    public IntItem mEnableStreamCacheOpt;

    /**
     * This controls whether the previous surface is set to null when the SurfaceView size changes.
     */
    @SettingsDesc(value = "surfaceView大小发生变化是否将前一个置为null")
    public IntItem mEnableSurfaceNull;

    @SettingsDesc(value = "是否启用直播SDK主备流切换")
    public IntItem mEnableSwitchBackUpUrl;

    @SettingsDesc(value = "是否启用TCL语音控制")
    public IntItem mEnableTCLVoice;

    @SettingsDesc(value = "是否开启频道列表位置居中矫正")
    public IntItem mEnableTabCenterFix;

    /**
     * This decides whether the login polling timeout may be set at all.
     */
    @SettingsDesc(value = "是否允许设置登录轮询接口超时时间")
    public IntItem mEnableTimeOutSettings;

    @SettingsDesc(value = "是否启用ToastCompat")
    public IntItem mEnableToastCompat;

    @SettingsDesc(value = "是否启用ToastFix")
    public IntItem mEnableToastFix;

    @SettingsDesc(value = "货架是否开启深色模式功能")
    public IntItem mEnableTopShelfDeepMode;

    @SettingsDesc(value = "topview广告开关")
    public IntItem mEnableTopview;

    @SettingsDesc(value = "展示一体化播控")
    public IntItem mEnableUnifiedPlayControl;

    @SettingsDesc(value = "是否在一体化播控增加暂停清屏状态")
    public IntItem mEnableUnifiedPlayControlPauseOptimizationExperiment;

    @SettingsDesc(value = "是否展示一体化播控浮层功能区域跳转至清晰度的按钮")
    public IntItem mEnableUnifiedPlayControlShowExtraResolutionBtn;

    @SettingsDesc(value = "是否上报app_trait策略埋点")
    public IntItem mEnableUploadAppTraitStrategyEvent;

    @SettingsDesc(value = "URLConnection是否启用域名替换")
    public IntItem mEnableUrlReplaceHost;

    @SettingsDesc(value = "是否启用Applog重构版BdTracker")
    public IntItem mEnableUseBdTracker;

    @SettingsDesc(value = "是否使用在线客服弹窗替代旧客服热线弹窗")
    public IntItem mEnableUseImDialog;

    /**
     * 1 turns the bottom loading animation on and 0 turns it off.
     */
    @SettingsDesc(value = "长视频频道底部loading动画是否开启，1开启，0关闭")
    public IntItem mEnableUseLVSceneBottomLoading;

    public IntItem mEnableVideoCodecPixelAlign;

    @SettingsDesc(value = "是否启用语音焦点控制")
    public IntItem mEnableVoiceFocus;

    @SettingsDesc(value = "是否支持 wasusdk 长视频功能")
    public IntItem mEnableWasuSdk;

    /**
     * The blacklist and whitelist for externally launched webviews are independent switches, so
     * either, both or neither may be on.
     */
    @SettingsDesc(value = "外部调起使能webview黑名单")
    public IntItem mEnableWebViewBlackList;

    /**
     * Externally launched webview URLs are rewritten to https when this is on.
     */
    @SettingsDesc(value = "使能外部调起webView的url强转https")
    public IntItem mEnableWebViewEnforceHttps;

    @SettingsDesc(value = "是否使用webvew的JavascriptInterface")
    public IntItem mEnableWebViewJSInterface;

    @SettingsDesc(value = "外部调起使能webview白名单")
    public IntItem mEnableWebViewWhiteList;

    @SettingsDesc(value = "是否启用小爱语音控制SDK")
    public IntItem mEnableXiaoAi;

    @SettingsDesc(value = "播放器内核日志开关控制")
    public IntItem mEngineAlog;

    public IntItem mEnterImmersiveSceneWithSimpleMediaViewFocus;

    /**
     * This is a set of MAC address strings that are treated as abnormal, so callers check whether
     * a value is a member rather than comparing it to a single string.
     */
    @SettingsDesc(value = "异常mac地址黑名单")
    public StringSetItem mErrorMacBlackSet;

    @SettingsDesc(value = "上行短信验证的轮询时间")
    public IntItem mErrorUpSmsPollingTime;

    @SettingsDesc(value = "EventLayer异步处理播放事件")
    public IntItem mEventLayerHandleVideoEventAsync;

    /**
     * This is the only LongItem here. It holds the fail-safe time that applies when topview
     * loading fails.
     */
    @SettingsDesc(value = "topview加载失败保险时间")
    public LongItem mFailSafeTopviewTime;

    /**
     * When playback expires, 0 keeps the custom token refresh logic and 1 requests the fplay
     * endpoint instead.
     */
    @SettingsDesc(value = "视频播放过期后，是否采用fallback API进行自刷新 0 不采用，走自定义的token刷新逻辑 1 采用，请求fplay接口")
    public IntItem mFallbackAPIEnable;

    @SettingsDesc(value = "信息流首位广告忽略预加载是否成功")
    public IntItem mFeedAdIgnorePreloadStatus;

    @SettingsDesc(value = "用户页面的lynx schema")
    public StringItem mFeedBackLynxSchema;

    public IntItem mFeedPreloadLockOpt;

    public IntItem mFeedbackAllParams;

    @SettingsDesc(value = "是否直接退出海信旋转屏")
    public IntItem mFinishHisenseDirectly;

    @SettingsDesc(value = "直播投屏启动时销毁主页面")
    public IntItem mFinishHomeActivityInCast;

    public IntItem mFirstDelayRequestCategory;

    @SettingsDesc(value = "是否针对沉浸式中视频开启首帧图代替封面图")
    public IntItem mFirstFrame4ShortVideo;

    @SettingsDesc(value = "是否开启首帧图代替封面图隐藏动效")
    public IntItem mFirstFrame4ShortVideoAnim;

    /**
     * The value is in seconds, per its description, so it needs converting before use where
     * milliseconds are expected.
     */
    @SettingsDesc(value = "首个引导延后出现的时间:秒")
    public IntItem mFirstGuideShowDelayTime;

    public IntItem mFirstNTimesToShowDiggGuideLocalSetting;

    public IntItem mFirstNTimesToShowGuideLocalSetting;

    public IntItem mFixAcodecCheckCrash45Enabled;

    public IntItem mFixCocurrentGcCrashEnabled;

    public IntItem mFixDynamicProxyCrashEnabled;

    public IntItem mFixLoadDexCrashForGc4Enabled;

    @SettingsDesc(value = "修复视频硬解crash开关")
    public IntItem mFixVideoHardwareCrash;

}
