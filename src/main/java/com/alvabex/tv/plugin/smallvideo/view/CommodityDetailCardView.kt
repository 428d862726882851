/*
 * Binds a product card: product image, name with an inline tag image, price, stock state, a top
 * badge icon with an optional countdown, and a QR code. There are two entry points.
 * setCommodityInfoData fills the image, name and stock state, and the stock step also refreshes
 * the price and badge. setAdProductInfoData hides the badge, countdown and tag views, then picks a
 * QR source. Remote bitmaps go through loadBitmap and BitmapCallbackAdapter, and view tags
 * remember the last loaded URL so a repeated bind skips reloading. QR progress lives in
 * isQrLoaded, which shouldReloadQr combines with the view's own tag; the countdown timer is owned
 * here and is stopped by the reset paths or cancelCountDown.
 */
package com.alvabex.tv.plugin.smallvideo.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.drawable.PlaceholderDrawable
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.roundCorners
import com.alvabex.tv.plugin.library.common.utility.CountDownTimer2
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.RoundImageView
import com.alvabex.tv.plugin.smallvideo.bean.Commodity
import com.alvabex.tv.plugin.smallvideo.bean.CommodityDetailInfoBean
import com.alvabex.tv.plugin.smallvideo.bean.ProductInfoBean
import com.alvabex.tv.plugin.smallvideo.utils.EcomLiveLogger
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils

import kotlin.math.roundToInt

/**
 * 商品详情卡片
 */
class CommodityDetailCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    ConstraintLayout(context, attrs) {

    /**
     * Callback used by every remote bitmap load in this view; it is always invoked with a usable
     * bitmap or a failure.
     */
    private interface BitmapLoadCallback {
        fun onBitmapLoaded(bitmap: Bitmap, width: Float, height: Float)
        fun onBitmapFailed()
    }

    /**
     * Adapts the Fresco bitmap callback to BitmapLoadCallback, folding failure, cancellation and
     * unusable results into onBitmapFailed.
     */
    private class BitmapCallbackAdapter(
        private val callback: BitmapLoadCallback
    ) : FrescoUtils.FrescoBitmapCallback<Bitmap> {

        /**
         * A null bitmap or a zero width or height is reported as a failure, so callers that
         * compute width / height never divide by zero.
         */
        override fun onSuccess(uri: Uri?, bitmap: Bitmap?) {
            val bitmapWidth = bitmap?.width ?: 0
            val bitmapHeight = bitmap?.height ?: 0
            if (bitmap == null || bitmapWidth == 0 || bitmapHeight == 0) {
                callback.onBitmapFailed()
                return
            }
            callback.onBitmapLoaded(bitmap, bitmapWidth.toFloat(), bitmapHeight.toFloat())
        }

        override fun onFailure(uri: Uri?, throwable: Throwable?) {
            callback.onBitmapFailed()
        }

        /**
         * A cancelled load is treated like a failure, so callers reset their view to its empty
         * state.
         */
        override fun onCancel(uri: Uri?) {
            callback.onBitmapFailed()
        }
    }

    companion object

    /**
     * True once a QR image has been set or a QR bitmap load was started. It is cleared by
     * showQrFailure, hideCode and showQrLoading, and read by shouldReloadQr.
     */
    var isQrLoaded = false
        private set

    /**
     * Only one countdown runs at a time. Each new timer cancels the previous one, and onFinish or
     * the reset paths set this back to null.
     */
    private var countDownTimer: CountDownTimer2? = null

    // 二维码占位图
    private val qrPlaceholderResId =
        if (PluginSettings.inst().mEnableCommodityDouyinCode.enable()) R.drawable.bg_qr_place_holder else R.drawable.bg_commodity_qr_code_error

