/*
 * A base for commodity ad cards that show a QR code. Subclasses supply the QR image view, its size
 * and a bindInfo that fills their own views. setAdInfo stores the ad and calls bindInfo only when
 * the ad differs from the stored one. bindQrCode either loads a ready QR url directly or lazily
 * creates a presenter and passes it the ad's link; openUrl and openWebView turn a link into QR
 * content. Every QR load also hands the stored ad to the optional host, and release drops host, ad
 * and presenter subscription.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view.card

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.common.business.ad.ecommerce.CommodityTextHelper
import com.alvabex.tv.plugin.common.business.ad.ecommerce.presenter.CommodityAdPresenter
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.AdCardContract
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityAdView
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardHost
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader

abstract class BaseCommodityCardView : RelativeLayout, CommodityAdView, AdCardContract {
    /**
     * Created only by the first bindQrCode call whose ad has no xsgQRCodeUrl, so callers must
     * check isInitialized first, as release does.
     */
    lateinit var mPresenter: CommodityAdPresenter
    /**
     * The ad last given to setAdInfo, read by the coupon, description and host bindings; it is
     * null before the first bind and after release.
     */
    private var adInfo: FeedAdInfoBean? = null
    private var host: CommodityCardHost? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    abstract fun getQRCodeImageView(): ImageView

    abstract fun getQRCodeSize(): Int

    fun setHost(host: CommodityCardHost?) {
        this.host = host
    }

    private fun loadQrCode(url: String?) {
        // Width and height both come from getQRCodeSize, so the code is square; the host is bound
        // even when adInfo is null.
        AsyncQrCodeLoader.load(getQRCodeImageView(), url, getQRCodeSize(), getQRCodeSize())
        host?.bindAdInfo(adInfo)
    }

    fun bindQrCode(adInfo: FeedAdInfoBean) {
        // Without a ready QR url, the presenter resolves the ad link first
        if (adInfo.xsgQRCodeUrl.isNullOrEmpty()) {
            // One presenter is reused across later binds of this card.
            if (!this::mPresenter.isInitialized) {
                mPresenter = CommodityAdPresenter(this)
            }
            mPresenter.loadCommodityAd(adInfo.qrCodeUrl)
        } else {
            loadQrCode(adInfo.xsgQRCodeUrl)
        }
    }

    /**
     * Tags come from the stored adInfo, not from a parameter, so setAdInfo must run first; each
     * coupon is followed by a Space rightMargin wide, including the last one.
     */
    fun bindCouponList(container: ViewGroup, topMargin: Int, rightMargin: Int, single: Boolean = true, multi: Boolean = false) {
        val couponList = CommodityTextHelper.buildTagList(adInfo, single, multi)
        // Clearing first keeps a rebind from stacking duplicate coupons.
        container.removeAllViews()
        if (context != null && couponList.isNotEmpty()) {
            container.visibility = View.VISIBLE
            couponList.forEach {
                val coupon = CommodityTextHelper.createCouponView(context, it, topMargin)
                container.addView(coupon)
                val space = Space(context)
                space.layoutParams = RelativeLayout.LayoutParams(rightMargin, 0)
                container.addView(space)
            }
        } else {
            container.visibility = View.GONE
        }
    }

    fun bindShopInfo(shopTitle: TextView, adInfo: FeedAdInfoBean) {
        val score = adInfo.shopScore
        // For example, a score of 4.8 and the 11-character name "ABCDEFGHIJK" give "ABCDEFGHI... |
        // 口碑 4.8分"; ellipsizing is turned off because the name is cut by hand.
        if (score >= 4.5) {
            shopTitle.setEllipsize(null)
            val shopMaxLength = if (adInfo.shopName.length > 9) adInfo.shopName.substring(0, 9) + "..." else adInfo.shopName
            shopTitle.text = "$shopMaxLength | 口碑 ${score}分"
        } else {
            shopTitle.text = adInfo.shopName
            shopTitle.setEllipsize(TextUtils.TruncateAt.END)
        }
    }

    /**
     * Cases are tried in order: first coupon tag, then billboard title with rank, then sales
     * strictly above sale, then comment rate strictly above comment, else empty text. With the
     * defaults, 1000 sales is not shown but 1001 is. Visibility is changed only when there is no
     * ad.
     */
    fun bindProductDesc(desc: TextView, sale: Long = 1000, comment: Double = 0.0) {
        if (adInfo == null) {
            UIUtils.setViewVisibility(desc, GONE)
            return
        }
        desc.text = when {
            adInfo!!.couponTags.isNotEmpty() -> adInfo!!.couponTags.first()
            adInfo!!.billboardTitle.isNotEmpty() -> adInfo!!.billboardTitle + "TOP" + adInfo!!.billboardRank
            adInfo!!.saleCount > sale -> "已售" + NumberFormatUtils.formatCountChinese(adInfo!!.saleCount) + "件"
            adInfo!!.commentRate > comment -> "好评率" + adInfo!!.commentRate + "%"
            else -> ""
        }
    }

    abstract fun bindInfo(adInfo: FeedAdInfoBean)

    override fun setAdInfo(adInfo: FeedAdInfoBean) {
        // Equality uses equals, so setting an equal ad again skips the rebind.
        if (adInfo != this.adInfo) {
            this.adInfo = adInfo
            bindInfo(adInfo)
        }
    }

    /**
     * These lifecycle hooks do nothing in this base.
     */
    override fun show() {

    }

    override fun onCardResume() {

    }

    override fun onCardPause() {

    }

    override fun hide() {

    }

    override fun onDetach() {

    }

    override fun getView(): View {
        return this
    }

    /**
     * Without an app link the web url is used; otherwise the link gets three extra query params
     * and becomes the QR content.
     */
    override fun openUrl(openUrl: String?, webUrl: String?) {
        if (openUrl.isNullOrEmpty()) {
            openWebView(webUrl)
        } else {
            val shortUrl = UrlBuilder(openUrl).addParam("isAds", 1).addParam("should_post_click_event", 1).addParam("is_short_link", 1).build()
            loadQrCode(shortUrl)
        }
    }

    override fun openWebView(webUrl: String?) {
        // The web url is encoded as a query parameter value.
        val sslWebUrl = java.lang.String.format("aweme://webview/?url=%s", Uri.encode(webUrl))
        // The built link is shown as a QR code, not opened on this device.
        loadQrCode(sslWebUrl)
    }

    /**
     * After release adInfo is null, so the flag getters return false and the next setAdInfo always
     * rebinds.
     */
    override fun release() {
        host = null
        adInfo = null
        if (this::mPresenter.isInitialized){
            mPresenter.unsubscribe()
        }
    }

    override fun isBriefCardHidden(): Boolean {
        // Reports false when no ad is bound.
        return adInfo?.hideBriefCard ?: false
    }

    override fun isPraiseDisabled(): Boolean {
        return adInfo?.disablePraise ?: false
    }

    companion object {
        // Params that pin the card to the parent's bottom-right corner
        fun createLayoutParams(
            width: Int,
            height: Int,
            marginRight: Int,
            marginBottom: Int
        ): RelativeLayout.LayoutParams {
            val params = RelativeLayout.LayoutParams(width, height)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.rightMargin = marginRight
            params.bottomMargin = marginBottom
            return params
        }
    }
}
