/*
 * Shows an e-commerce ad as a small brief card plus one larger detail card that is chosen by the
 * ad's type. setAdInfo is the entry point: it fills the brief card, then inflates the matching
 * detail card from a ViewStub the first time and rebinds it on later calls. Types 0, 1 and 3 to 7
 * hand the bean to a child card view. Type 2 renders a QR card here, either straight from a ready
 * QR URL or through CommodityAdPresenter, which calls back through openUrl or openWebView into
 * showQrCode. setHost should be called before setAdInfo, and release undoes the presenter
 * subscription and the ad state.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view

import android.content.Context
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.drawable.PlaceholderDrawable
import com.alvabex.tv.plugin.common.business.ad.ecommerce.CommodityTextHelper
import com.alvabex.tv.plugin.common.business.ad.ecommerce.RemoteKeyHandler
import com.alvabex.tv.plugin.common.business.ad.ecommerce.presenter.CommodityAdPresenter
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.card.BaseCommodityCardView
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.card.CommodityDetailCardViewType3
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.vip.checkout.getFocusBitmap
import com.alvabex.tv.plugin.widget.RoundDrawable

/**
 * The secondary constructor arguments are defaulted so the view can be created from code or
 * inflated from XML; it acts as the view for CommodityAdPresenter and as the ad card for its host.
 */
class EcommerceAdCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), CommodityAdView, AdCardContract {
    private lateinit var coverImage: AsyncImageView
    private lateinit var nameText: TextView
    private lateinit var priceText: CommodityPriceTextView
    private lateinit var actionButton: TvAutoScaleTextView
    private lateinit var bigCardStub: ViewStub
    private lateinit var normalCardStub: ViewStub
    /**
     * Handed to each child card when it is inflated (types 3 to 7) or bound (types 0 and 1), and
     * notified from showQrCode.
     */
    private var host: CommodityCardHost? = null
    private var adInfo: FeedAdInfoBean? = null
    /**
     * Stub and card fields stay null until the first ad of their type arrives, so only the layouts
     * that are actually needed get inflated.
     */
    private var stubType0: ViewStub? = null
    private var detailCardView: CommodityDetailCardView? = null
    private var stubType1: ViewStub? = null
    private var normalDetailCardView: NormalDetailCardView? = null
    private var detailCardViewType3: CommodityDetailCardViewType3? = null
    private var genericCardStub: ViewStub? = null
    private var genericCardView: BaseCommodityCardView? = null
    private val presenter: CommodityAdPresenter

    /**
     * A single width-to-height pair of pixel sizes, computed once and passed to
     * CommodityTextHelper.buildPriceText for the brief card.
     */
    private val priceDimensions = listOf(
        VUIUtils.dp2px(24F) to VUIUtils.dp2px(16F)
    )

    init {
        // Attaching to this layout puts the inflated children under this view, so the findViewById
        // lookups below search them directly.
        LayoutInflater.from(context).inflate(R.layout.layout_new_click_style_card, this, true)
        nameText = findViewById(R.id.tv_commodity_name_new)!!
        priceText = findViewById<CommodityPriceTextView>(R.id.tv_price_new)!!
        coverImage = findViewById<AsyncImageView>(R.id.aiv_commodity_image_new)!!.apply {
            // A safe cast, so a view without a Fresco generic hierarchy skips the placeholder;
            // otherwise a 4dp-rounded white_6 shape shows until the cover loads.
            val hierarchy = this.hierarchy as GenericDraweeHierarchy?
            hierarchy?.setPlaceholderImage(
                DrawableUtils.makeShape(
                    0,
                    getColor(R.color.white_6), VUIUtils.dp2px(4f)
                )
            )
        }
        actionButton = findViewById(R.id.tv_btn_ok_new)!!
        bigCardStub = findViewById(R.id.big_card_stub)!!
        normalCardStub = findViewById(R.id.big_card_normal_stub)!!

        // Created after every view is bound, because the presenter receives this view; release
        // later unsubscribes it.
        presenter = CommodityAdPresenter(this)
    }

    /**
     * Colors come from the plugin application's context, not from this view's context.
     */
    private fun getColor(colorRes: Int): Int =
        ContextCompat.getColor(AbsPluginApplication.getInst(), colorRes)

    /**
     * An empty or null short link falls back to the web view path; otherwise the link gets three
     * flag parameters, each set to 1, and is shown as a QR code.
     */
    override fun openUrl(shortUrl: String?, fallbackUrl: String?) {
        if (shortUrl.isNullOrEmpty()) {
            openWebView(fallbackUrl)
        } else {
            val url = UrlBuilder(shortUrl)
                .addParam("isAds", 1)
                .addParam("should_post_click_event", 1)
                .addParam("is_short_link", 1)
                .build()
            showQrCode(url)
        }
    }

