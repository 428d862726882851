/*
 * Shows one commodity ad as a card with drawn backgrounds, filled from a FeedAdInfoBean, with an
 * optional info row and no shop row. Factory.create sets fixed layout params, init inflates the
 * layout, caches its children and paints the backgrounds, and bindData fills the rows through
 * CommodityPriceBuilder and hands coupon labels and the QR code to base-class binders.
 */
package com.alvabex.tv.plugin.ad.ecommerce.view.card

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.ecommerce.CommodityPriceBuilder
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.tv.plugin.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils

class CommodityDetailCardViewType5 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AbsCommodityDetailCardView(context, attrs) {

    override fun getCommodityCardType(): Int {
        return 5
    }

    companion object Factory {
        fun create(context: Context): CommodityDetailCardViewType5 {
            val view = CommodityDetailCardViewType5(context)
            // 230dp wide with content height, and both trailing dp values set to 45.
            view.layoutParams = LayoutParamsBuilder.create(VUIUtils.dp2px(230f), ViewGroup.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(45f), VUIUtils.dp2px(45f))
            return view
        }
    }

    /**
     * One pair of pixel sizes, converted from 30dp and 14dp, used only by buildPriceText in
     * bindData.
     */
    private val priceSizes = listOf(Pair(VUIUtils.dp2px(30f), VUIUtils.dp2px(14f)))
    private val descText: TextView
    private val priceText: CommodityPriceTextView
    private val couponContainer: LinearLayout
    private val qrCodeDesc: TextView
    private val qrCodeImage: ImageView
    private val insuranceText: TextView
    private val avatarQrContainer: View
    private val infoText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_commodity_detail_cardview_type_5, this)
        insuranceText = findViewById(R.id.tv_insurance_new)
        qrCodeImage = findViewById(R.id.qr_code_new)
        qrCodeDesc = findViewById(R.id.qr_code_desc_new)
        descText = findViewById(R.id.tv_commodity_desc_new)
        couponContainer = findViewById(R.id.contianer_coupon_label_new)
        priceText = findViewById(R.id.commodity_price_new)
        avatarQrContainer = findViewById(R.id.container_avatar_image_qr_code)
        infoText = findViewById(R.id.tv_commodity_info_new)
        // Called after avatarQrContainer is assigned, since it sets that view's background.
        initBackgrounds()
    }

    private fun initBackgrounds() {
        // Same card and avatar/QR container shapes as the type-4 card, without the price-container
        // gradient.
        background = DrawableUtils.makeShape(0, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_normal_1D), VUIUtils.dp2px(6f))
        avatarQrContainer.background = DrawableUtils.makeShape(0, Color.WHITE, VUIUtils.dp2px(6f))
    }

    override fun getQRCodeImageView(): ImageView = qrCodeImage

    override fun getQRCodeSize(): Int = VUIUtils.dp2px(170f)

    override fun bindData(info: FeedAdInfoBean) {
        insuranceText.text = CommodityPriceBuilder.formatInsuranceText(CommodityPriceBuilder.getInsuranceText(info, 3, "·"))
        val infoString = CommodityPriceBuilder.getCommodityInfo(info)
        // An empty info string hides the row with GONE; any earlier text stays in the view but is
        // not shown.
        if (infoString.isNotEmpty()) {
            infoText.visibility = View.VISIBLE
            infoText.text = infoString
        } else {
            infoText.visibility = View.GONE
        }
        bindQRCode(info)
        // Passes false where the type-4 card uses the no-argument form.
        qrCodeDesc.text = CommodityPriceBuilder.getQrCodeScanDesc(false)
        descText.text = CommodityPriceBuilder.buildCommodityDesc(context, info, VUIUtils.dp2px(34f), VUIUtils.dp2px(18f), 0, VUIUtils.dp2px(6f))
        bindCouponLabels(couponContainer, VUIUtils.dp2px(18f), VUIUtils.dp2px(6f))
        // The price is fitted to 208dp converted to pixels.
        priceText.setPriceText(CommodityPriceBuilder.buildPriceText(info, VUIUtils.dp2px(208f), priceSizes, true))
    }

}
