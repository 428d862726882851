package com.alvabex.tv.plugin.common.settings;

import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.BooleanItem;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.LongItem;
import com.alvabex.storage.sp.item.StringItem;
import com.alvabex.storage.sp.util.SettingsDesc;

/**
 * Every setting is a public, non-final field typed by its item class, so callers read values
 * through that class. Changing a field's item type changes what every reader gets back. The class
 * is final, so no subclass can add items.
 */
public final class PluginSettings extends BaseSettings {

    @SettingsDesc("电商广告是否在暂停呼出播控时启用动画")
    public IntItem mEcommerceAdPlayControlAnimation;

    /**
     * Described as disabled by default.
     */
    @SettingsDesc("电商呼吸动效是否允许使用,默认禁用")
    public IntItem mEcommerceBreathAnimEnable;

    @SettingsDesc("电商模板每个cell获焦延迟处理")
    public LongItem mEcommerceCellFocusDelayTime;

    /**
     * The value is in milliseconds. It pairs with the switch mEnableEcommerceForceClosePolling.
     */
    @SettingsDesc("直播轮询关停请求间隔，单位ms")
    public IntItem mEcommerceForceClosePollingInterval;

    @SettingsDesc("电商直播退出卖场提示文字")
    public StringItem mEcommerceLeaveRoomHintText;

    /**
     * This is the immersive-channel counterpart of mEcommerceLeaveRoomHintText.
     */
    @SettingsDesc("沉浸电商直播退出卖场提示文字")
    public StringItem mEcommerceLeaveRoomHintTextChannel;

    @SettingsDesc("电商直播动画降级")
    public IntItem mEcommerceLiveAnimDownGradeEnable;

    @SettingsDesc("电商直播不自动进房时，自动切换<继续播下一个>文案时机")
    public IntItem mEcommerceLiveAutoChangeTextInterval;

    @SettingsDesc("电商直播自动进房提示停留时长")
    public IntItem mEcommerceLiveAutoEnterRoomInterval;

    @SettingsDesc("推荐频道电商直播结束后自动slide的时间")
    public LongItem mEcommerceLiveAutoNextTime;

    /**
     * The countdown appears once n seconds remain before the automatic slide timed by
     * mEcommerceLiveAutoSlide2NextVideoInterval.
     */
    @SettingsDesc("电商直播间默认下滑到下一个视频时，倒计时ns时展示倒计时")
    public IntItem mEcommerceLiveAutoSlide2NextVideoCountDownShowInterval;

    @SettingsDesc("电商直播间默认下滑到下一个视频的间隔")
    public IntItem mEcommerceLiveAutoSlide2NextVideoInterval;

    @SettingsDesc("电商直播抖音标识文字消失时间")
    public LongItem mEcommerceLiveAwemeDuration;

    @SettingsDesc("电商直播抖音标识文字")
    public StringItem mEcommerceLiveAwemeTagText;

    public IntItem mEcommerceLiveEnterRoomInterval;

    @SettingsDesc("电商卡片优化使用的Style")
    public IntItem mEcommerceLiveListStyle;

    @SettingsDesc("是否展示电商外流ui")
    public IntItem mEcommerceLiveMainStreamLayoutEnable;

    @SettingsDesc("是否使用电商新样式")
    public IntItem mEcommerceLiveNewUIEnable;

    @SettingsDesc("电商直播预览卡片样式")
    public IntItem mEcommerceLivePreviewCardType;

    @SettingsDesc("百事通MW电商直播限制个数")
    public IntItem mEcommerceLiveProductBestvLimit;

    @SettingsDesc("是否允许新电商样式商列item获焦后执行放大动画")
    public IntItem mEcommerceNewUiPromotionListItemAnimEnable;

    @SettingsDesc("电商直播无更多卖场提示文字")
    public StringItem mEcommerceNoMoreRoomHintText;

    @SettingsDesc("电商扫码提示样式1文案")
    public StringItem mEcommerceScanQRText1;

    /**
     * This is the text for QR hint style 2; mEcommerceScanQRText1 holds style 1.
     */
    @SettingsDesc("电商扫码提示样式2文案")
    public StringItem mEcommerceScanQRText2;

    /**
     * This is the minimum gap, in milliseconds, between promotion switches in the inner stream.
     */
    @SettingsDesc("电商内流切换商品最短间隔，单位ms")
    public IntItem mEcommerceSwitchPromotionInterval;

    @SettingsDesc("电商新手引导")
    public IntItem mEcommerceUserGuides;

    @SettingsDesc("电商新手引导消失时间间隔")
    public LongItem mEcommerceUserGuidesDismissInternal;