    /**
     * Set only for type 2, when normalCardStub is inflated; qrCodeImage is looked up inside it by
     * bindBigCard.
     */
    private var qrCardView: View? = null
    private var qrCodeImage: ImageView? = null
    /**
     * Draws a 105dp square QR code of the URL into qrCodeImage, then passes the current adInfo to
     * the host.
     */
    private fun showQrCode(url: String) {
        AsyncQrCodeLoader.load(
            qrCodeImage, url, VUIUtils.dp2px(105f),
            VUIUtils.dp2px(105f)
        )
        host?.bindAdInfo(adInfo)
    }

    override fun openWebView(url: String?) {
        // The fallback URL is percent-encoded before it is placed in the url query parameter, so
        // its own separators cannot break the outer link.
        val s = String.format("aweme://webview/?url=%s", Uri.encode(url))
        showQrCode(s)
    }

    /**
     * Returns -1 when no ad is bound, for example after release.
     */
    override fun getCommodityCardType() = adInfo?.type ?: -1

    /**
     * Returns false when no ad is bound.
     */
    override fun isBriefCardHidden() = adInfo?.hideBriefCard ?: false

    override fun isPraiseDisabled(): Boolean {
        return adInfo?.disablePraise ?: false
    }

    fun unfocusButton() {
        setButtonFocused(false)
    }

    /**
     * adInfo is stored before any branch runs, so showQrCode and the getters see the new bean.
     * When hideBriefCard is true, neither the brief card nor a detail card is touched.
     */
    override fun setAdInfo(info: FeedAdInfoBean) {
        adInfo = info
        if (!info.hideBriefCard) {
            setSmallCardAdInfo(info)

            when (info.type) {
                0 -> {
                    // A ViewStub leaves the hierarchy once it is inflated and cannot be inflated
                    // again, so both the stub lookup and the inflated card are cached, and later
                    // calls only rebind.
                    if (stubType0 == null) {
                        stubType0 =
                            findViewById(R.id.big_card_stub_type_0)
                    }
                    if (detailCardView == null) {
                        detailCardView = stubType0?.inflate() as? CommodityDetailCardView
                    }
                    // Types 0 and 1 get the host again on every bind; types 3 to 7 get it only on
                    // first inflation.
                    detailCardView?.setHost(host)
                    detailCardView?.setEcommerceAdInfo(info)
                }
                1 -> {
                    if (stubType1 == null) {
                        stubType1 =
                            findViewById(R.id.big_card_stub_type_1)
                    }
                    if (normalDetailCardView == null) {
                        normalDetailCardView =
                            stubType1?.inflate() as? NormalDetailCardView
                    }
                    normalDetailCardView?.setHost(host)
                    normalDetailCardView?.setEcommerceAdInfo(info)
                }
                2 -> {
                    // The QR card must exist before bindBigCard, which finds qrCodeImage inside
                    // it, and before showQrCode draws into that image.
                    if (qrCardView == null) {
                        qrCardView = normalCardStub.inflate()
                    }
                    bindBigCard(info)
                    val xsgQRCodeUrl = info.xsgQRCodeUrl
                    // A ready xsgQRCodeUrl is drawn as it is; without one, the presenter is asked
                    // to resolve qrCodeUrl.
                    if (xsgQRCodeUrl.isNullOrEmpty()) {
                        presenter.loadCommodityAd(info.qrCodeUrl)
                    } else {
                        showQrCode(xsgQRCodeUrl)
                    }
                }
                3 -> {
                    if (detailCardViewType3 == null) {
                        detailCardViewType3 =
                            bigCardStub.inflate() as? CommodityDetailCardViewType3
                        detailCardViewType3?.setHost(host)
                    }
                    detailCardViewType3?.setAdInfo(info)
                }
                4 -> {
                    // Types 4 to 7 share genericCardStub and genericCardView, and each branch
                    // looks up its own stub id only while the field is still null.
                    if (genericCardStub == null) {
                        genericCardStub =
                            findViewById(R.id.big_card_stub_type_4)
                    }
                    if (genericCardView == null) {
                        genericCardView =
                            genericCardStub?.inflate() as? BaseCommodityCardView
                        genericCardView?.setHost(host)
                    }
                    genericCardView?.setAdInfo(info)
                }
                5 -> {
                    if (genericCardStub == null) {
                        genericCardStub =
                            findViewById(R.id.big_card_stub_type_5)
                    }
                    if (genericCardView == null) {
                        genericCardView =
                            genericCardStub?.inflate() as? BaseCommodityCardView
                        genericCardView?.setHost(host)
                    }
                    genericCardView?.setAdInfo(info)

                }
                6 -> {
                    if (genericCardStub == null) {
                        genericCardStub =
                            findViewById(R.id.big_card_stub_type_6)
                    }
                    if (genericCardView == null) {
                        genericCardView =
                            genericCardStub?.inflate() as? BaseCommodityCardView
                        genericCardView?.setHost(host)
                    }
                    genericCardView?.setAdInfo(info)
                }
                7 -> {
                    if (genericCardStub == null) {
                        genericCardStub =
                            findViewById(R.id.big_card_stub_type_7)
                    }
                    if (genericCardView == null) {
                        genericCardView =
                            genericCardStub?.inflate() as? BaseCommodityCardView
                        genericCardView?.setHost(host)
                    }
                    genericCardView?.setAdInfo(info)
                }
            }
        }
    }

