/*
 * Builds the type 5 commodity ad card, which inflates its layout, styles backgrounds at
 * construction and fills views in bindInfo, but adds a sales line and formats the price text
 * itself. bindInfo writes the insurance text, toggles the sales line, binds the QR code and brand
 * name, fills coupons and finally passes a price string built with priceSteps to the price view.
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
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.CommodityTextHelper
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils

class CommodityDetailCardViewType5 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseCommodityCardView(context, attrs) {

    companion object Factory {
        fun create(context: Context): CommodityDetailCardViewType5 {
            return CommodityDetailCardViewType5(context).apply {
                layoutParams = BaseCommodityCardView.createLayoutParams(
                    width = VUIUtils.dp2px(230f),
                    height = ViewGroup.LayoutParams.WRAP_CONTENT,
                    marginRight = VUIUtils.dp2px(45f),
                    marginBottom = VUIUtils.dp2px(45f))
            }
        }
    }

    /**
     * Must precede the view fields below: initializers run in written order, and a lookup before
     * inflation returns null and fails at its !!.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_commodity_detail_cardview_type_5, this)
    }

    private val tvInsurance: TextView = findViewById(R.id.tv_insurance_new)!!
    private val qrCodeImage: ImageView = findViewById(R.id.qr_code_new)!!
    private val qrCodeDesc: TextView = findViewById(R.id.qr_code_desc_new)!!
    private val commodityDesc: TextView = findViewById(R.id.tv_commodity_desc_new)!!
    private val couponContainer: LinearLayout = findViewById(R.id.contianer_coupon_label_new)!!
    private val priceView: CommodityPriceTextView = findViewById(R.id.commodity_price_new)!!
    private val qrCodeContainer: View = findViewById(R.id.container_avatar_image_qr_code)!!
    private val infoText: TextView = findViewById(R.id.tv_commodity_info_new)!!
    /**
     * Holds a single pair, 30dp and 14dp converted to pixels once in the init block, reused by
     * every bindInfo call for buildPriceText.
     */
    private val priceSteps: List<Pair<Int, Int>>

    init {
        setupBackground()
        priceSteps = listOf(
            VUIUtils.dp2px(30f) to VUIUtils.dp2px(14f)
        )
    }

    private fun setupBackground() {
        background = DrawableUtils.makeShape(Color.TRANSPARENT, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_normal_1D), VUIUtils.dp2px(6f))
        qrCodeContainer.background = DrawableUtils.makeShape(Color.TRANSPARENT, Color.WHITE, VUIUtils.dp2px(6f))
    }

    override fun getQRCodeImageView(): ImageView {
        return qrCodeImage
    }

    /**
     * The QR code is bound at 170dp, the same size the type 4 and type 6 cards report.
     */
    override fun getQRCodeSize(): Int {
        return VUIUtils.dp2px(170f)
    }

    override fun bindInfo(info: FeedAdInfoBean) {
        tvInsurance.text = CommodityTextHelper.buildInsuranceSpan(CommodityTextHelper.buildInsuranceText(info, 3, "·"))
        val commodityInfo = CommodityTextHelper.buildSalesText(info)
        // The sales line is shown only when buildSalesText returns non-empty text; otherwise GONE
        // removes it from layout so it takes no space.
        if (commodityInfo.isNotEmpty()) {
            infoText.visibility = View.VISIBLE
            infoText.text = commodityInfo
        } else {
            infoText.visibility = View.GONE
        }

        bindQrCode(info)
        qrCodeDesc.text = CommodityTextHelper.getQrCodeText(false)
        commodityDesc.text = CommodityTextHelper.buildBrandName(context, info,
                VUIUtils.dp2px(34f), VUIUtils.dp2px(18f),
                0, VUIUtils.dp2px(6f))

        bindCouponList(couponContainer, VUIUtils.dp2px(18f), VUIUtils.dp2px(6f))
        // buildPriceText receives a 208dp width, narrower than the 230dp card, along with
        // priceSteps, and only its result reaches setPriceText rather than the whole info bean.
        priceView.setPriceText(CommodityTextHelper.buildPriceText(info, VUIUtils.dp2px(208f), priceSteps, true))
    }

    override fun getCommodityCardType(): Int {
        return 5
    }
}
