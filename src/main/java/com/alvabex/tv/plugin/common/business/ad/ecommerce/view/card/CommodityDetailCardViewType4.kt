/*
 * Builds one variant of the commodity ad card: a fixed-size card that inflates its own layout,
 * styles its backgrounds once at construction, and fills its views from a FeedAdInfoBean each time
 * bindInfo is called. The companion create supplies the size and margins, the init blocks and view
 * fields depend on their written order, and bindInfo relies on BaseCommodityCardView and
 * CommodityTextHelper helpers for the shop line, QR code, coupons and brand text.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.CommodityTextHelper
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.text.PriceTextView
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils

class CommodityDetailCardViewType4 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseCommodityCardView(context, attrs) {

    companion object Factory {
        /**
         * Width is fixed at 230dp and height wraps content; the 20dp bottom margin is smaller than
         * the 45dp used by the type 5 and type 6 cards.
         */
        fun create(context: Context): CommodityDetailCardViewType4 {
            return CommodityDetailCardViewType4(context).apply {
                layoutParams = BaseCommodityCardView.createLayoutParams(
                    width = VUIUtils.dp2px(230f),
                    height = ViewGroup.LayoutParams.WRAP_CONTENT,
                    marginRight = VUIUtils.dp2px(45f),
                    marginBottom = VUIUtils.dp2px(20f))
            }
        }
    }

    /**
     * Kotlin runs init blocks and property initializers top to bottom, so this inflate must stay
     * above the findViewById fields; below them each lookup would return null and its !! would
     * throw during construction.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_commodity_detail_cardview_type_4, this)
    }

    private val tvInsurance: TextView = findViewById(R.id.tv_insurance_new)!!
    private val qrCodeImage: ImageView = findViewById(R.id.qr_code_new)!!
    private val qrCodeDesc: TextView = findViewById(R.id.qr_code_desc_new)!!
    private val commodityDesc: TextView = findViewById(R.id.tv_commodity_desc_new)!!
    private val couponContainer: LinearLayout = findViewById(R.id.contianer_coupon_label_new)!!
    private val priceView: PriceTextView = findViewById(R.id.commodity_price_new)!!
    private val bottomShopDesc: TextView = findViewById(R.id.tv_bottom_shop_desc)!!
    private val dividerLine: View = findViewById(R.id.divider_line)!!
    private val qrCodeContainer: View = findViewById(R.id.container_avatar_image_qr_code)!!
    private val priceContainer: View = findViewById(R.id.price_container)!!
    /**
     * Assigned in the second init block, so it is set only after every view field above has been
     * looked up.
     */
    private val priceSteps: List<Pair<Int, Int>>

    /**
     * setupBackground reads qrCodeContainer and priceContainer, so this block must stay after
     * those fields.
     */
    init {
        setupBackground()
        priceSteps = listOf(
            VUIUtils.dp2px(24f) to VUIUtils.dp2px(12f)
        )
    }

    private fun setupBackground() {
        background = DrawableUtils.makeShape(Color.TRANSPARENT, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_normal_1D), VUIUtils.dp2px(6f))
        qrCodeContainer.background = DrawableUtils.makeShape(Color.TRANSPARENT, Color.WHITE, VUIUtils.dp2px(6f))
        // The price area gets a top-to-bottom gradient between the white_0 and white_8 colors,
        // with a 12dp value.
        priceContainer.background = DrawableUtils.makeGradientRectShape(0x04,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_0),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_8),
                VUIUtils.dp2px(12f), GradientDrawable.Orientation.TOP_BOTTOM)
    }

    override fun getQRCodeImageView(): ImageView {
        return qrCodeImage
    }

    override fun getQRCodeSize(): Int {
        return VUIUtils.dp2px(170f)
    }

    override fun bindInfo(info: FeedAdInfoBean) {
        tvInsurance.text = CommodityTextHelper.buildInsuranceSpan(CommodityTextHelper.buildInsuranceText(info, 3, "·"))

        bindShopInfo(bottomShopDesc, info)
        // The shop line is hidden when bindShopInfo left it empty, and the divider takes the same
        // visibility, so no separator remains next to an absent line.
        val visibility = if (bottomShopDesc.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        UIUtils.setViewVisibility(bottomShopDesc, visibility)
        UIUtils.setViewVisibility(dividerLine, visibility)

        bindQrCode(info)
        qrCodeDesc.text = CommodityTextHelper.getQrCodeText()
        commodityDesc.text = CommodityTextHelper.buildBrandName(context, info,
                VUIUtils.dp2px(34f), VUIUtils.dp2px(18f),
                0, VUIUtils.dp2px(4f))

        bindCouponList(couponContainer, VUIUtils.dp2px(18f), VUIUtils.dp2px(6f), false, true)
        priceView.setText(info)
    }

    /**
     * Identifies this card as type 4; the type 5 and type 6 cards each return their own number.
     */
    override fun getCommodityCardType(): Int {
        return 4
    }
}
