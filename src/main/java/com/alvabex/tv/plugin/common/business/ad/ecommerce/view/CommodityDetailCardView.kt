/*
 * Renders an e-commerce ad card with a cover image, name, rating and remark line, sale count,
 * price block and scannable QR code. setEcommerceAdInfo fills the base info, QR and price areas in
 * that order. The QR area either draws a ready QR URL directly or asks CommodityAdPresenter for a
 * short link. The presenter then calls back into openUrl or openWebView on the main thread. Each
 * path that requests a QR image also passes the bound bean to the host via bindAdInfo. release
 * clears the bound bean and cancels any pending short-link request.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.net.URLEncoder
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.drawable.PlaceholderDrawable
import com.alvabex.tv.plugin.common.business.ad.ecommerce.CommodityTextHelper
import com.alvabex.tv.plugin.common.business.ad.ecommerce.presenter.CommodityAdPresenter
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils

class CommodityDetailCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), CommodityAdView, AdCardContract {
    private var presenter: CommodityAdPresenter
    private var adInfo: FeedAdInfoBean? = null
    private var coverImage: AsyncImageView
    private var qrCodeImage: ImageView
    private var qrLoadErrorText: TextView
    private var scanHintText: TextView

    private var priceText: CommodityPriceTextView
    private var sellCountText: TextView
    private var couponTagsLayout: LinearLayout
    private var nameText: TextView
    private var sellingPointText: TextView

    private var host: CommodityCardHost? = null
    /**
     * Size pairs ordered from largest to smallest, handed to CommodityCardConfig.sizes for the
     * price text; CommodityPriceTextView decides how each pair is used.
     */
    private val priceSteps: List<Pair<Int, Int>> = listOf(
            Pair(VUIUtils.dp2px(40f), VUIUtils.dp2px(20f)),
            Pair(VUIUtils.dp2px(36f), VUIUtils.dp2px(18f)),
            Pair(VUIUtils.dp2px(32f), VUIUtils.dp2px(15f)),
            Pair(VUIUtils.dp2px(28f), VUIUtils.dp2px(12f)),
            Pair(VUIUtils.dp2px(24f), VUIUtils.dp2px(12f)),
            Pair(VUIUtils.dp2px(20f), VUIUtils.dp2px(12f)))

    init {
        // Inflating with attachToRoot true must come before every findViewById below. Each
        // non-null assertion throws at construction if the layout lacks that id.
        LayoutInflater.from(context).inflate(R.layout.layout_commodity_card, this, true)
        setBackgroundResource(R.drawable.bg_commodity_detail_card)
        coverImage = findViewById(R.id.aiv_commodity_image)!!;
        // The nullable cast means a null hierarchy simply skips setting the rounded-top failure
        // placeholder.
        val hierarchy = coverImage.hierarchy as GenericDraweeHierarchy?
        hierarchy?.setFailureImage(PlaceholderDrawable.createTopCorners())
        qrCodeImage = findViewById(R.id.iv_commodity_qr_code)!!;
        qrLoadErrorText = findViewById(R.id.tv_qr_load_error)!!
        scanHintText = findViewById(R.id.tv_scan_qr_code_hint)!!;
        priceText = findViewById(R.id.cptv_commodity_price)!!;
        sellCountText = findViewById(R.id.tv_sell_count)!!;
        couponTagsLayout = findViewById(R.id.ll_coupon_label_tags)!!;
        nameText = findViewById(R.id.tv_commodity_name)!!;
        sellingPointText = findViewById(R.id.tv_selling_point)!!;

        presenter = CommodityAdPresenter(this)
    }

    fun setEcommerceAdInfo(info: FeedAdInfoBean) {
        // Rebinding identical info is skipped so the QR request isn't restarted. release() clears
        // adInfo so the same bean can bind again afterwards.
        if (info == adInfo) return
        adInfo = info
        setCommodityBaseInfoArea(info)
        setCommodityQRCodeArea(info)
        setCommodityPriceArea(info)
    }

    override fun isBriefCardHidden(): Boolean {
        // Returns false when no ad is bound, for example after release().
        return adInfo?.hideBriefCard ?: false
    }

    override fun isPraiseDisabled(): Boolean {
        return adInfo?.disablePraise ?: false
    }

    private fun setCommodityBaseInfoArea(bean: FeedAdInfoBean) {
        // Without a cover URL, the image shows the white_6 color resource instead of loading
        // anything.
        if (bean.coverImageUrl.isNullOrEmpty()) {
            coverImage.setImageResource(R.color.white_6)
        } else {
            coverImage.setUrl(bean.coverImageUrl)
        }
        nameText.text = bean.name
        sellingPointText.text = buildRemarkText(bean)
    }

    private fun buildRemarkText(bean: FeedAdInfoBean): String {
        val remarkText = StringBuilder()
        // Example: commentRate 98 with recommendRemark "X" gives "98%好评｜X". A zero rate or an
        // empty remark leaves out that part and the separator. If both are missing, the line is
        // empty.
        if (bean.commentRate > 0) {
            remarkText.append(bean.commentRate.toInt()).append("%好评")
        }
        if (!bean.recommendRemark.isNullOrEmpty()) {
            if (remarkText.isNotEmpty()) {
                remarkText.append("｜")
            }
            remarkText.append(bean.recommendRemark)
        }

        return remarkText.toString()
    }

    fun setHost(host: CommodityCardHost?) {
        this.host = host
    }

    override fun getCommodityCardType(): Int {
        return 0
    }

    private fun setCommodityQRCodeArea(bean: FeedAdInfoBean) {
        // Order of choice: a ready xsgQRCodeUrl is drawn as is. Otherwise a non-empty qrCodeUrl
        // goes to the presenter to be shortened. With neither, openWebView shows the load-error
        // text.
        if (bean.xsgQRCodeUrl.isNullOrEmpty()) {
            if (bean.qrCodeUrl.isNullOrEmpty()) {
                openWebView(bean.qrCodeUrl)
            } else {
                presenter.loadCommodityAd(bean.qrCodeUrl)
            }
        } else {
            showQrCodeImage(bean.xsgQRCodeUrl!!)
        }
        // A non-empty immersive video text setting replaces the default scan hint built by
        // CommodityTextHelper.
        val immersiveVideoText = PluginSettings.inst().mImmersiveVideoText.get()
        if (immersiveVideoText.isNullOrEmpty()) {
            scanHintText.text = CommodityTextHelper.buildQrCodeDesc()
        } else {
            scanHintText.text = immersiveVideoText
        }
    }

    override fun setAdInfo(info: FeedAdInfoBean) {
        setEcommerceAdInfo(info)
    }

    private fun setCommodityPriceArea(bean: FeedAdInfoBean) {
        val sellCount = "已售" + NumberFormatUtils.formatCountChinese(bean.saleCount)
        sellCountText.text = sellCount
        var suffixText: String? = null
        var discountPrice: String
        var originPrice: String? = null
        // Width left for the price: 250dp minus the sale-count text width, rounded up. Example: at
        // 3x density, 250dp is 750 px; a sale count measuring 120.3 px leaves 750 - 121 = 629.
        val sellCountWidth = VUIUtils.dp2px(250f) - Math.ceil(sellCountText.paint.measureText(sellCount).toDouble()).toInt()
        // A single price is shown when either SKU bound is zero or both bounds are equal.
        // Otherwise the min–max range is shown, and originPrice and suffixText stay null.
        if (bean.skuMinPrice == 0.0 || bean.skuMaxPrice == 0.0 || bean.skuMaxPrice == bean.skuMinPrice) {
            // Prices become whole cents by rounding, so 19.9 becomes 1990. A value just below a
            // cent boundary, for example 19.899999, also becomes 1990.
            val discountPriceAmount: Long = Math.round(bean.discountPrice * 100)
            discountPrice = CommodityCardConfig.formatYuan(discountPriceAmount)
            originPrice = CommodityCardConfig.formatDecimal(discountPriceAmount)
            // The market price is added as suffix text only when it is higher than the discount
            // price. It is prefixed with the price_symbol string, and a null decimal part adds
            // nothing.
            if (bean.marketPrice > bean.discountPrice) {
                val marketPriceAmount: Long = Math.round(bean.marketPrice * 100)
                suffixText = AbsPluginApplication.getInst().resources.getString(R.string.price_symbol) +
                        CommodityCardConfig.formatYuan(marketPriceAmount) + (CommodityCardConfig.formatDecimal(marketPriceAmount) ?: "")
            }
        } else {
            val minAmount: Long = Math.round(bean.skuMinPrice * 100)
            val maxAmount = Math.round(bean.skuMaxPrice * 100)
            // Example: bounds 9.9 and 19.9 become 990 and 1990 cents. Each becomes a yuan part
            // plus an optional decimal part, and the two are joined by "～".
            discountPrice = (CommodityCardConfig.formatYuan(minAmount) + (CommodityCardConfig.formatDecimal(minAmount) ?: "") + "～"
                    + CommodityCardConfig.formatYuan(maxAmount) + (CommodityCardConfig.formatDecimal(maxAmount) ?: ""))
        }
        priceText.setPriceText(CommodityCardConfig.Builder().spacing(sellCountWidth).sizes(priceSteps).price(discountPrice)
                .originPrice(originPrice).subText(suffixText).priceScale(30).iconSize(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50)).build())
    }

    override fun release() {
        // Clearing adInfo lets the same bean bind again. Unsubscribing stops a pending short-link
        // result from redrawing this card after release.
        adInfo = null
        presenter.unsubscribe()
    }

    override fun getView(): View {
        return this
    }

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

    override fun openUrl(shortLink: String?, qrCodeUrl: String?) {
        // An empty short link falls back to encoding the long URL, so the card still gets a QR
        // code.
        if (shortLink.isNullOrEmpty()) {
            openWebView(qrCodeUrl)
        } else {
            // These flags are appended to the short link before it is encoded into the QR image.
            val url = UrlBuilder(shortLink).addParam("isAds", 1)
                    .addParam("should_post_click_event", 1)
                    .addParam("is_short_link", 1).build()
            showQrCodeImage(url)
        }
    }

    private fun showQrCodeImage(url: String) {
        AsyncQrCodeLoader.load(qrCodeImage, url, VUIUtils.dp2px(105f), VUIUtils.dp2px(105f))
        host?.bindAdInfo(adInfo)
        qrLoadErrorText.visibility = View.GONE
    }

    override fun openWebView(qrCodeUrl: String?) {
        // With no URL at all, the card clears the QR image and shows the load-error text, and the
        // host is not notified.
        if (qrCodeUrl.isNullOrEmpty()) {
            qrCodeImage.setImageDrawable(null)
            qrLoadErrorText.visibility = View.VISIBLE
        } else {
            // The long URL is URL-encoded and wrapped in an aweme webview scheme.
            AsyncQrCodeLoader.load(qrCodeImage, String.format("aweme://webview/?url=%s", URLEncoder.encode(qrCodeUrl, "UTF-8")), VUIUtils.dp2px(105f), VUIUtils.dp2px(105f))
            host?.bindAdInfo(adInfo)
            qrLoadErrorText.visibility = View.GONE
        }
    }
}
