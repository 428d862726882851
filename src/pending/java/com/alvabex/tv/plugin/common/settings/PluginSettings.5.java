package com.alvabex.tv.plugin.common.settings;

import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.LongItem;
import com.alvabex.storage.sp.item.StringItem;
import com.alvabex.storage.sp.item.StringSetItem;
import com.alvabex.storage.sp.util.SettingsDesc;

// Settings fields for landscape video, live streaming, launch optimisation, long video and Lynx options.
public final class PluginSettings extends BaseSettings {

    @SettingsDesc("横屏普通直播默认起播清晰度")
    public StringItem mLandNormalLiveDefaultQuality;

    public IntItem mLandVideo1080pPlusEnable;

    public IntItem mLandVideo18OwnerPlayerEnable;

    public IntItem mLandVideoOSPlayerButtonVisible;

    public IntItem mLandVideoOSPlayerEnable;

    public IntItem mLandVideoSoftDecodeEnable;

    /**
     * When on, the landscape H.265 configuration is used in place of the portrait one.
     */
    @SettingsDesc("是否用横版视频的265配置来代替竖版视频配置")
    public IntItem mLandVideoH265EnableReplacePortVideo;

    /**
     * This works the same way for soft decoding: the landscape switch stands in for the portrait
     * switch.
     */
    @SettingsDesc("横版软解码开关代替竖版软解码")
    public IntItem mLandVideoSoftDecodeReplacePortVideo;

    /**
     * The description defines only two values: 0, where the system player does not default to
     * H.264, and 1, where it does.
     */
    @SettingsDesc("系统播放器默认使用264,0:不默认使用264,1:默认使用264")
    public IntItem mLandSystemVideoForce264;

    @SettingsDesc("系统播放器是否支持265")
    public IntItem mLandSystemVideoH265Enable;

    @SettingsDesc("横版视频支持265")
    public IntItem mLandVideoH265Enable;

    @SettingsDesc("横版4K开关")
    public IntItem mLandVideo4K30Enable;

    /**
     * This controls whether devices on the 4K whitelist are also treated as H.265-capable.
     */
    @SettingsDesc("4k白名单列表中的设备是否也认为支持265")
    public IntItem mLandVideoH265EnableWith4KEnable;

    @SettingsDesc("启动过程体验优化策略")
    public IntItem mLaunchOptStrategy;

    @SettingsDesc("启动后顶部频道消失策略优化")
    public IntItem mLaunchTopDismissStrategy;

    @SettingsDesc("是否启用启动加速的优化")
    public IntItem mLaunchVideoContextViewOpt;

    @SettingsDesc("启动优化延迟更新用户信息")
    public IntItem mLaunchLogicUserOpt;

    @SettingsDesc("Layer优化开关")
    public IntItem mLayerOpt;

    @SettingsDesc("layer延迟初始化优化2")
    public IntItem mLayerOpt2;

    @SettingsDesc("启动开播优化")
    public IntItem mLaunchPlayOpt;

    @SettingsDesc("垂类频道新交互样式 - 左侧列表获焦播放对应视频")
    public IntItem mListCategoryInteractNewStyle;

    @SettingsDesc("千川广告默认启播清晰度开关")
    public IntItem mLiveAdVideoResolutionEnable;

    @SettingsDesc("直播总是根据videoSizeChange调整大小")
    public IntItem mLiveAlwaysResize;

    @SettingsDesc("直播领券面板新UI顶部提示文案")
    public StringItem mLiveApplyCouponLayoutTopHint;

    @SettingsDesc("直播MediaCodec异步开关")
    public IntItem mLiveAsyncMediaCodec;

    /**
     * This is the delay before the recommend channel auto-slides on after a live stream ends.
     */
    @SettingsDesc("推荐频道直播结束后自动slide的时间")
    public LongItem mLiveAutoNextTime;

    @SettingsDesc("直播间封面高斯模糊")
    public IntItem mLiveBlurRadius;

    @SettingsDesc("Live Cell左下角标签")
    public IntItem mLiveCellBottomLeftLabel;

