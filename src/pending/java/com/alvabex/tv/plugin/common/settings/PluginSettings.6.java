package com.alvabex.tv.plugin.common.settings;

import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.LongItem;
import com.alvabex.storage.sp.item.NestedItem;
import com.alvabex.storage.sp.item.StringItem;
import com.alvabex.storage.sp.util.SettingsDesc;

public final class PluginSettings extends BaseSettings {

	@SettingsDesc("开启存储模块后网络下载loader转buffer的大小")
	public IntItem mSTORingBufferSize;

	/**
	 * Pairs with mSTOIOWriteLimitTH2. Writes are not limited below this value, and disk writes are
	 * disabled above TH2. A TH1 set above TH2 would make the two described bands overlap.
	 */
	@SettingsDesc("开启存储模块IO写入控制策略：低于该值不限制写入")
	public IntItem mSTOIOWriteLimitTH1;

	@SettingsDesc("开启存储模块IO写入控制策略：高于该值禁用磁盘写入")
	public IntItem mSTOIOWriteLimitTH2;

	@SettingsDesc("开启存储模块，超过此时间无播放任务释放缓存buffer")
	public IntItem mSTOMaxIdleTimeSec;

	/**
	 * The LS and NM suffixes split the download-ahead window by mode: local-server here,
	 * native-mdl in mSTOPlayDLDWinSizeNM.
	 */
	@SettingsDesc("local-server模式播放任务下载可以超出播放器读取的位置大小")
	public IntItem mSTOPlayDLDWinSizeLS;

	@SettingsDesc("native-mdl模式下播放任务下载可以超出播放器读取的位置大小")
	public IntItem mSTOPlayDLDWinSizeNM;

	@SettingsDesc("遥控器样式")
	public StringItem mRemoteControlConfig;

	@SettingsDesc("是否启用在插件侧预加载在首页封面图")
	public IntItem mPreloadCoverOnPlugin;

	public IntItem mPreloadFeedDataEnable;

	@SettingsDesc("是否启用预加载首页数据")
	public IntItem mPreloadImmersiveDataEnable;

	public IntItem mPreloadImmersiveVideoEnable;

	@SettingsDesc("提前加载Gson Adapter")
	public IntItem mPreloadGsonAdapter;

	@SettingsDesc("预加载Class")
	public IntItem mPreloadOpt;

	public IntItem mPreloadResCleanEnable;

	@SettingsDesc("是否在插件内进行重新加载")
	public IntItem mPreloadRetry;

	@SettingsDesc("预取挽留弹窗的策略")
	public IntItem mPreloadExitDialogStrategy;

	@SettingsDesc("预取挽留弹窗的时间")
	public IntItem mPreloadExitDialogTime;


	@SettingsDesc("是否使用videoModel下发的精准预加载大小")
	public IntItem mPreloadVideoModelWithPacketOffset;

	/**
	 * This is a separate item from mPreloadVideoModelWithPacketOffset, and nothing in this class
	 * links the two.
	 */
	@SettingsDesc("是否使用videoModel下发的精准预加载大小 new")
	public IntItem mPreloadVideoModelWithPacketOffsetNew;

	@SettingsDesc("是否启用预加载宿主异常兜底")
	public IntItem mPreloadFallback;

	@SettingsDesc("二维码描述文案是否使用FakeBoldSpan")
	public IntItem mQrCodeDescUseFakeBoldSpan;

	@SettingsDesc("千川电商大卡新样式二维码文案")
	public StringItem mQCNewStyleQRCodeDesc;

	@SettingsDesc("千川电商大卡新样式4567二维码文案")
	public StringItem mQCStyle4567QRCodeDesc;

	/**
	 * The description names a default of 3, but this class sets no default for this item or any
	 * other.
	 */
	@SettingsDesc("有网的情况下，登录二维码的最大重试次数，默认3")
	public IntItem mQRCodeMaxRetryTimes;

	/**
	 * 千川直播广告字样
	 */
	@SettingsDesc("千川直播广告主头像上的文字")
	public StringItem mQianChuanLiveTag;

	/**
	 * 千川直播广告进入直播间的提示
	 */
	@SettingsDesc("千川直播广告进入直播间的提示")
	public StringItem mQianchuanEnterLiveRoomHint;

	/**
	 * Unlike the neighbouring delay items, this is a LongItem, and its description gives no unit.
	 */
	@SettingsDesc("千川短视频广告展示讲解卡的时间")
	public LongItem mQianchuanShowCardDelayTime;

	@SettingsDesc("小视频频道是否展示千川短视频广告")
	public IntItem mQianchuanSmallVideoAd;

	@SettingsDesc("千川短视频广告封面图是否强制使用https")
	public IntItem mQianchuanSmallVideoAdForceHttpsCover;

	@SettingsDesc("旋转屏是否展示千川短视频广告")
	public IntItem mQianchuanSmallVideoAdOnRotateScreenScene;

