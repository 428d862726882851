/*
 * Shows one commodity ad as a large card with a cover image, filled from a FeedAdInfoBean.
 * Factory.create sets fixed layout params, init inflates the layout and caches its children, and
 * bindData writes each row through CommodityPriceBuilder, then hands coupon labels and the QR code
 * to base-class binders. Rows that can be hidden get their visibility set on both branches, so
 * rebinding new data never leaves a row stuck hidden.
 */
package com.alvabex.tv.plugin.ad.ecommerce.view.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.common.VideoLayer
import com.alvabex.tv.plugin.ad.ecommerce.CommodityPriceBuilder
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.tv.plugin.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView

class CommodityDetailCardViewType3 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): AbsCommodityDetailCardView(context, attrs) {

    override fun getCommodityCardType(): Int {
        return 3
    }

    companion object Factory {
        fun create(context: Context): CommodityDetailCardViewType3{
            val view = CommodityDetailCardViewType3(context)
            // Width is 288dp converted to pixels and height wraps content; the two trailing dp
            // values go to LayoutParamsBuilder unchanged.
            view.layoutParams = LayoutParamsBuilder.create(VUIUtils.dp2px(288f), ViewGroup.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(20f), VUIUtils.dp2px(45f))
            return view
        }
    }

    /**
     * One pair of pixel sizes, converted from 38dp and 17dp, used only by buildPriceText in
     * bindData.
     */
    private val priceSizes = listOf(Pair(VUIUtils.dp2px(38f), VUIUtils.dp2px(17f)))
    private val descText: TextView
    private val infoText: TextView
    private val priceText: CommodityPriceTextView
    private val couponContainer: LinearLayout
    private val qrCodeDesc: TextView
    private val qrCodeImage: ImageView
    private val shopDescText: TextView
    private val dividerLine: View
    private val coverImage: AsyncImageView
    private val insuranceText: TextView
    private val badgeIcon: ImageView

    init {
        // Inflating with this as root attaches the layout's children to the card, so the
        // findViewById calls below must come after it or they find nothing.
        LayoutInflater.from(context).inflate(R.layout.layout_new_commdity_big_card, this)
        badgeIcon = findViewById(R.id.iv_badge_icon_new)
        insuranceText = findViewById(R.id.tv_insurance_new)
        coverImage = findViewById(R.id.aiv_commodity_image_new_big)
        qrCodeImage = findViewById(R.id.qr_code_new)
        qrCodeDesc = findViewById(R.id.qr_code_desc_new)
        descText = findViewById(R.id.tv_commodity_desc_new)
        infoText = findViewById(R.id.tv_commodity_info_new)
        couponContainer = findViewById(R.id.contianer_coupon_label_new)
        priceText = findViewById(R.id.commodity_price_new)
        shopDescText = findViewById(R.id.tv_bottom_shop_desc)
        dividerLine = findViewById<View>(R.id.divider_line)

        setBackgroundResource(R.drawable.bg_ad_big_card_ecommerce)
    }

    override fun getQRCodeImageView(): ImageView = qrCodeImage

    override fun getQRCodeSize(): Int = VUIUtils.dp2px(105f)

    override fun bindData(info: FeedAdInfoBean) {
        coverImage.setUrl(info.coverImageUrl)
        // hierarchy is read with a safe call, so the failure image is set only when a hierarchy
        // exists.
        coverImage.hierarchy?.setFailureImage(VideoLayer.failureImage())
        insuranceText.text = CommodityPriceBuilder.getInsuranceText(info)

        // Brand-shop items get a styled description from buildCommodityDesc; all others show the
        // plain name.
        if (info.isBrandShop) {

            descText.text = CommodityPriceBuilder.buildCommodityDesc(context, info, VUIUtils.dp2px(32f), VUIUtils.dp2px(18f), 0, VUIUtils.dp2px(2f))
        } else {
            descText.text = info.name
        }

        val infoString = CommodityPriceBuilder.getCommodityInfo(info)
        if (infoString.isNotEmpty()) {
            infoText.visibility = View.VISIBLE
            infoText.text = infoString

        } else {
            infoText.visibility = View.GONE
        }

        qrCodeDesc.text = CommodityPriceBuilder.getQrCodeDesc()

        shopDescText.text = CommodityPriceBuilder.getShopDesc(info)
        // The shop row shows for brand shops or a score of at least 4.5: a non-brand shop scoring
        // 4.4 hides the text with GONE while the divider goes INVISIBLE and keeps its space; a
        // brand shop scoring 3.0 still shows both.
        if (!info.isBrandShop && info.shopScore < 4.5) {
            shopDescText.visibility = View.GONE
            dividerLine.visibility = View.INVISIBLE
        } else {
            shopDescText.visibility = View.VISIBLE
            dividerLine.visibility = View.VISIBLE
        }
        priceText.setPriceText(CommodityPriceBuilder.buildPriceText(info, VUIUtils.dp2px(258f), priceSizes, true))

        // The card supplies only its coupon container and dp sizes here, and the QR image view and
        // size through the overrides above.
        bindCouponLabels(couponContainer, VUIUtils.dp2px(19f), VUIUtils.dp2px(4f))
        bindQRCode(info)
    }

}