    @SettingsDesc("直播降read线程负载")
    public IntItem mLiveChangeBufferSpeed;

    @SettingsDesc("直播硬解丢帧")
    public IntItem mLiveCodecFramesDrop;

    @SettingsDesc("搜素直播间右上角两字文案")
    public StringItem mLiveCornerLabel;

    @SettingsDesc("直播券唤起绑定抖音面板底部提示文案")
    public StringItem mLiveCouponBindDyLayoutBottomHint;

    @SettingsDesc("直播券唤起绑定抖音面板提示文案")
    public StringItem mLiveCouponBindDyLayoutText;

    @SettingsDesc("直播券弹窗领券后展示时长")
    public IntItem mLiveCouponDialogAppliedShowTime;

    @SettingsDesc("直播券唤起登录面板底部提示文案")
    public StringItem mLiveCouponLoginLayoutBottomHint;

    @SettingsDesc("直播券唤起登录面板提示文案")
    public StringItem mLiveCouponLoginLayoutText;

    @SettingsDesc("直播间券样式")
    public IntItem mLiveCouponStyle;

    @SettingsDesc("直播商列旁券提示")
    public StringItem mLiveCouponTopTipText;

    @SettingsDesc("直播SDK启动时初始化")
    public IntItem mLiveDelayInit;

    @SettingsDesc("直播相关api屏蔽上报")
    public IntItem mLiveDisableApiMonitor;

    /**
     * This is one of the two conditions for the hardware-decode frame dropping switched by
     * mLiveCodecFramesDrop. It applies while audio and video are out of sync.
     */
    @SettingsDesc("直播硬解丢帧-当音画不同步时")
    public IntItem mLiveDropWhenAVOutSyncing;

    /**
     * This is the other drop condition. It applies while video rendering is already in a dropping
     * state.
     */
    @SettingsDesc("直播硬解丢帧-当视频渲染是丢帧状态时")
    public IntItem mLiveDropWhenVoIsInDropsSate;

    @SettingsDesc("电商信息更新间隔")
    public LongItem mLiveEcommerceUpdateInterval;

    @SettingsDesc("直播增大AudioTraceBufferSize")
    public IntItem mLiveEnlargeAudioTrackBufferSize;

    @SettingsDesc("直播图片替换域名开关")
    public IntItem mLiveImageUrlReplace;

    @SettingsDesc("直播内流是否使用Stream接口")
    public IntItem mLiveInnerUseStream;

    @SettingsDesc("媒体直播间layer消失时间")
    public LongItem mLiveLayerDismissTime;

    @SettingsDesc("直播商列旁券领取限制文案")
    public StringItem mLiveLeftBottomCouponLimitText;

    @SettingsDesc("直播商列旁券主标题文案")
    public StringItem mLiveLeftBottomCouponTitle;

    @SettingsDesc("直播是否展示右下角来自抖音logo")
    public IntItem mLiveLogoFromDyCorner;

    @SettingsDesc("audiotrack max buffersize")
    public IntItem mLiveMaxAudioTrackDurationUs;

    @SettingsDesc("直播间消息轮训间隔")
    public IntItem mLiveMessageInterval;

    @SettingsDesc("audiotrack min buffersize")
    public IntItem mLiveMinAudioTrackDurationUs;

    /**
     * This enables falling back to NativeRender when live hardware decoding fails.
     */
    @SettingsDesc("直播硬解失败回退NativeRender")
    public IntItem mLiveNativeRender;

    @SettingsDesc("非电商直播是否屏蔽消息")
    public IntItem mLiveNeverFetchMessage;

    /**
     * The live play-strategy parameters are carried as one string, not as separate items.
     */
    @SettingsDesc("直播播放策略参数")
    public StringItem mLivePlayStrategyConfig;

    @SettingsDesc("prepared之后添加直播SurfaceView")
    public IntItem mLivePlayerAttachSurfaceViewAfterPrepared;

    @SettingsDesc("直播软解开关")
    public IntItem mLivePlayerSoftDecode;