	@SettingsDesc("小视频频道是否展示千川直播电商广告")
	public IntItem mQianchuanSmallVideoLiveAd;

	@SettingsDesc("旋转屏是否展示千川短视频广告")
	public IntItem mQianchuanSmallVideoLiveAdOnRotateScreenScene;

	public IntItem mReduceLayoutHierarchyEnabled;

	/**
	 * 快速切换视频
	 */
	@SettingsDesc("快速切换视频")
	public IntItem mQuickSwitchVideo;

	public LongItem mQuickFeedbackMenuGap;


	public IntItem mQueryAdaptivePlayback;

	@SettingsDesc("是否需要需要刷新surface")
	public IntItem mRefreshSurface;

	@SettingsDesc("点击直播重试按钮是否重新加载直播间数据")
	public IntItem mRefreshLiveDataWhenFailed;

	public NestedItem mScreenGuideConfig;

	/**
	 * The value is in milliseconds, per its description.
	 */
	@SettingsDesc("从下发的水位开始改变读取数据的速度，单位ms")
	public IntItem mRecBufferThresh;

	@SettingsDesc("视频播放X秒后，请求首页搜索入口框词")
	public IntItem mRequestRecommendSearchWordDelayTime;

	public IntItem mQualityFrescoCacheCleanOpt;

	public IntItem mScanWalkFixEnabledX;

	@SettingsDesc("电商promotionList接口，首刷时向前preload几个")
	public IntItem mPromotionListPreloadNum;

	@SettingsDesc("预渲染engine是否设置Surface")
	public IntItem mPrepareSetSurface;

	@SettingsDesc("启动反转实验开关")
	public IntItem mReverseLaunch;

	@SettingsDesc("启动反转实验延迟时间开关")
	public IntItem mReverseLaunchTime;


	public IntItem mQualityLaunchScopeOpt;

	public IntItem mQualityLaunchTeenOpt;

	public IntItem mQualityLaunchVipOpt;

	public IntItem mQualityCategoryOpt;

	public IntItem mQualityInnerCategoryOpt;

	@SettingsDesc("分辨率继承优化")
	public IntItem mResolutionInherit;

	/**
	 * 非ABR升档
	 */
	@SettingsDesc("非ABR升档")
	public IntItem mResolutionUpgradeEnable;

	/**
	 * This item and the two below tune the non-ABR upgrade that mResolutionUpgradeEnable switches.
	 * Their descriptions give no units.
	 */
	@SettingsDesc("非ABR升档-连续升档最小时间间隔")
	public IntItem mResolutionUpgradeMinInterval;

	@SettingsDesc("非ABR升档-播放时长统计周期内的卡顿阈值")
	public IntItem mResolutionUpgradeJankThreshold;

	@SettingsDesc("非ABR升档-播放时长统计周期")
	public IntItem mResolutionUpgradePlayTimeDuration;

	/**
	 * 挽留弹窗按返回键时候显示和响应back事件的间隔
	 */
	@SettingsDesc("挽留弹窗按返回键时候显示和响应back事件的间隔")
	public IntItem mRetainDialogBackGapTime;

	/**
	 * 电商新UI是否允许出现券相关内容，目前只支持券直塞
	 */
	@SettingsDesc("电商新UI是否允许出现券相关内容，目前只支持券直塞")
	public IntItem mRetainDialogEnable;

	/**
	 * Only 1 (dialog) and 2 (sticker) have a described meaning. Other values are undefined.
	 */
	@SettingsDesc("激励广告老用户展示类型，1为弹窗；2为贴纸")
	public IntItem mRadicalIncentiveOldType;

	public IntItem mResetAnimatorDurationScaleEnabled;

	/**
	 * 新变老弹窗强制展示-方便测试
	 */
	@SettingsDesc("激励广告新变老弹窗强制展示-方便测试")
	public IntItem mRadicalIncentiveNewToOldForceShow;


	/**
	 * 会员过期弹窗强制展示-方便测试
	 */
	@SettingsDesc("激励广告会员过期弹窗强制展示-方便测试")
	public IntItem mRadicalIncentiveVipForceShow;

	/**
	 * 激励广告2.0轮询时间,单位：秒
	 */
	@SettingsDesc("激励广告2.0轮询时间,单位：秒")
	public IntItem mRadicalIncentiveDelayTime;

	/**
	 * 激励广告2.0总开关，默认开启，回退用
	 */
	@SettingsDesc("激励广告2.0总开关，默认开启，回退用")
	public IntItem mRadicalIncentiveEnable;

	/**
	 * 激励广告老用户弹窗展示x次后展示贴纸
	 */
	@SettingsDesc("激励广告老用户弹窗展示x次后展示贴纸")
	public IntItem mRadicalIncentiveOldTimes;

	/**
	 * 是否尝试重新创建codec而不是降级软解码
	 */
	@SettingsDesc("是否尝试重新创建codec而不是降级软解码")
	public IntItem mRecreateMediacodec;