    @SettingsDesc("电商新手引导文案")
    public StringItem mEcommerceUserGuidesText;

    @SettingsDesc("电商新手引导文案后缀")
    public StringItem mEcommerceUserGuidesTextSuffix;

    public IntItem mEglBadAllocFixEnabledX;

    @SettingsDesc("EmptyView是否使用viewstub")
    public IntItem mEmptyViewStub;

    @SettingsDesc("异步处理开关")
    public IntItem mEnableASyncShowPlayIcon;

    @SettingsDesc("是否允许向账号sdk注入log")
    public IntItem mEnableAccountSdkLog;

    @SettingsDesc("播控和垂类展示")
    public IntItem mEnableAddFamiliarDisplay;

    @SettingsDesc("加入常看贴纸展示")
    public IntItem mEnableAddFamiliarLayer;

    @SettingsDesc("使能在展示领券面板时调整券列表的轮训时间")
    public IntItem mEnableAdjustPollTimeInCouponList;

    @SettingsDesc("是否启用领取弹窗展现动画")
    public IntItem mEnableApplyWindowAnim;

    public IntItem mEnableAudioTrackBuffer;

    public IntItem mEnableAuthorDisplay;

    @SettingsDesc("作者页加入常看入口展现")
    public IntItem mEnableAuthorPageFamiliar;

    /**
     * This is one of only two BooleanItem switches here; the rest are IntItem values, so this one
     * is not read as a number.
     */
    @SettingsDesc("百视通埋点开关")
    public BooleanItem mEnableBestvLog;

    @SettingsDesc("点播预加载Buffer控制")
    public IntItem mEnableBufferPreload;

    @SettingsDesc("投屏是否启用播放过程中的自动降档")
    public IntItem mEnableCastPlayingDowngrade;

    @SettingsDesc("投屏是否启用播放过程中的自动升档")
    public IntItem mEnableCastPlayingUpgrade;

    @SettingsDesc("投屏是否启用起播过程中的自动降档(包括由此引起的降档补偿)")
    public IntItem mEnableCastStartPlayDowngrade;

    @SettingsDesc("是否展示居中播放器block")
    public IntItem mEnableCenterPlayerBlock;

    @SettingsDesc("是否启动商品抖音码")
    public IntItem mEnableCommodityDouyinCode;

    @SettingsDesc("券弹窗开关")
    public IntItem mEnableCouponDialog;

    @SettingsDesc("券弹窗lottie开关")
    public IntItem mEnableCouponDialogLottie;

    @SettingsDesc("是否将正在讲解中商品放在首位")
    public IntItem mEnableCurrentPromotionInTop;

    @SettingsDesc("字体加载缓存")
    public IntItem mEnableCustomFontCache;

    public IntItem mEnableDDCThrashAnim;

    @SettingsDesc("控制动画跳动")
    public IntItem mEnableDance;

    @SettingsDesc("是否优化默认线程池")
    public IntItem mEnableDefaultNormalThread;

    @SettingsDesc("是否延迟一体化播控Layer初始化（优化）")
    public IntItem mEnableDelayControlLayerInit;

    @SettingsDesc("是否允许上报设备评分相关埋点")
    public IntItem mEnableDeviceRatingEvent;

    @SettingsDesc("是否上报设备性能评分")
    public IntItem mEnableDeviceScore;

    @SettingsDesc("是否启用节点优选模块")
    public IntItem mEnableDnsOptimize;

    /**
     * This is a timing variant of mEnableDnsOptimize: it sets whether the module starts as soon as
     * the cast plugin has loaded.
     */
    @SettingsDesc("插件加载完成后是否立即启用节点优选模块")
    public IntItem mEnableDnsOptimizeOnCastPluginLoaded;

    @SettingsDesc("是否展示冬奥block")
    public IntItem mEnableDongaoBlock;

    @SettingsDesc("电商直播内流布局优化")
    public IntItem mEnableECLiveInnerStreamLayoutOpt;

    @SettingsDesc
    public IntItem mEnableECLiveNewUIPerformance;

    @SettingsDesc("是否使用电商直播心跳埋点上报")
    public IntItem mEnableECOneMin;

    @SettingsDesc("电商直播内商品是否展示圆形qrCode")
    public IntItem mEnableEcLiveShowRoundQrCode;

    @SettingsDesc("使用ecom转短链开关")
    public IntItem mEnableEcomShortUrl;

    @SettingsDesc("电商直播间是否允许展示高斯模糊的封面来防止拉伸问题")
    public IntItem mEnableEcommerceBannerShowBlurFakeCover;

    @SettingsDesc("是否展示电商block-订单-卡券-客服")
    public IntItem mEnableEcommerceBlock;