    /**
     * Type 2 shows the description in the price view as one ellipsized 12sp line in white_50.
     * Every other type shows a price text built by CommodityTextHelper for a 162dp width.
     */
    private fun setSmallCardAdInfo(bean: FeedAdInfoBean) {
        //商品卡
        if (bean.type != 2) {
            nameText.text = bean.name
            coverImage.setImageURI(bean.coverImageUrl)
            priceText.setPriceText(
                CommodityTextHelper
                    .buildPriceText(
                        bean,
                        VUIUtils.dp2px(162F), priceDimensions, false
                    )
            )
        } else {
            nameText.text = bean.name
            priceText.setTextSize(12F)
            priceText.setEllipsize(TextUtils.TruncateAt.END)
            priceText.setMaxLines(1)
            priceText.setPadding(0, VUIUtils.dp2px(5f), 0, 0)
            priceText.setTextColor(getColor(R.color.white_50))
            priceText.setText(bean.description)
            priceText.setGravity(Gravity.NO_GRAVITY)
            coverImage.setImageURI(bean.coverImageUrl)
        }
    }

    override fun getView(): View = this

    /**
     * Clears the shared RemoteKeyHandler.isShowing flag, releases the child cards that have a
     * release method, and stops the presenter. The inflated views stay for reuse, and dropping
     * adInfo makes the getters return their defaults.
     */
    override fun release() {
        RemoteKeyHandler.isShowing = false
        detailCardViewType3?.release()
        genericCardView?.release()
        presenter.unsubscribe()
        adInfo = null
    }

    override fun onCardPause() {
    }

    override fun show() {
    }

    override fun hide() {
    }

    override fun onDetach() {
    }


    /**
     * Does nothing until the type 2 card has been inflated. It refreshes qrCodeImage on every
     * call, so showQrCode always draws into the current card.
     */
    private fun bindBigCard(bean: FeedAdInfoBean) {
        qrCardView?.also { card ->
            val coverImage: AsyncImageView = card.findViewById(R.id.aiv_commodity_image)!!
            // A compact placeholder replaces the cover if loading fails.
            val hierarchy = coverImage.hierarchy as GenericDraweeHierarchy?
            hierarchy?.setFailureImage(PlaceholderDrawable.createCompact())

            val nameText: TextView = card.findViewById(R.id.tv_commodity_name)!!
            val desText: TextView = card.findViewById(R.id.tv_normal_desc)!!
            val scanHintText: TextView = card.findViewById(R.id.tv_scan_qr_code_hint)!!
            qrCodeImage = card.findViewById(R.id.iv_commodity_qr_code)

            coverImage.setUrl(bean.coverImageUrl)

            nameText.setMaxLines(1)
            nameText.setTextSize(20F)
            nameText.setEllipsize(TextUtils.TruncateAt.END)
            nameText.setTextColor(getColor(R.color.white_90))
            nameText.setText(bean.name)

            desText.setSingleLine(false)
            desText.setMaxLines(2)
            desText.setEllipsize(TextUtils.TruncateAt.END)
            desText.setTextColor(getColor(R.color.white_50))
            desText.setText(bean.description)
            desText.setGravity(Gravity.NO_GRAVITY)
            UIUtils.updateLayoutMargin(
                desText,
                -3, VUIUtils.dp2px(56f), -3, -3
            )

            // An empty commercial text setting falls back to the built-in scan hint.
            val text: String = PluginSettings.inst().mCommercialText.get()
            scanHintText.text = if (text.isEmpty()) "抖音扫码查看详情" else text
        }
    }

    /**
     * Must be called before setAdInfo, because cards that are already inflated for types 3 to 7
     * keep the host they were given at inflation.
     */
    fun setHost(host: CommodityCardHost) {
        this.host = host
    }

    /**
     * A focused button gets the focus bitmap with dark text, while the unfocused state gets the
     * flat translucent shape and dimmed text.
     */
    fun setButtonFocused(focused: Boolean) {
        if (!focused) {
            actionButton.background = DrawableUtils.makeShape(
                CornerStyle.ALL.style, getColor(R.color.white_6),
                VUIUtils.dp2px(6f)
            )
            actionButton.setTextColor(getColor(R.color.white_50))
        } else {
            // The focus bitmap is clipped to the same 6dp radius as the unfocused shape, so the
            // button keeps its outline when focus changes.
            actionButton.background = RoundDrawable(getFocusBitmap()).apply {
                setCornerRadius(VUIUtils.dp2px(6f).toFloat())
            }
            actionButton.setTextColor(getColor(R.color.black_90))
        }
    }
}
