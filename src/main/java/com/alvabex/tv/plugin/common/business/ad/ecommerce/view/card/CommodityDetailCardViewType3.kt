/*
 * Renders the large commodity ad card. It inflates its layout into itself, caches the child views
 * once in the constructor, and fills them from a FeedAdInfoBean in bindInfo. It answers the base
 * class's hooks with card type 3, the QR image view and a 105dp QR size. bindInfo fills the image,
 * texts, visibility and price, then finishes with the inherited bindCouponList and bindQrCode.
 * Factory.createView builds a card with a 288dp width and wrap-content height.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.business.ad.drawable.PlaceholderDrawable
import com.alvabex.tv.plugin.common.business.ad.ecommerce.CommodityTextHelper
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils

class CommodityDetailCardViewType3 : BaseCommodityCardView {

    /**
     * This one-entry list of dp pairs is passed to buildPriceText for every bind.
     */
    private val priceSizes: List<Pair<Int, Int>> =
            listOf(Pair(VUIUtils.dp2px(38f), VUIUtils.dp2px(17f)))

    private val badgeIcon: ImageView

    private val insuranceText: TextView

    private val commodityImage: AsyncImageView

    private val qrCodeImage: ImageView

    private val qrCodeDesc: TextView

    private val commodityDesc: TextView

    private val commodityInfo: TextView

    private val couponContainer: LinearLayout

    private val priceView: CommodityPriceTextView

    private val shopDesc: TextView

    private val dividerLine: View


    /**
     * Delegates with null attributes, as when the card is created in code by createView.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // With this as the root, the layout is attached to the card itself, so the lookups below
        // search the inflated children. Each !! throws if the layout lacks that id.
        var rootView = LayoutInflater.from(context).inflate(R.layout.layout_new_commdity_big_card, this)
        badgeIcon = rootView.findViewById(R.id.iv_badge_icon_new)!!
        insuranceText = rootView.findViewById(R.id.tv_insurance_new)!!
        commodityImage = rootView.findViewById(R.id.aiv_commodity_image_new_big)!!
        qrCodeImage = rootView.findViewById(R.id.qr_code_new)!!
        qrCodeDesc = rootView.findViewById(R.id.qr_code_desc_new)!!
        commodityDesc = rootView.findViewById(R.id.tv_commodity_desc_new)!!
        commodityInfo = rootView.findViewById(R.id.tv_commodity_info_new)!!
        couponContainer = rootView.findViewById(R.id.contianer_coupon_label_new)!!
        priceView = rootView.findViewById(R.id.commodity_price_new)!!
        shopDesc = rootView.findViewById(R.id.tv_bottom_shop_desc)!!
        dividerLine = rootView.findViewById(R.id.divider_line)!!
        setBackgroundResource(R.drawable.bg_ad_big_card_ecommerce)

    }

    /**
     * This constant identifies the card as type 3 to BaseCommodityCardView.
     */
    override fun getCommodityCardType(): Int {
        return 3
    }

    override fun getQRCodeImageView(): ImageView {
        return qrCodeImage
    }

    /**
     * The size is converted from dp on each call, so the pixel value follows the current density.
     */
    override fun getQRCodeSize(): Int {
        return VUIUtils.dp2px(105f)
    }

    override fun bindInfo(info: FeedAdInfoBean) {
        commodityImage.setUrl(info.coverImageUrl)
        // The hierarchy is read as nullable, so the failure placeholder is set only when one
        // exists. The URL is set either way.
        val hierarchy1 = commodityImage.hierarchy as GenericDraweeHierarchy?
        if (hierarchy1 != null) {
            hierarchy1.setFailureImage(PlaceholderDrawable.createCompactTopCorners())
        }
        insuranceText.text =
                CommodityTextHelper.buildInsuranceText(info)

        // Brand-shop items get a built name with dp sizes, while other items show the raw name.
        if (info.isBrandShop) {
            commodityDesc.text = CommodityTextHelper.buildBrandName(
                    context,
                    info,
                    VUIUtils.dp2px(32f),
                    VUIUtils.dp2px(18f),
                    0,
                    VUIUtils.dp2px(2f)
            )
        } else {
            commodityDesc.text = info.name
        }

        val salesText: CharSequence = CommodityTextHelper.buildSalesText(
                info
        )
        // An empty sales text collapses the info row with GONE instead of showing a blank line.
        if (salesText.isNotEmpty()) {
            commodityInfo.visibility = VISIBLE
            commodityInfo.text = salesText
        } else {
            commodityInfo.visibility = GONE
        }
        qrCodeDesc.text = CommodityTextHelper.getQrCodeDesc()
        shopDesc.text = CommodityTextHelper.buildShopInfo(info)

        // The shop row shows for brand shops or for a score of at least 4.5, for example 4.5 shows
        // it and 4.4 hides it. When hidden, the divider becomes INVISIBLE and keeps its space,
        // while the shop text becomes GONE.
        if (info.isBrandShop || info.shopScore >= 4.5) {
            shopDesc.visibility = VISIBLE
            dividerLine.visibility = VISIBLE
        } else {
            shopDesc.visibility = GONE
            dividerLine.visibility = INVISIBLE
        }

        // The price text is built to fit 258dp, using priceSizes and the true flag.
        priceView.setPriceText(
                CommodityTextHelper.buildPriceText(
                        info, VUIUtils.dp2px(258f), priceSizes, true
                )
        )
        // Fills the coupon container through the inherited helper, with 19dp and 4dp arguments.
        bindCouponList(couponContainer, VUIUtils.dp2px(19f), VUIUtils.dp2px(4f))
        // The QR code is bound last, after all the text and price views are filled.
        bindQrCode(info)
    }

    companion object Factory {
        /**
         * Builds the card with a 288dp width and wrap-content height. The 20dp and 45dp values go
         * to createLayoutParams as its third and fourth arguments.
         */
        fun createView(context: Context): CommodityDetailCardViewType3 {
            return CommodityDetailCardViewType3(context).apply {
                layoutParams = BaseCommodityCardView.createLayoutParams(
                        VUIUtils.dp2px(288f),
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        VUIUtils.dp2px(20f),
                        VUIUtils.dp2px(45f)
                )
            }
        }
    }
}
