/*
 * Renders one commodity ad card with a cover image, a name, a price or description, and a QR code
 * with a hint and an error label. setEcommerceAdInfo fills the text area according to the bean's
 * type and then picks the QR source. A ready xsg QR URL is drawn directly, a qrCodeUrl is passed
 * to the presenter, and when both are empty the error label appears. openUrl and openWebView, the
 * view-contract entry points, draw either a short link with ad parameters or the page URL wrapped
 * in an aweme webview scheme. Each QR draw reports the current bean to the optional host.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.drawable.PlaceholderDrawable
import com.alvabex.tv.plugin.common.business.ad.ecommerce.CommodityTextHelper
import com.alvabex.tv.plugin.common.business.ad.ecommerce.presenter.CommodityAdPresenter
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils

class NormalDetailCardView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs),
    CommodityAdView, AdCardContract {
    private val coverImage: AsyncImageView
    private val nameText: TextView
    private val priceText: CommodityPriceTextView
    private val qrCodeImage: ImageView
    private val qrErrorText: TextView
    private val qrHintText: TextView
    /**
     * Height passed to the price builder as its spacing.
     */
    private val cardHeight = VUIUtils.dp2px(106f)
    // Text size pairs handed to the price text builder
    private val priceTextSizes = listOf(
        VUIUtils.dp2px(24f) to VUIUtils.dp2px(15f),
        VUIUtils.dp2px(22f) to VUIUtils.dp2px(14f),
        VUIUtils.dp2px(20f) to VUIUtils.dp2px(12f),
        VUIUtils.dp2px(18f) to VUIUtils.dp2px(12f),
        VUIUtils.dp2px(15f) to VUIUtils.dp2px(12f)
    )
    /**
     * Built with this view. loadCommodityAd starts it for beans that carry only a qrCodeUrl, and
     * release unsubscribes it.
     */
    private val presenter = CommodityAdPresenter(this)
    private var adInfo: FeedAdInfoBean? = null
    override fun isBriefCardHidden(): Boolean =
        adInfo?.hideBriefCard ?: false
    override fun isPraiseDisabled(): Boolean =
        adInfo?.disablePraise ?: false
    /**
     * Null until setHost is called. While it is null, QR draws skip the bindAdInfo call.
     */
    private var host: CommodityCardHost? = null

    constructor(context: Context) : this(context, null)
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_commodity_card_tiny, this, true)
        setBackgroundResource(R.drawable.bg_commodity_detail_card_tiny)

        // A DrawableUtils shape is shown while the cover loads and a compact PlaceholderDrawable
        // if loading fails. Both are skipped when the hierarchy is null.
        coverImage = findViewById<AsyncImageView>(R.id.aiv_commodity_image)!!.apply {
            (hierarchy as GenericDraweeHierarchy?)?.setPlaceholderImage(
                DrawableUtils.makeShape(
                    Color.TRANSPARENT,
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
                    VUIUtils.dp2px(4f)
                )
            )
        }.also {
            (it.hierarchy as GenericDraweeHierarchy?)?.setFailureImage(PlaceholderDrawable.createCompact())
        }
        qrCodeImage = findViewById(R.id.iv_commodity_qr_code)!!
        qrErrorText = findViewById(R.id.tv_qr_load_error)!!
        qrHintText = findViewById(R.id.tv_scan_qr_code_hint)!!
        priceText = findViewById(R.id.tv_normal_desc)!!
        nameText = findViewById(R.id.tv_commodity_name)!!
    }

    fun setEcommerceAdInfo(info: FeedAdInfoBean) {
        // An equal bean skips the rebind. release() sets adInfo to null, so even an equal bean
        // binds again afterwards.
        if (info == adInfo) return
        adInfo = info
        // The QR area runs second and reads the newly stored adInfo when it notifies the host.
        setCommodityBaseInfoArea(info)
        setCommodityQRCodeArea(info)
    }


    /**
     * Used for type 2. The name becomes a bold single-line marquee: isSelected lets the marquee
     * scroll, and a repeat limit of -1 keeps it scrolling. The price view becomes a two-line,
     * 36dp-tall description with 4px of extra line spacing.
     */
    private fun applyTitleStyle() {
        nameText.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            setSingleLine()
            setTextColor(resources.getColor(R.color.white))
            typeface = Typeface.DEFAULT_BOLD
            isSelected = true
            ellipsize = TextUtils.TruncateAt.MARQUEE
            marqueeRepeatLimit = -1
        }
        UIUtils.updateLayoutMargin(priceText, -3, VUIUtils.dp2px(60f), -3, -3)
        priceText.apply {
            gravity = Gravity.NO_GRAVITY
            layoutParams = layoutParams?.apply { height = VUIUtils.dp2px(36f) }
            setSingleLine(false)
            maxLines = 2
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            setLineSpacing(4f, 1f)
            setTextColor(resources.getColor(R.color.white_50))
        }
    }

    /**
     * Used for type 1. The plain textSize setter takes sp, while applyTitleStyle sets the name
     * size in dip explicitly.
     */
    private fun applyDescStyle() {
        nameText.apply {
            textSize = 15f
            setTextColor(resources.getColor(R.color.white_90))
            ellipsize = TextUtils.TruncateAt.END
            typeface = Typeface.DEFAULT
            maxLines = 2
        }
        UIUtils.updateLayoutMargin(
            priceText,
            -3, VUIUtils.dp2px(65.5f), -3, -3
        )

        priceText.apply {
            maxLines = 1
            textSize = 14f
        }
    }

    private fun setCommodityBaseInfoArea(bean: FeedAdInfoBean) {
        nameText.text = bean.name
        // With no cover URL, the white_6 colour resource fills the image.
        if (bean.coverImageUrl.isNullOrEmpty()) {
            coverImage.setImageResource(R.color.white_6)
        } else {
            coverImage.setUrl(bean.coverImageUrl)
        }

        // Types other than 1 and 2 set only the name and cover, so text styles stay as a previous
        // binding left them.
        if (bean.type == 1) {
            applyDescStyle()
            var secondLine: String? = null

            // Prices are turned into whole hundredths before formatting: 19.9 becomes 1990 and
            // 29.99 becomes 2999.
            val discountPrice = Math.round(bean.discountPrice * 100)
            // The market price line appears only when the market price is above the discount
            // price; otherwise subText gets null. A null fraction part is replaced by an empty
            // string.
            if (bean.marketPrice > bean.discountPrice) {
                val marketPrice = Math.round(bean.marketPrice * 100)
                secondLine = StringBuilder()
                    .append(AbsPluginApplication.getInst().resources.getString(R.string.price_symbol))
                    .append(CommodityCardConfig.formatWhole(marketPrice))
                    .append(CommodityCardConfig.formatFraction(marketPrice) ?: "")
                    .toString()
            }
            priceText.setPriceText(
                CommodityCardConfig.Builder()
                    .spacing(cardHeight)
                    .sizes(priceTextSizes)
                    .price(CommodityCardConfig.formatWhole(discountPrice))
                    .originPrice(CommodityCardConfig.formatFraction(discountPrice))
                    .subText(secondLine)
                    .priceScale(30)
                    .iconSize(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50))
                    .build()
            )
        } else if (bean.type == 2) {
            applyTitleStyle()
            priceText.text = bean.description
            val qrCodeText = PluginSettings.inst().mCommercialText.get()
            qrHintText.text = if (qrCodeText.isNotEmpty()) qrCodeText else "扫码查看详情"
        }
    }

    override fun setAdInfo(info: FeedAdInfoBean) {
        setEcommerceAdInfo(info)
    }

    override fun getCommodityCardType(): Int {
        return 1
    }

    override fun getView(): View {
        return this
    }

    override fun release() {
        adInfo = null
        presenter.unsubscribe()
    }

    private fun setCommodityQRCodeArea(bean: FeedAdInfoBean) {
        // Priority: xsgQRCodeUrl is drawn as it is; otherwise qrCodeUrl goes to the presenter.
        // When both are empty, openWebView receives the empty value, clears the image and shows
        // the error label.
        if (bean.xsgQRCodeUrl.isNullOrEmpty()) {
            if (bean.qrCodeUrl.isNullOrEmpty()) {
                openWebView(bean.qrCodeUrl)
            } else {
                presenter.loadCommodityAd(bean.qrCodeUrl)
            }
        } else {

            loadQrCodeImage(bean.xsgQRCodeUrl)
        }

        // A non-empty commercial-text setting replaces the hint built by CommodityTextHelper.
        val desc = PluginSettings.inst().mCommercialText.get()
        if (desc.isNullOrEmpty()) {
            qrHintText.text = CommodityTextHelper.buildQrCodeDesc()
        } else {
            qrHintText.text = desc
        }

    }

    /**
     * Without a short link, the aweme URL goes through openWebView. Otherwise the short link gets
     * isAds, should_post_click_event and is_short_link set to 1 and is drawn directly.
     */
    override fun openUrl(shortUrl: String?, awemeUrl: String?) {
        if (shortUrl.isNullOrEmpty()) {
            openWebView(awemeUrl)
        } else {
            val targetUrl = UrlBuilder(shortUrl)
                .addParam("isAds", 1)
                .addParam("should_post_click_event", 1)
                .addParam("is_short_link", 1)
                .build()
            loadQrCodeImage(targetUrl)
        }
    }

    /**
     * Shared drawing path: draws a 105dp QR, passes the current bean to the host, and hides any
     * error label left by an earlier bean.
     */
    private fun loadQrCodeImage(url: String?) {
        AsyncQrCodeLoader.load(qrCodeImage, url, VUIUtils.dp2px(105f), VUIUtils.dp2px(105f))
        host?.bindAdInfo(adInfo)
        qrErrorText.visibility = View.GONE

    }

    override fun openWebView(url: String?) {
        // A null or empty URL clears the image so no QR from an earlier bean remains, then shows
        // the error label.
        if (url.isNullOrEmpty()) {
            qrCodeImage.setImageDrawable(null)
            qrErrorText.visibility = View.VISIBLE
        } else {
            // Wraps the page URL, encoded, in an aweme webview scheme.
            val awemeQrCodeUrl = String.format("aweme://webview/?url=%s", Uri.encode(url))
            // Same size, host call and error hiding as loadQrCodeImage.
            AsyncQrCodeLoader.load(qrCodeImage, awemeQrCodeUrl, VUIUtils.dp2px(105f), VUIUtils.dp2px(105f))
            host?.bindAdInfo(adInfo)
            qrErrorText.visibility = View.GONE
        }
    }

    /**
     * These card-contract lifecycle hooks do nothing for this card.
     */
    override fun show() {
    }

    override fun hide() {
    }

    override fun onCardPause() {
    }

    override fun onCardResume() {
    }

    override fun onDetach() {
    }

    /**
     * A host set after binding misses the bindAdInfo calls already made for the current bean.
     */
    fun setHost(cardHost: CommodityCardHost?) {
        host = cardHost
    }


}