    @SettingsDesc("直播线程优先级")
    public IntItem mLivePlayerThreadPriority;

    /**
     * The description says the live-room corner label is not shown when the delivered text is
     * empty, so an empty string here means "hidden", not "missing".
     */
    @SettingsDesc("直播间角标文案，下发为空时不展示")
    public StringItem mLivePlayingText;

    /**
     * This is the buffer threshold used with mLiveChangeBufferSpeed to lower the read thread's
     * load.
     */
    @SettingsDesc("直播降read线程负载buffer阈值")
    public IntItem mLiveRecBufferThresh;

    @SettingsDesc("直播是否启用上报线程优化")
    public IntItem mLiveReportThreadOpt;

    @SettingsDesc("直播是否请求进房接口")
    public IntItem mLiveRequestEnterRoom;

    /**
     * The unit is milliseconds, per the description. This is the polling period for retrying a
     * coupon or red-packet claim after the request fails.
     */
    @SettingsDesc("领取直播券/红包请求失败后的轮询请求频率（单位ms)")
    public LongItem mLiveRequestFailPollingTime;

    @SettingsDesc("直播间人数变化间隔")
    public LongItem mLiveRoomUserUpdateInterval;

    @SettingsDesc("直播mediacodec单实例")
    public IntItem mLiveSingleMediacodec;

    @SettingsDesc("直播起播音画同步")
    public IntItem mLiveStartPlaySync;

    @SettingsDesc("搜素直播间未下发title时的文案")
    public StringItem mLiveTitle;

    @SettingsDesc("直播使用TextureView")
    public IntItem mLiveUseTextureView;

    @SettingsDesc("长视频引导Tips提示")
    public StringItem mLvDefaultGuideTips;

    // region 长视频设置
    public IntItem mLongVideoEnableAsyncPlayer;
    // 长视频默认标签页
    @SettingsDesc("长视频筛选页默认Tab名称")
    public StringItem mLvDefaultCategoryName;

    /**
     * This sets how many items ahead a load-more is triggered.
     */
    @SettingsDesc("loadmore提前量个数控制")
    public IntItem mLoadMorePreNum;

    @SettingsDesc("长视频VideoModel超时时长")
    public IntItem mLongVideoModelValidTime;

    public IntItem mLongVideoHLSEnable;
    public IntItem mLongVideoEncryptHLSEnable;

    public IntItem mLocalOpenLowerDevice;

    public IntItem mLongVideoReplayFromStartTime;
    @SettingsDesc("长视频网络分级上报采样间隔")
    public IntItem mLongVideoNetLevelSampleInterval;
    @SettingsDesc("支持长视频强插到推荐的渠道")
    public StringItem mLongInRecommChannel;
    @SettingsDesc("长视频频道的直播是否展示主播信息")
    public IntItem mLvTopLiveInfo;
    @SettingsDesc("长视频频道的直播是否展示观看人数")
    public IntItem mLvTopLiveUserCount;

    public IntItem mLongVideoDowngradeResolutionEnable;
    public IntItem mLongVideoDowngradePlayingBufferNum;
    public IntItem mLongVideoDowngradePlayingBufferTime;
    public IntItem mLongVideoDowngradeBufferPeriod;
    public IntItem mLongVideoDowngradePlayStartBufferTime;
    public StringItem mLongVideoReportReason;

    @SettingsDesc("长视频cdn类型开关")
    public IntItem mLongVideoDataLoaderCDNType;
    @SettingsDesc("是否开启劫持检测")
    public IntItem mLongVideoDashHiJack;
    public IntItem mLongVideoDashSkipStreamInfo;
    public IntItem mLongVideoDashAudioRangeSize;
    public IntItem mLongVideoDashVideoRangeSize;
    public IntItem mLongVideoCanConfigDash;
    /**
     * When enabled, long-video preloading starts from a specified time point.
     */
    @SettingsDesc("长视频预加载优化-从指定时间点预加载")
    public IntItem mLongVideoPreloadOpt;

