/*
 * Turns four kinds of ad payload (two front-patch beans, a special-shape bean and a nullable
 * non-standard sub-ad) into one flat set of lifecycle, click, tracking and product fields. Each
 * secondary constructor copies what its source provides and leaves the other fields at their
 * defaults. Most properties have private setters, and only the constructors assign them;
 * displayTime, targetUrl and selected stay writable from outside. For old-style front-patch ads,
 * appendParams rebuilds the landing URL using adId and logExtra, so both are assigned before
 * targetUrl is computed. A non-empty openUrl at the end of a front-patch constructor makes the ad
 * clickable and new-style, with no popup.
 */
package com.alvabex.tv.plugin.ad.info

import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.ad.model.AdImage
import com.alvabex.tv.plugin.ad.frontpatch.bean.FrontPatchAd
import com.alvabex.tv.plugin.ad.longvideo.frontpatch.model.FrontPatchAd2
import com.alvabex.tv.plugin.ad.specialshape.data.SpecialShapeAdResponse
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean
import com.ss.android.common.applog.AppLog

/**
 * 统一广告信息类
 * 可以根据信息流数据和里面的子数据类型，解析出广告的各种信息
 */
class UnifiedAdInfo {

    // --- 生命周期相关信息 ----------------------------------------------------------------------
    var displayTime: Int = 0 // 广告显示的持续时间(s)
    /**
     * Each front-patch constructor copies this from the video's effective play time. The
     * special-shape constructor fixes it at 5.
     */
    var videoDuration: Int = 0 // 视频广告时长(s)
        private set
    var hasLabel: Boolean = false // 广告是否展示广告标签
        private set
    var labelText: String? = null // 广告类型标签文案
        private set
    var enableSkipTime: Int = 0 // 允许用户提前手动关闭广告时间
        private set
    var skipEnabled: Boolean = false // 广告是否支持手动关闭
        private set
    var title: String? = null // 广告主标题
        private set
    var description: String? = null // 广告副标题
        private set
    var complainText: String? = null // 广告投诉类型
        private set

    // --- 点击跳转相关信息 ----------------------------------------------------------------------
    var clickEnabled: Boolean = false  // 用户是否可点击
        private set
    /**
     * The source flag has opposite meanings in the two front-patch constructors: FrontPatchAd
     * treats useNewStyle == 0 as old style, while FrontPatchAd2 treats useNewStyle == 1 as old
     * style.
     */
    var oldStyle: Boolean = false // 是否为旧样式广告
        private set
    var openUrl: String? = null // 点击跳转URL
        private set
    /**
     * It holds the web URL, which carries tracking params when the ad is old style, or downloadUrl
     * when the web URL is null or empty.
     */
    var targetUrl: String? = null // 广告目标落地页
    var avatarUrl: String? = null // 广告图标URL
        private set
    var advancedTitle: String? = null // 广告播放中标题
        private set
    var advancedImagePosition: Int = 0 // 广告播放中图片位置
        private set
    var advancedImageList: List<AdImage>? = null // 广告播放中图片
        private set
    var advancedImageShowTrackUrlList: List<String>? = null // 图片曝光url
        private set
    var clickTrackUrlList: List<String>? = null // 点击track_url
        private set
    /**
     * 0 (UNDEFINED_AD_ID) means no id, and appendParams then leaves out adinfo_cid.
     */
    var adId: Long = 0L  // 广告id
        private set
    var eventId: Long? = null // 广告子方案id
        private set
    var extraInfo: String? = null // 广告信息
        private set

    // --- 商品信息相关 --------------------------------------------------------------------------
    var productRating: Int = 0 // 商品评分
        private set
    var productDiscount: Int = 0 // 商品优惠
        private set
    var productName: String = "" // 商品名称
        private set
    var productBrand: String = "" // 商品品牌
        private set
    var productPrice: String? = null // 商品后价格
        private set
    var productOriginalPrice: String? = null // 商品原价格
        private set
    var productCoupon: String? = null // 商品优惠券
        private set
    var productTag: String? = null // 商品标签
        private set
    var imageUrl: String = ""
        private set

    // --- 广告展示相关 --------------------------------------------------------------------------
    var showPopupWindow: Boolean = false // 是否弹窗展开
        private set
    var playTrackUrlList: List<String>? = null
        private set

    // --- 广告业务专有相关信息 -------------------------------------------------------------------
    var logExtra: String? = null // 日志参数
        private set
    /**
     * It stays -1 unless the non-standard sub-ad constructor receives a non-null ad.
     */
    var usageType: Int = UNDEFINED_USAGE_TYPE // 广告usageType
        private set

    // --- 广告改造相关信息 -----------------------------------------------------------------------
    var selected: Boolean = false // 广告是否被选中

