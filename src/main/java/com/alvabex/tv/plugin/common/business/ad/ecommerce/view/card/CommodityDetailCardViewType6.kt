/*
 * Builds the type 6 commodity ad card, which pads its content by 15dp and binds no coupons.
 * bindInfo first fills the product description line, then reads that line back to choose between
 * two title styles, and only afterwards binds the QR code, brand title and price. The title style
 * is set before the title text is assigned, so the chosen style applies to the new text.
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

class CommodityDetailCardViewType6 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseCommodityCardView(context, attrs) {

    companion object Factory {
        fun create(context: Context): CommodityDetailCardViewType6 {
            return CommodityDetailCardViewType6(context).apply {
                layoutParams = BaseCommodityCardView.createLayoutParams(
                    width = VUIUtils.dp2px(230f),
                    height = ViewGroup.LayoutParams.WRAP_CONTENT,
                    marginRight = VUIUtils.dp2px(45f),
                    marginBottom = VUIUtils.dp2px(45f))
            }
        }
    }

    /**
     * Has to stay above the findViewById fields, because Kotlin runs initializers in written order
     * and each lookup needs the inflated views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_commodity_detail_cardview_type_6, this)
    }

    private val tvInsurance: TextView = findViewById(R.id.tv_insurance_new)!!
    private val qrCodeImage: ImageView = findViewById(R.id.qr_code_new)!!
    private val qrCodeDesc: TextView = findViewById(R.id.qr_code_desc_new)!!
    private val commodityDesc: TextView = findViewById(R.id.tv_commodity_desc_new)!!
    private val priceView: CommodityPriceTextView = findViewById(R.id.commodity_price_new)!!
    private val qrCodeContainer: View = findViewById(R.id.container_avatar_image_qr_code)!!
    private val infoText: TextView = findViewById(R.id.tv_commodity_info_new)!!
    private val dividerLine: View = findViewById(R.id.divider_line)!!
    /**
     * Set in the init below to one pair, 26dp and 16dp in pixels, and passed unchanged to
     * buildPriceText on every bind.
     */
    private val priceSteps: List<Pair<Int, Int>>

    init {
        setupBackground()
        priceSteps = listOf(
            VUIUtils.dp2px(26f) to VUIUtils.dp2px(16f)
        )
    }

    private fun setupBackground() {
        background = DrawableUtils.makeShape(Color.TRANSPARENT, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_normal_1D), VUIUtils.dp2px(6f))
        qrCodeContainer.background = DrawableUtils.makeShape(Color.TRANSPARENT, Color.WHITE, VUIUtils.dp2px(6f))
        val padding = VUIUtils.dp2px(15f)
        // Padding the card itself insets every child by 15dp on all four sides inside the rounded
        // background.
        setPadding(padding, padding, padding, padding)
    }

    override fun getQRCodeImageView(): ImageView {
        return qrCodeImage
    }

    override fun getQRCodeSize(): Int {
        return VUIUtils.dp2px(170f)
    }

    override fun bindInfo(info: FeedAdInfoBean) {
        // Unlike types 4 and 5, the insurance text here is built with 2 rather than 3 as its
        // second argument.
        tvInsurance.text = CommodityTextHelper.buildInsuranceSpan(CommodityTextHelper.buildInsuranceText(info, 2, "·"))
        // The description is filled first because the branch below decides the layout from
        // whatever text this call leaves in infoText.
        bindProductDesc(infoText, 10000L, 95.0)
        val descText = infoText.text
        // Without product info the title gets two bold lines instead of one
        if (descText.isNullOrEmpty()) {
            UIUtils.setViewVisibility(infoText, View.GONE)
            UIUtils.setViewVisibility(dividerLine, View.GONE)
            commodityDesc.maxLines = 2
            // setTextSize(float) takes scaled pixels, so the title becomes 20sp here against 16sp
            // in the other branch.
            commodityDesc.textSize = 20f
            // The safe call skips the bold change instead of throwing if paint is null.
            commodityDesc.paint?.isFakeBoldText = true
            commodityDesc.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90))

        } else {
            UIUtils.setViewVisibility(infoText, View.VISIBLE)
            UIUtils.setViewVisibility(dividerLine, View.VISIBLE)
            // Each branch sets the same four title properties, so rebinding the same card with
            // different info never keeps the previous branch's line count, size, weight or color.
            commodityDesc.maxLines = 1
            commodityDesc.textSize = 16f
            commodityDesc.paint?.isFakeBoldText = false
            commodityDesc.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_70))
        }
        bindQrCode(info)
        qrCodeDesc.text = CommodityTextHelper.getQrCodeText()
        commodityDesc.text = CommodityTextHelper.buildBrandName(context, info,
                VUIUtils.dp2px(34f), VUIUtils.dp2px(18f),
                0, VUIUtils.dp2px(6f))
        priceView.setPriceText(CommodityTextHelper.buildPriceText(info, VUIUtils.dp2px(208f), priceSteps, true))
    }

    override fun getCommodityCardType(): Int {
        return 6
    }
}