	@SettingsDesc("是否重置surfaceholder")
	public IntItem mResetSurfaceHolder;

	@SettingsDesc("货架商品详情页主图高斯模糊radius值")
	public IntItem mProductDetailCoverGaussRadius;

	@SettingsDesc("货架商品详情页主图高斯模糊缩放比例")
	public IntItem mProductDetailCoverGaussScale;

	@SettingsDesc("货架商详扫码提示文案")
	public StringItem mProductDetailScanHintText;

	@SettingsDesc("商详权益信息文案")
	public StringItem mProductRightsInfoText;

	@SettingsDesc("付费长视频末尾贴纸的倒计时文案")
	public StringItem mPurchaseEpisodeCountDownText;

	/**
	 * This is an int of milliseconds, so it tops out at 2,147,483,647 ms, about 24.8 days.
	 */
	@SettingsDesc("付费长视频末尾贴纸的倒计时起始时长-单位(毫秒)")
	public IntItem mPurchaseEpisodeCountDownTime;

	@SettingsDesc("单点付费长视频末尾贴纸的文案")
	public StringItem mPurchaseEpisodePayText;

	@SettingsDesc("VIP付费长视频末尾贴纸的文案")
	public StringItem mPurchaseEpisodeVIPText;

	@SettingsDesc("付费贴纸形态")
	public IntItem mPurchaseGuideValue;

	@SettingsDesc("付费页面的lynx schema")
	public StringItem mPurchaseLynxSchema;

	/**
	 * Only 0 (input box) and 1 (first suggestion) are described.
	 */
	@SettingsDesc("首页搜索入口有框词时，进入搜索页后框词放置位置，0:放置在输入框，1:强插在猜搜词首位")
	public IntItem mRecommendSearchWordDefaultPosition;

	/**
	 * Only 0 and 1 are described. With 1, if no after-watch word exists, the personalised word is
	 * shown.
	 */
	@SettingsDesc("视频播放xs后，请求搜索词策略开关，0:请求个性化词，1:优先请求看后搜词，无看后搜词展示个性化词")
	public IntItem mRecommendWordTypeAfterVideoPlay;

	/**
	 * 沉浸式频道上报直播的impression埋点
	 */
	@SettingsDesc("沉浸式频道上报直播的impression埋点")
	public IntItem mReportLiveImpressionInImmersivePage;

	/**
	 * 针对推荐频道去掉HotTopicEmptyLayer
	 */
	@SettingsDesc("针对推荐频道去掉HotTopicEmptyLayer")
	public IntItem mRemoveHotTopicEmptyLayer4ImmersiveSVPageScene;

	/**
	 * HomeActivity在onStop时是否需要finishActivity
	 */
	@SettingsDesc("HomeActivity在onStop时是否需要finishActivity")
	public IntItem mPrivacySettingsOK;

	/**
	 * The described values run from 0 to 5, one per button.
	 */
	@SettingsDesc("垂类播放器下方自动获取焦点的按钮：0：全部作品，1 看正片 2 看合集 3 加入常看 4 点赞 5 收藏 ")
	public IntItem mSVSceneGainFocusBtn;

	/**
	 * SaveRC异步保存
	 */
	@SettingsDesc("是否异步保存播放记录")
	public IntItem mSaveRCAsync;

	/**
	 * 关于我的页面产品信息描述
	 */
	@SettingsDesc("关于我的页面产品信息描述")
	public StringItem mSceneAboutUsProductDesc;

	@SettingsDesc("scene退出的动画")
	public IntItem mScenePopAnimEnable;

	public IntItem mScrollCount;

	@SettingsDesc("强效果气泡停留时长")
	public IntItem mSEBubbleStayInterval;

	@SettingsDesc("强效果气泡更新间隔")
	public IntItem mSEBubbleUpdateInterval;

	@SettingsDesc("搜索中间页展示列数")
	public IntItem mSearchHotLayoutColNum;

	@SettingsDesc("搜索中间页搜你想搜展示行数")
	public IntItem mSearchHotLayoutGussRowNum;

	@SettingsDesc("搜索中间页-搜索历史-按钮样式-展示行数")
	public IntItem mSearchHotLayoutHisFlRowNum;

	@SettingsDesc("搜索中间页-搜索历史-标签样式-展示行数")
	public IntItem mSearchHotLayoutHisLabelRowNum;

	/**
	 * 0 selects the label style and 1 the button style. That choice picks which of the two
	 * row-count items above applies.
	 */
	@SettingsDesc("搜索中间页历史样式开关，0为默认标签样式，1为按钮样式")
	public IntItem mSearchHotLayoutHisStyle;

	/**
	 * Only 0 (hidden) and 1 (shown) are described.
	 */
	@SettingsDesc("搜索中间页-跳转完整榜单按钮，0不展示，1展示")
	public IntItem mSearchHotLayoutShowJumpBtn;

	@SettingsDesc("是否开启搜索键盘优化")
	public IntItem mSearchKeyboardOpt;

}
