/*
 * Type 7 commodity card: it inflates its own layout and caches the child views, then styles itself
 * as a rounded panel with a white QR frame and 15dp padding. bindInfo, called from the base
 * setAdInfo, fills the insurance line, product description, QR code, brand name and price.
 * createCard builds an instance already sized to 230dp wide and pinned to the parent's
 * bottom-right corner with 45dp margins.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view.card

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.CommodityTextHelper
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils

class CommodityDetailCardViewType7 : BaseCommodityCardView {

    /**
     * A single pair of pixel values, passed as the radii list to buildPriceText.
     */
    private val priceRadii = listOf(VUIUtils.dp2px(26f) to VUIUtils.dp2px(16f))

    private val insuranceText: TextView
    private val qrCodeImage: ImageView
    private val qrCodeDesc: TextView
    private val commodityDesc: TextView
    private val priceText: CommodityPriceTextView
    private val qrContainer: View
    private val commodityInfo: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_commodity_detail_cardview_type_7, this)
        // The non-null assertions make a layout lacking any of these ids fail during construction.
        insuranceText = findViewById(R.id.tv_insurance_new)!!
        qrCodeImage = findViewById(R.id.qr_code_new)!!
        qrCodeDesc = findViewById(R.id.qr_code_desc_new)!!
        commodityDesc = findViewById(R.id.tv_commodity_desc_new)!!
        priceText = findViewById(R.id.commodity_price_new)!!
        qrContainer = findViewById(R.id.container_avatar_image_qr_code)!!
        commodityInfo = findViewById(R.id.tv_commodity_info_new)!!

        // Must run after inflation, since it styles qrContainer.
        initStyle()
    }

    private fun initStyle() {
        background = DrawableUtils.makeShape(DrawableUtils.ALL, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_normal_1D), VUIUtils.dp2px(6f))
        qrContainer.background = DrawableUtils.makeShape(DrawableUtils.ALL, Color.WHITE, VUIUtils.dp2px(6f))

        val padding = VUIUtils.dp2px(15f)
        setPadding(padding, padding, padding, padding)
    }

    override fun getQRCodeImageView(): ImageView {
        return qrCodeImage
    }

    /**
     * The base loads the code at this size in both directions; it fits inside the 230dp card width
     * less 30dp of padding.
     */
    override fun getQRCodeSize(): Int {
        return VUIUtils.dp2px(170f)
    }

    override fun getCommodityCardType(): Int {
        // Type number 7 for this card.
        return 7
    }

    override fun bindInfo(adInfo: FeedAdInfoBean) {
        insuranceText.text = CommodityTextHelper.buildInsuranceSpan(
                CommodityTextHelper.buildInsuranceText(adInfo, 2, "·")
        )
        // Reads the base's stored ad, which setAdInfo assigns before calling bindInfo; the default
        // thresholds of 1000 sales and a 0.0 rate apply.
        bindProductDesc(commodityInfo)
        // Hidden when every description case produced empty text.
        UIUtils.setViewVisibility(commodityInfo, if (commodityInfo.text.isNullOrEmpty()) View.GONE else View.VISIBLE)
        // The QR image may appear later if the presenter has to resolve the link first.
        bindQrCode(adInfo)
        qrCodeDesc.text = CommodityTextHelper.getQrCodeText()
        commodityDesc.text = CommodityTextHelper.buildBrandName(
                context,
                adInfo,
                VUIUtils.dp2px(34f),
                VUIUtils.dp2px(18f), 0, VUIUtils.dp2px(6f)
        )
        priceText.setPriceText(
                CommodityTextHelper.buildPriceText(
                        adInfo,
                        VUIUtils.dp2px(208f),
                        priceRadii,
                        true
                )
        )
    }

    companion object {
        fun createCard(context: Context): CommodityDetailCardViewType7 {
            val result = CommodityDetailCardViewType7(context)
            // Height wraps the content, so the card grows with its text.
            result.layoutParams = BaseCommodityCardView.createLayoutParams(
                    VUIUtils.dp2px(230f), ViewGroup.LayoutParams.WRAP_CONTENT,
                    VUIUtils.dp2px(45f), VUIUtils.dp2px(45f))
            return result
        }
    }
}