    /*图片占位图*/
    private val placeholderDrawable: Drawable =
        ContextCompat.getDrawable(
            AbsPluginApplication.getInst(),
            R.drawable.bg_image_place_holder
        ) ?: throw Error("drawable is null")
    /**
     * Shown for a failed or empty ad image. setAdProductInfoData switches currentPlaceholder to
     * it, and setCommodityInfoData switches back to placeholderDrawable before loading.
     */
    private val noImagePlaceholder = PlaceholderDrawable.createDefault()
    // 默认缺图占位图
    private var currentPlaceholder: Drawable = placeholderDrawable
    /**
     * Width limit handed to CommodityCardConfig together with priceSizes for every price the card
     * renders.
     */
    private val priceMaxWidth = VUIUtils.dp2px(146f)
    /**
     * Five pairs of pixel sizes, converted from dp once at construction and shared by both price
     * bindings.
     */
    private val priceSizes = listOf(
        VUIUtils.dp2px(24f) to VUIUtils.dp2px(15f),
        VUIUtils.dp2px(22f) to VUIUtils.dp2px(14f),
        VUIUtils.dp2px(20f) to VUIUtils.dp2px(12f),
        VUIUtils.dp2px(18f) to VUIUtils.dp2px(12f),
        VUIUtils.dp2px(15f) to VUIUtils.dp2px(12f),
    )

    /**
     * Uses a null image URL when commodity is missing, which loadProductImage turns into the
     * current placeholder.
     */
    private fun bindProductImageFromBean(bean: CommodityDetailInfoBean) {
        val imageUrl = bean.commodity?.imageUrl
        loadProductImage(imageUrl)
    }

    private val priceView: CommodityPriceTextView
    private val productImage: RoundImageView
    private val topIconView: View
    private val nameText: TextView
    private val nameTagView: View
    private val countDownText: TextView
    private val soldOutText: TextView
    private val qrCodeView: AsyncImageView
    /**
     * Assigned in init like the other views; lateinit only because the listener below refers to it
     * through the outer instance.
     */
    private lateinit var qrLoadingView: View
    private lateinit var qrLoadFailureText: TextView
    /**
     * Attached to every Fresco QR request made by loadQrImage, and mirrors the outcome into the
     * loading and failure views and isQrLoaded.
     */
    private val qrListener: BaseControllerListener<ImageInfo> =
        object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(
                id: String?,
                imageInfo: ImageInfo?,
                animatable: Animatable?
            ) {
                handleFinalImage(id, imageInfo, animatable)
            }

            private fun handleFinalImage(
                id: String?,
                imageInfo: ImageInfo?,
                animatable: Animatable?
            ) {
                // Success hides both the spinner and the failure text so only the downloaded QR
                // image remains.
                UIUtils.setViewVisibility(this@CommodityDetailCardView.qrLoadingView, GONE)
                UIUtils.setViewVisibility(this@CommodityDetailCardView.qrLoadFailureText, GONE)
                isQrLoaded = true
            }