    @SettingsDesc("长视频启用数据模块开关")
    public IntItem mLongVideoDataLoaderEnable;
    @SettingsDesc("抽奖商品不支持购买文案")
    public StringItem mLotteryItemBigCardDesc;
    @SettingsDesc("dash音频range时长")
    public IntItem mLongVideoDashAudioRangeTime;
    @SettingsDesc("dash视频range时长")
    public IntItem mLongVideoDashVideoRangeTime;
    @SettingsDesc("dash的range mode")
    public IntItem mLongVideoDashRangeMode;
    /**
     * This selects the main DNS type used when retrying after hijack detection, which is switched
     * by mLongVideoDashHiJack.
     */
    @SettingsDesc("劫持重试main dns类型")
    public IntItem mLongVideoDashHiJackMainDNSType;
    /**
     * This selects the backup DNS type for the same hijack retry.
     */
    @SettingsDesc("劫持重试backup dns类型")
    public IntItem mLongVideoDashHiJackBackupDNSType;
    @SettingsDesc("dash打开超时配置")
    public IntItem mLongVideoDashEnableOpenTimeout;

    @SettingsDesc("dash io读取模式")
    public IntItem mLongVideoDashReadMode;
    // endregion

    // 是否在插件内开启低优任务优化
    @SettingsDesc("是否在插件内开启低优任务优化")
    public IntItem mLowPriorityOpt;

    public IntItem mLaunchMessageScheduler;

    public IntItem mLowDeviceCpuCount;

    public IntItem mLowDeviceMemorySize;

    public IntItem mLottieOpt;

    // region 长连接配置项
    // 长连接总开关，ByteSync + Frontier
    @SettingsDesc("长连接总开关，ByteSync + Frontier")
    public IntItem mLongConnectionEnable;

    // 临时，长连接不同策略实验开关
    @SettingsDesc("临时,长连接不同策略实验开关https://wiki.example/doc")
    public IntItem mLongConnectionCategory;
    // endregion

    // 二维码登录优化，业务开关
    @SettingsDesc("二维码登录优化，业务开关")
    public IntItem mLongConnectionQRCodeLoginEnable;

    // 二维码登录，长连接优化后的轮询间隔，默认5000
    @SettingsDesc("二维码登录，长连接优化后的轮询间隔，默认5000")
    public IntItem mLongConnectionQRCodePollingInterval;

    @SettingsDesc("登录sticker卡片文案")
    public StringItem mLoginStickerHint;
    /**
     * The unit is seconds, per the description. The notice-shaped panel's time below uses the same
     * unit.
     */
    @SettingsDesc("sticker形态的登录引导面板允许展示多久,单位s")
    public IntItem mLoginStickerShowTime;
    @SettingsDesc("notice形态的登录引导面板允许展示多久,单位s")
    public IntItem mLoginShapeNoticeShowTime;
    @SettingsDesc("notice形态的登录引导面板icon的url")
    public StringItem mLoginShapeNoticeIconUrl;
    @SettingsDesc("是否允许开启登录引导")
    public IntItem mLoginGuideEnable;

    /**
     * This is the only set-valued item in this class. It holds the prefixes used to match Lynx
     * Gecko resources.
     */
    @SettingsDesc("Lynx Gecko资源匹配前缀")
    public StringSetItem mLynxGeckoPrefixList;
    @SettingsDesc("是否开启lynx异步初始化")
    public IntItem mLynxPluginInitAsync;
    @SettingsDesc("开启lynx插件预热的延时时间")
    public IntItem mLynxPluginPreloadDelayInitTime;
    @SettingsDesc("是否开启TTnet进行res下载")
    public IntItem mLynxEnableTTNetDownload;
    /**
     * This is passed through to the Lynx front end as is.
     */
    @SettingsDesc("lynx透穿给前端的setting配置")
    public StringItem mLynxControlSettings;
    @SettingsDesc("是否开启Lynx页面VideoShop")
    public IntItem mLynxEnableVideoShop;
}