    constructor(adData: FrontPatchAd) {
        // --- 生命周期相关信息 ------------------------------------------------------------------
        displayTime = adData.displayTime
        videoDuration = adData.videoInfo?.effectivePlayTime ?: 0
        adId = adData.adId
        logExtra = adData.logExtra
        advancedImageList = adData.advancedImageList
        advancedTitle = adData.advancedTitle
        advancedImagePosition = adData.advancedImagePosition
        advancedImageShowTrackUrlList = adData.advancedImageShowTrackUrlList
        // This is only the raw flag. The assignment further down masks it with !oldStyle.
        clickEnabled = adData.enableClick == 1
        skipEnabled = adData.enableSkip == 1
        openUrl = adData.openUrl
        clickTrackUrlList = adData.clickTrackUrlList
        enableSkipTime = adData.enableSkipTime
        playTrackUrlList = adData.videoInfo?.effectivePlayTrackUrlList
        // The popup is only possible for new-style ads, that is, when useNewStyle is not 0.
        showPopupWindow = adData.mShowPopupWindow && adData.useNewStyle != 0
        avatarUrl = adData.mAvatarUrl
        oldStyle = adData.useNewStyle == 0
        if (targetUrl.isNullOrEmpty() && (adData.downloadUrl.length > 0)) {
            targetUrl = adData.downloadUrl
        }
        // Overwrites the downloadUrl fallback assigned just above; the fallback is applied again
        // below when mWebUrl is null or empty. Tracking params are appended only for old-style ads
        // with a non-empty web URL.
        targetUrl = if (adData.mWebUrl.isNullOrEmpty() || !oldStyle) {
            adData.mWebUrl
        } else {
            UrlBuilder(adData.mWebUrl).apply {
                appendParams(this)
            }.build()
        }
        // Example: if mWebUrl is "" and downloadUrl is "a.apk", targetUrl ends up as "a.apk".
        if (targetUrl.isNullOrEmpty() && (adData.downloadUrl.length > 0)) {
            targetUrl = adData.downloadUrl
        }
        // A non-empty sourceName takes priority over mTitle for the main title.
        title = if (adData.sourceName.length > 0) adData.sourceName else adData.mTitle
        description = adData.mDescription
        complainText = adData.mComplainText
        // This uses oldStyle from useNewStyle only. The productInfo override comes later, so an ad
        // with product info keeps the click state computed here.
        clickEnabled = clickEnabled && !oldStyle

        // --- 商品信息相关 ----------------------------------------------------------------------
        productRating = ((adData.productInfo?.rating ?: 0f) * 100).toInt()
        productDiscount = ((adData.productInfo?.discount ?: 0f) * 100).toInt()
        productName = adData.productInfo?.name ?: ""
        productBrand = adData.productInfo?.brandImage?.url ?: ""
        imageUrl = adData.imageList?.getOrNull(0)?.url ?: ""

        // 有商品信息时按旧样式处理；有openUrl时改为可点击直接跳转
        if (adData.productInfo != null) {
            oldStyle = true
        }
        // This runs after the productInfo check, so a non-empty openUrl always wins: the ad
        // becomes new-style, clickable and without a popup, even when it has product info.
        if (!openUrl.isNullOrEmpty()) {
            oldStyle = false
            showPopupWindow = false
            clickEnabled = true
        }
    }