    @SettingsDesc("电商直播外流是否启用呼吸动画")
    public IntItem mEnableEcommerceBreathAnim;

    @SettingsDesc("是否开启直播间关停状态缓存")
    public IntItem mEnableEcommerceCloseCache;

    /**
     * Decides whether close-status requests keep running once a room has gone offline.
     */
    @SettingsDesc("直播间关停以后，是否还继续请求接口")
    public IntItem mEnableEcommerceCloseCheckAfterOffline;

    /**
     * Off by default per its description. When on, the close-status request runs before every live
     * start.
     */
    @SettingsDesc("是否在每次起播之前，都请求关停接口，默认关闭")
    public IntItem mEnableEcommerceCloseCheckBeforeLivePlay;

    @SettingsDesc("电商直播外流是否启用转场动画")
    public IntItem mEnableEcommerceEnterRoomAnim;

    @SettingsDesc("直播轮询关停请求开关")
    public IntItem mEnableEcommerceForceClosePolling;

    @SettingsDesc("电商直播内流是否启用动画")
    public IntItem mEnableEcommerceInnerStreamAnim;

    /**
     * Per its description, turning this on still parses the layer data but does not show the
     * e-commerce floating layer style.
     */
    @SettingsDesc("是否启用电商直播浮层（会解析，但不会展示电商浮层样式）")
    public IntItem mEnableEcommerceLayer;

    @SettingsDesc("商品卡布局优化")
    public IntItem mEnableEcommerceLayoutOpt;

    @SettingsDesc("电商直播外流是否启用预览卡片动画")
    public IntItem mEnableEcommercePreviewCardAnim;

    @SettingsDesc("是否展示电商直播商品列表")
    public IntItem mEnableEcommerceRecyclerView;

    @SettingsDesc("是否在电商直播间显示观看人数")
    public IntItem mEnableEcommerceWatchingCount;

    @SettingsDesc("是否启用红包、卡券外流提示的lottie动效")
    public IntItem mEnableEnterRoomHintViewAnim;

    @SettingsDesc("是否解析feed流内的电商广告")
    public IntItem mEnableFeedEcommerceAd;

    @SettingsDesc("开启首个视频图预加载")
    public IntItem mEnableFirstCoverPreload;

    @SettingsDesc("直播Cell封面是否启用高斯模糊")
    public IntItem mEnableGaussImageCover;

    @SettingsDesc("高斯模糊优化开关")
    public IntItem mEnableGaussImageOpt;

    @SettingsDesc("热点抖音水印浮层是否允许自动隐藏")
    public IntItem mEnableHotRightBottomLayerAutoDismiss;

    @SettingsDesc("是否开启热点频道预加载")
    public IntItem mEnableHotSceneBufferPreload;

    @SettingsDesc("是否展示热点频道新ui")
    public IntItem mEnableHotTopicNewUI;

    @SettingsDesc("是否允许沉浸式改版")
    public IntItem mEnableImmersiveRefactor;

    @SettingsDesc("是否在直播内流显示直播间信息")
    public IntItem mEnableInnerStreamRoomInfo;

    /**
     * Despite the Enable prefix, the description makes this a device-score threshold, not an
     * on/off switch. Below it, like, room-entry and gift messages are not parsed.
     */
    @SettingsDesc("如果设备评分小于这个阈值则 禁止解析 点赞、进房、礼物三种消息类型")
    public IntItem mEnableInteractionMessageDeviceScore;

    /**
     * Per its description, this also decides whether the purchase plugin is initialised, not only
     * whether payment is offered.
     */
    @SettingsDesc("是否支持IPTV付费,是否初始化付费插件")
    public BooleanItem mEnableIptvPurchase;

    @SettingsDesc("是否使用Fresco内置的高斯模糊方案")
    public IntItem mEnableIterativeBoxBlurPostProcessor;

    public IntItem mEnableKzpLayer;

    @SettingsDesc("是否启用横屏直播清晰度记忆")
    public IntItem mEnableLandLiveResolutionMemory;

    @SettingsDesc("延迟seek")
    public IntItem mEnableLazySeek;

    @SettingsDesc("推荐首位直播广告开关")
    public IntItem mEnableLiveAd;

    @SettingsDesc("是否展示直播间无账号领券面板动画")
    public IntItem mEnableLiveApplyCouponLayoutAnim;

    @SettingsDesc("直播抖音绑定二维码是否添加logo")
    public IntItem mEnableLiveBindDyLogo;

    @SettingsDesc("搜索直播间是否展示右上角动画")
    public IntItem mEnableLiveCornerLottieDisplay;
}