            // Any Fresco failure for the QR request switches to the placeholder and failure text.
            override fun onFailure(id: String?, throwable: Throwable?) {
                showQrFailure()
            }
        }

    /**
     * Reads the styleable attribute at index 0 as an optional layout id. A value of 0 means the
     * attribute is absent, so the default card layout is used. The layout is inflated into this
     * view before any findViewById.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CommodityDetailCardView)
        // recycle() must follow reading the attribute, since the TypedArray is pooled and must not
        // be used afterwards.
        val layoutId = ta.getResourceId(0, 0)
        ta.recycle()
        LayoutInflater.from(context).inflate(
            if (layoutId == 0) R.layout.layout_commodity_detail_card else layoutId,
            this,
            true
        )
        topIconView = findViewById(R.id.top_icon)
        priceView = findViewById(R.id.tv_price)
        productImage = findViewById(R.id.iv_commodity_detail)
        nameText = findViewById(R.id.tv_name)
        qrCodeView = findViewById(R.id.aiv_qr_code)
        nameTagView = findViewById(R.id.aiv_name_tag)
        soldOutText = findViewById(R.id.tv_sold_out)
        qrLoadFailureText = findViewById(R.id.tv_qr_load_failure)
        qrLoadingView = findViewById(R.id.loading_qr_code)
        countDownText = findViewById(R.id.tv_count_down)
        // The description view may not exist in a custom layout, hence the nullable lookup. A
        // non-empty settings text overrides the layout's text.
        val desc = findViewById<TextView>(R.id.qr_code_desc)
        desc?.apply {
            if (!PluginSettings.inst().mSmallVideoText.get().isNullOrEmpty()) {
                text = PluginSettings.inst().mSmallVideoText.get()
            }
        }
    }

    /**
     * The placeholder is reset before the image load so that a failure shows the standard
     * placeholder rather than the ad one. Price is not set here directly: updateSoldOutState
     * refreshes it on both of its branches.
     */
    fun setCommodityInfoData(detailInfoBean: CommodityDetailInfoBean) {
        // 重置占位图
        currentPlaceholder = placeholderDrawable
        bindProductImageFromBean(detailInfoBean)
        bindName(detailInfoBean)
        updateSoldOutState(detailInfoBean)
    }

    /**
     * A null bean leaves the card as it was.
     */
    fun setAdProductInfoData(productInfo: ProductInfoBean?) {
        if (productInfo == null) {
            return
        }
        // Hiding the badge, countdown, tag, stock and QR status views up front keeps leftovers
        // from a previous commodity binding from showing on an ad.
        currentPlaceholder = noImagePlaceholder
        UIUtils.setViewVisibility(topIconView, GONE)
        UIUtils.setViewVisibility(countDownText, GONE)
        UIUtils.setViewVisibility(nameTagView, GONE)
        UIUtils.setViewVisibility(soldOutText, GONE)
        UIUtils.setViewVisibility(qrLoadFailureText, GONE)
        UIUtils.setViewVisibility(qrLoadingView, GONE)
        // Clearing the tag makes shouldReloadQr report a change for any non-null item_id
        // afterwards.
        tag = null
        loadProductImage(productInfo.shopName)
        // The feed keeps the product's name in price (and the ad's link in title).
        nameText.text = productInfo.price
        // 转为分
        val currentPrice =
            if (productInfo.currentRatio > 0) (productInfo.currentRatio * 100).toLong() else 0L
        // Both ratios are scaled by 100 and truncated; for example 12.5 gives 1250 and 19.99 gives
        // 1998 because of floating point. A value of 0 or less becomes 0.
        val originPrice =
            if (productInfo.discountRatio > 0) (productInfo.discountRatio * 100).toLong() else 0L
        // A sub text is built only when the second value is positive. It joins the price symbol
        // with the formatted integer and decimal parts, and a null decimal part becomes empty.
        val subText = if (originPrice > 0) {
            val symbol =
                AbsPluginApplication.getInst().resources.getString(R.string.price_symbol)
            "$symbol${
                CommodityCardConfig.formatIntegerPart(
                    originPrice
                )
            }${CommodityCardConfig.formatDecimalPart(originPrice) ?: ""}"
        } else {
            null
        }
        // Uses the fixed scale 30, the same one updatePrice uses for campaign type 7.
        priceView.setPriceText(
            CommodityCardConfig.Builder().maxWidth(priceMaxWidth)
                .sizes(priceSizes)
                .price(CommodityCardConfig.formatIntegerPart(currentPrice))
                .originPrice(CommodityCardConfig.formatDecimalPart(currentPrice))
                .subText(subText)
                .priceScale(30)
                .build()
        )
        // Source priority is as follows. A non-empty imageUrl is loaded as an image; otherwise
        // detailUrl is used, then buyUrl, and that URL is URL-encoded into a webview link and
        // rendered as a generated QR code.
        var qrCodeUrl: String? = productInfo.imageUrl
        if (qrCodeUrl.isNullOrEmpty()) {
            qrCodeUrl = productInfo.detailUrl
            if (qrCodeUrl.isNullOrEmpty()) {
                qrCodeUrl = productInfo.buyUrl
            }
            if (!qrCodeUrl.isNullOrEmpty()) {
                // If all three sources are empty, nothing is loaded and no show event is logged,
                // so the QR view keeps whatever it last displayed.
                loadQrCodeBitmap("aweme://webview/?url=" + Uri.encode(qrCodeUrl))
                // The show event is logged as soon as loading starts, not when the image arrives;
                // the same event is sent on the image branch below.
                AppLogCompat.onEventV3(
                    "qrcode_show",
                    "tag", "draw_ad",
                    "refer", "qrcode",
                    "value", productInfo.creativeId ?: "",
                    "log_extra", productInfo.logExtra,
                    "is_ad_event", "1",
                    "category", "umeng"
                )
            }
        } else {
            loadQrImage(qrCodeUrl)
            AppLogCompat.onEventV3(
                "qrcode_show",
                "tag", "draw_ad",
                "refer", "qrcode",
                "value", productInfo.creativeId ?: "",
                "log_extra", productInfo.logExtra,
                "is_ad_event", "1",
                "category", "umeng"
            )
        }
    }

    /**
     * Builds the price line from the commodity bean and returns early when commodity is null. The
     * main price comes from EcomLiveLogger.resolvePresentPrice, and the sub text and label depend
     * on the campaign type.
     */
    fun updatePrice(detailInfoBean: CommodityDetailInfoBean) {
        val commodity = detailInfoBean.commodity ?: return
        val presentPrice =
            EcomLiveLogger.resolvePresentPrice(commodity)
        val campaign = commodity.campaign
        // For campaign type 7, the sub text is the regular price formatted with the symbol, or
        // null when it is 0 or missing. Every other type, including no campaign, uses the suffix
        // of effectivePrice.
        val originPrice = if (campaign?.type != 7) {
            commodity.price?.effectivePrice?.suffix
        } else {
            commodity.price?.regularPrice?.takeIf { it > 0 }?.let { regularPriceNumber ->
                val symbol =
                    AbsPluginApplication.getInst().resources.getString(R.string.price_symbol)
                "$symbol${
                    CommodityCardConfig.formatIntegerPart(
                        regularPriceNumber
                    )
                }${CommodityCardConfig.formatDecimalPart(regularPriceNumber) ?: ""}"
            }
        }
        val auctionStatus = commodity.campaign?.auction?.status
        // A missing auction status keeps the normal price color. Only a present status outside
        // 1..2 dims it, for example status 3 selects white_30.
        val priceColorRes =
            if (auctionStatus != null && auctionStatus !in 1..2) R.color.white_30 else R.color.color_present_price
        val priceColor =
            ContextCompat.getColor(AbsPluginApplication.getInst(), priceColorRes)

        // Campaign type 12 labels the price with the auction's priceLabel, and every other type
        // uses effectivePrice's prefix. The scale is 30 for type 7 and 31 otherwise.
        priceView.setPriceText(
            CommodityCardConfig.Builder().maxWidth(priceMaxWidth)
                .sizes(priceSizes)
                .priceText(
                    if (commodity.campaign?.type != 12) {
                        commodity.price?.effectivePrice?.prefix
                    } else {
                        commodity.campaign?.auction?.priceLabel
                    }
                )
                .price(CommodityCardConfig.formatIntegerPart(presentPrice))
                .originPrice(CommodityCardConfig.formatDecimalPart(presentPrice))
                .subText(originPrice)
                .priceScale(if (commodity.campaign?.type == 7) 30 else 31)
                .priceColor(priceColor)
                .build()
        )
    }

    /**
     * Statuses 2, 3 and 4 map to the insufficient-stock, sold-out and off-shelf texts; any other
     * status, or a missing commodity, means in stock.
     */
    fun updateSoldOutState(detailInfoBean: CommodityDetailInfoBean) {
        val soldOutText =
            when (detailInfoBean.commodity?.status) {
                2 -> AbsPluginApplication.getInst().resources.getString(R.string.hint_insufficient_inventory)
                3 -> AbsPluginApplication.getInst().resources.getString(R.string.hint_sold_out)
                4 -> AbsPluginApplication.getInst().resources.getString(R.string.hint_off_shelf)
                else -> null
            }


        // When a stock text is shown the badge and countdown are cleared, but the price is still
        // refreshed.
        if (soldOutText != null) {
            resetTopIconAndTimer()
            UIUtils.setViewVisibility(this.soldOutText, VISIBLE)
            this.soldOutText.text = soldOutText
            updatePrice(detailInfoBean)
        } else {
            // INVISIBLE rather than GONE keeps the text's space in the layout. bindTopIcon then
            // refreshes the price and loads the badge.
            UIUtils.setViewVisibility(this.soldOutText, INVISIBLE)
            bindTopIcon(detailInfoBean)
        }
    }

    /**
     * Always refreshes the price first, then loads the badge bitmap, sizes it to an 18dp height
     * and starts or stops the countdown.
     */
    fun bindTopIcon(detailInfoBean: CommodityDetailInfoBean) {
        updatePrice(detailInfoBean)
        val iconUrl = detailInfoBean.image?.topIcon
        // The topIconView tag holds the URL of the badge currently shown and is set only after a
        // successful load.
        if (detailInfoBean.commodity == null || iconUrl.isNullOrEmpty()) {
            resetTopIconAndTimer()
            return
        }
        // The same URL is skipped except for campaign type 7, whose countdown and corner treatment
        // must be rebuilt from the new remaining time.
        if (iconUrl == topIconView.tag &&
            detailInfoBean.commodity?.campaign?.type != 7
        ) {
            return
        }

        loadBitmap(
            iconUrl,
            object : BitmapLoadCallback {
                override fun onBitmapLoaded(
                    bitmap: Bitmap,
                    width: Float,
                    height: Float
                ) {
                    UIUtils.setViewVisibility(topIconView, VISIBLE)
                    // Width keeps the bitmap's aspect ratio at an 18dp height. For example, a
                    // 200x50 bitmap with dp2px(18) = 54 gives 54 * 4 = 216 px.
                    val bitmapDrawable =
                        VUIUtils.dp2px(18f) * (width / height)
                    val bitmapDrawableWidth =
                        bitmapDrawable.roundToInt()
                    // Layout params are written only on a change, avoiding needless layout
                    // requests.
                    if (bitmapDrawableWidth != topIconView.width) {
                        topIconView.layoutParams.width = bitmapDrawableWidth
                    }
                    val campaign =
                        detailInfoBean.commodity?.campaign
                    var drawBitmap = bitmap
                    if (campaign != null) {
                        // A type 7 campaign with no remaining time, or a null remaining time, gets
                        // its bitmap corners rounded with a 2dp radius as selected by the boolean
                        // flags.
                        if (campaign.type == 7 &&
                            (campaign.remainingSeconds ?: 0) == 0
                        ) {
                            drawBitmap = roundCorners(
                                bitmap,
                                VUIUtils.dp2px(2f),
                                false,
                                false,
                                false,
                                true
                            )
                        }
                    }
                    topIconView.background =
                        BitmapDrawable(drawBitmap)
                    // The commodity was non-null when the load started; updateCountDown then
                    // decides whether a timer runs.
                    updateCountDown(detailInfoBean.commodity!!)
                    // Recording the URL only after a successful draw means a failed load is
                    // retried on the next bind.
                    topIconView.tag = iconUrl
                }

                override fun onBitmapFailed() {
                    resetTopIconAndTimer()
                }
            }
        )
    }

    /**
     * Downloads a QR image with Fresco. Passing the old controller lets Fresco reuse it, and
     * qrListener updates the status views when the request ends.
     */
    fun loadQrImage(url: String) {
        val uri = Uri.parse(url)
        val imageBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
        // 使用fresco来下载二维码图片
        val draweeController = Fresco.newDraweeControllerBuilder()
            .setControllerListener(qrListener)
            .setImageRequest(imageBuilder.build())
            .setOldController(qrCodeView.controller)
            .build()
        qrCodeView.controller = draweeController
    }

    /**
     * Generates a 122dp square QR code for the link through AsyncQrCodeLoader.
     */
    fun loadQrCodeBitmap(url: String) {
        AsyncQrCodeLoader.load(
            qrCodeView,
            url,
            VUIUtils.dp2px(122f),
            VUIUtils.dp2px(122f)
        )
        UIUtils.setViewVisibility(qrLoadingView, GONE)
        UIUtils.setViewVisibility(qrLoadFailureText, GONE)
        // Marked loaded right after the loader is called, since this path has no completion
        // callback.
        isQrLoaded = true
    }

    /**
     * Shows the placeholder chosen at construction together with the failure text, so
     * shouldReloadQr will ask for a reload.
     */
    fun showQrFailure() {
        qrCodeView.setImageResource(qrPlaceholderResId)
        UIUtils.setViewVisibility(qrLoadingView, GONE)
        UIUtils.setViewVisibility(qrLoadFailureText, VISIBLE)
        isQrLoaded = false
    }

    /** Clears the code: placeholder shown, neither loading nor failure. */
    fun hideCode() {
        qrCodeView.setImageResource(qrPlaceholderResId)
        UIUtils.setViewVisibility(qrLoadingView, GONE)
        UIUtils.setViewVisibility(qrLoadFailureText, GONE)
        isQrLoaded = false
    }

    /**
     * Shows the placeholder with the spinner and marks the QR as not loaded until qrListener or
     * loadQrCodeBitmap reports otherwise.
     */
    fun showQrLoading() {
        qrCodeView.setImageResource(qrPlaceholderResId)
        UIUtils.setViewVisibility(qrLoadingView, VISIBLE)
        UIUtils.setViewVisibility(qrLoadFailureText, GONE)
        isQrLoaded = false
    }

    /**
     * An empty URL shows the current placeholder. A URL equal to the productImage tag is skipped,
     * because the tag is set only after that URL loaded successfully.
     */
    private fun loadProductImage(url: String?) {
        if (url.isNullOrEmpty()) {
            resetProductImage()
        } else if (productImage.tag != url) {
            // The fixed loading placeholder stays visible while the bitmap is fetched, and is
            // replaced either by the bitmap or by currentPlaceholder on failure.
            productImage.setImageResource(R.drawable.bg_image_place_holder)
            loadBitmap(url, object : BitmapLoadCallback {
                override fun onBitmapLoaded(bitmap: Bitmap, width: Float, height: Float) {
                    productImage.setImageBitmap(bitmap)
                    productImage.tag = url
                }

                override fun onBitmapFailed() {
                    resetProductImage()
                }
            })
        }
    }

    /**
     * Runs only for campaign type 7 with a non-zero remaining time; any other case stops the timer
     * and hides the text. Remaining seconds are turned into milliseconds with one tick per second.
     */
    private fun updateCountDown(commodity: Commodity) {
        val time = commodity.campaign?.remainingSeconds ?: 0
        if (time != 0 && commodity.campaign?.type == 7) {
            countDownTimer?.cancel()
            UIUtils.setViewVisibility(countDownText, VISIBLE)
            countDownTimer = object : CountDownTimer2(time * 1000L, 1000) {
                override fun onTick(left: Long) {
                    countDownText.text = formatDuration(left)
                }

                override fun onFinish() {
                    countDownText.text =
                        AbsPluginApplication.getInst().resources.getString(R.string.count_down_zero_state)
                    // After finishing, the zero-state text stays visible and the field is cleared
                    // so later cancels do nothing.
                    countDownTimer = null
                }
            }
            countDownTimer?.start()
        } else {
            countDownTimer?.cancel()
            countDownTimer = null
            UIUtils.setViewVisibility(countDownText, GONE)
        }
    }

    /**
     * Rounds milliseconds to whole seconds and formats them as hh:mm:ss, dropping whole days. For
     * example, 3,725,400 ms gives 3725 s, which is 01:02:05, and 90,000 s shows as 01:00:00.
     */
    private fun formatDuration(left: Long): String {
        val countDownSeconds = left.toDouble() / 1000.0
        val seconds = countDownSeconds.roundToInt()
        val time = seconds % 86400
        val hrs = time / 3600
        // Using seconds % 3600 here gives the same minutes as using time, because 86400 is a
        // multiple of 3600.
        val mins = (seconds % 3600) / 60
        val secs = seconds % 60
        return padTwoDigits(hrs) + ":" + padTwoDigits(mins) + ":" + padTwoDigits(secs)
    }

    /**
     * Pads 0..9 with a leading zero. Hours are at most 23, so every part is at most two digits.
     */
    private fun padTwoDigits(value: Int): String {
        if (value < 10) {
            return "0$value"
        }
        return value.toString()
    }

    /**
     * Sets the name and, when a tag image URL exists, draws that image at the start of the name
     * and indents the first line so the text starts after it.
     */
    private fun bindName(bean: CommodityDetailInfoBean) {
        val name: String? = bean.commodity?.name
        val tagURL = bean.commodity?.tagImage?.url
        // Skips rebinding when both name and tag URL match. A spanned name still compares equal
        // because toString drops the spans.
        if (nameText.text.toString() == name && nameTagView.tag == tagURL) {
            return
        }
        nameText.text = name
        if (tagURL.isNullOrEmpty()) {
            nameTagView.tag = null
            UIUtils.setViewVisibility(nameTagView, INVISIBLE)
        } else {
            loadBitmap(tagURL, object : BitmapLoadCallback {
                override fun onBitmapLoaded(bitmap: Bitmap, width: Float, height: Float) {
                    UIUtils.setViewVisibility(nameTagView, VISIBLE)
                    nameTagView.tag = tagURL
                    // Tag width keeps the bitmap's aspect ratio at a 15dp height. For example, a
                    // 2:1 bitmap with dp2px(15) = 45 gives 90 px.
                    val bmpDraWidthDp: Float = VUIUtils.dp2px(15f) * (width / height)
                    val bmpDrawWidth = bmpDraWidthDp.roundToInt()
                    if (bmpDrawWidth != nameTagView.width) {
                        nameTagView.layoutParams.width = bmpDrawWidth
                    }
                    // The first-line indent is the tag width plus 6dp of gap. With the 90 px
                    // example and dp2px(6) = 18 this gives 108 px, while later lines are not
                    // indented.
                    val tagImageEndX = (bmpDrawWidth + VUIUtils.dp2px(6f))
                    name?.takeIf { it.isNotEmpty() }?.let {
                        val ssb =
                            SpannableStringBuilder(it)
                        ssb.setSpan(
                            LeadingMarginSpan.Standard(tagImageEndX, 0),
                            0,
                            it.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        nameText.text = ssb
                    }
                    // The tag is drawn as the view's background, not as an image.
                    nameTagView.background = BitmapDrawable(bitmap)
                }

                // On failure the name stays as plain text set earlier, without an indent.
                override fun onBitmapFailed() {
                    nameTagView.tag = null
                    UIUtils.setViewVisibility(nameTagView, INVISIBLE)
                }
            })
        }
    }

    /**
     * Clears the remembered badge URL so the next bindTopIcon reloads it, and stops and hides the
     * countdown.
     */
    private fun resetTopIconAndTimer() {
        topIconView.tag = null
        UIUtils.setViewVisibility(topIconView, INVISIBLE)
        countDownTimer?.cancel()
        countDownTimer = null
        UIUtils.setViewVisibility(countDownText, GONE)
    }

    /**
     * Clearing the tag makes the next loadProductImage call fetch the URL again.
     */
    private fun resetProductImage() {
        productImage.setImageDrawable(currentPlaceholder)
        productImage.tag = null
    }

    /**
     * Only stops ticking. The field and the countdown text are left as they are, so the last shown
     * time stays visible.
     */
    fun cancelCountDown() {
        countDownTimer?.cancel()
    }

    /**
     * Compares the item_id query parameter with this view's tag. A reload is needed when they
     * differ or no QR is marked loaded; both null with a loaded QR returns false.
     */
    fun shouldReloadQr(url: String?): Boolean {
        try {
            val uri = Uri.parse(url)
            val itemId = uri.getQueryParameter("item_id")
            return itemId != tag || !isQrLoaded
        } catch (e: Exception) {
            // Any exception while parsing the URL or reading its query returns true, so the caller
            // reloads.
            return true
        }
    }

    /**
     * Loads without a second argument and wraps the callback so results arrive through
     * BitmapLoadCallback.
     */
    private fun loadBitmap(
        url: String?,
        callback: BitmapLoadCallback
    ) {
        FrescoUtils.loadImageBitmap(url, null, BitmapCallbackAdapter(callback))
    }
}