    /**
     * This follows the same flow as the FrontPatchAd constructor. It also fills extraInfo,
     * eventId, hasLabel and the price, coupon and tag product fields.
     */
    constructor(adData: FrontPatchAd2) {
        // --- 生命周期相关信息 ------------------------------------------------------------------
        displayTime = adData.displayTime
        videoDuration = adData.videoInfo?.effectivePlayTime ?: 0
        adId = adData.adId
        logExtra = adData.logExtra
        advancedImageList = adData.advancedImageList
        advancedTitle = adData.advancedTitle
        advancedImagePosition = adData.advancedImagePosition
        advancedImageShowTrackUrlList = adData.advancedImageShowTrackUrlList
        skipEnabled = adData.enableSkip == 1
        openUrl = adData.openUrl
        clickTrackUrlList = adData.clickTrackUrlList
        enableSkipTime = adData.enableSkipTime
        playTrackUrlList = adData.videoInfo?.effectivePlayTrackUrlList
        showPopupWindow = adData.showPopupWindow && adData.useNewStyle != 1
        avatarUrl = adData.avatarUrl
        oldStyle = adData.useNewStyle == 1
        // extraInfo carries the QR code URL from the payload unchanged.
        extraInfo = adData.xsgQrcodeUrl
        if (targetUrl.isNullOrEmpty() && (adData.downloadUrl.length > 0)) {
            targetUrl = adData.downloadUrl
        }
        // appendParams reads adId and logExtra, which were assigned above, so this step must stay
        // after them.
        targetUrl = if (adData.webUrl.isNullOrEmpty() || !oldStyle) {
            adData.webUrl
        } else {
            UrlBuilder(adData.webUrl).apply {
                appendParams(this)
            }.build()
        }
        title = if (adData.source.length > 0) adData.source else adData.title
        if (targetUrl.isNullOrEmpty() && (adData.downloadUrl.length > 0)) {
            targetUrl = adData.downloadUrl
        }
        description = adData.description
        complainText = adData.complainText
        eventId = adData.subPlanId
        hasLabel = adData.showAdIcon
        // clickEnabled is computed once here, against the useNewStyle-derived oldStyle. Unlike the
        // FrontPatchAd version, it has no separate earlier assignment.
        clickEnabled = adData.enableClick == 1 && !oldStyle

        // --- 商品信息相关 ----------------------------------------------------------------------
        productRating = ((adData.productInfo?.rating ?: 0f) * 100).toInt()
        productDiscount = ((adData.productInfo?.discount ?: 0f) * 100).toInt()
        productName = adData.productInfo?.name ?: ""
        productBrand = adData.productInfo?.brandImage?.url ?: ""
        imageUrl = adData.imageList?.getOrNull(0)?.url ?: ""
        productPrice = adData.productInfo?.price
        productOriginalPrice = adData.productInfo?.originalPrice
        productCoupon = adData.productInfo?.coupon
        productTag = adData.productInfo?.tag

        // 有商品信息时按旧样式处理；有openUrl时改为可点击直接跳转
        if (adData.productInfo != null) {
            oldStyle = true
        }
        if (!openUrl.isNullOrEmpty()) {
            oldStyle = false
            showPopupWindow = false
            clickEnabled = true
        }
    }

    /**
     * Only openUrl, clickEnabled, label, skip, display and play-tracking fields come from this
     * bean. Title, URLs, ids and product fields keep their defaults.
     */
    constructor(adDada: SpecialShapeAdResponse.SpecialShapeAdBean) {
        // --- 生命周期相关信息 ------------------------------------------------------------------
        if (adDada.openURL?.startsWith("snssdk") == true || adDada.openURL?.startsWith("sslocal") == true) {
            openUrl = adDada.openURL
            clickEnabled = true
        }
        labelText = adDada.label?.text
        hasLabel = !labelText.isNullOrEmpty()
        // displayType 3 gets a fixed 5-second, non-skippable display. Any other type lasts for the
        // video's duration, truncated to Int (0 if absent), and becomes skippable after 5 seconds
        // if skipEnable allows.
        if (adDada.displayType == 3) {
            skipEnabled = false
            displayTime = 5
        } else {
            skipEnabled = adDada.skipEnable
            enableSkipTime = 5
            displayTime = adDada.videoInfo?.duration?.toInt() ?: 0
            playTrackUrlList = adDada.videoInfo?.effectivePlayTrackUrlList
        }

        // This is set to 5 for every display type, whatever the actual video duration.
        videoDuration = 5
    }

    /**
     * A null ad leaves every field at its default, including usageType -1 and skipEnabled false.
     */
    constructor(ad: NonStandardAdBean.SubAd?) {
        if (ad != null) {
            // When adDetail is missing, the ad counts as manually closable, but not clickable and
            // without an ad icon.
            skipEnabled = ad.adDetail?.isSupportManualClose ?: true
            clickEnabled = ad.adDetail?.isSupportLink ?: false
            hasLabel = ad.adDetail?.isShowAdIcon ?: false
            enableSkipTime = ad.adDetail?.manualCloseDuration ?: 0
            usageType = ad.usageType
        }
    }

    /**
     * This adds fixed landing-page flags, the app id and the server device id to the builder. The
     * ad id and log extra are added only when they are defined.
     */
    private fun appendParams(builder: UrlBuilder) {
        builder.addParam("isAds", 1) // 传给落地页
        builder.addParam("aid", AppStateUtils.appId())
        builder.addParam("did", AppLog.getServerDeviceId())
        builder.addParam("qc_web_template", 1)
        builder.addParam("luban_web_style", 4)
        builder.addParam("from_page", from_page)
        builder.addParam("should_post_click_event", 1)
        adId.takeIf { it != UNDEFINED_AD_ID }?.let {
            builder.addParam("adinfo_cid", it)
        }
        // A null or empty logExtra leaves out adinfo_log_extra.
        logExtra?.takeIf { it.isNotEmpty() }?.let {
            builder.addParam("adinfo_log_extra", it)
        }
    }

    companion object {
        private const val UNDEFINED_AD_ID = 0L
        private const val from_page = "xianshiguang"
        private const val UNDEFINED_USAGE_TYPE = -1
    }
}
