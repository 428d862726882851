/*
 * Shows one commodity ad as a card with drawn backgrounds instead of a background resource, filled
 * from a FeedAdInfoBean. Factory.create sets fixed layout params, init inflates the layout, caches
 * its children and then paints the backgrounds, and bindData fills the rows, showing the shop row
 * and divider only when bindShopText left text to show. The price is bound straight from the bean
 * by PriceTextView rather than through buildPriceText.
 */
package com.alvabex.tv.plugin.ad.ecommerce.view.card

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
import com.alvabex.tv.plugin.ad.ecommerce.CommodityPriceBuilder
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.alvabex.tv.plugin.ad.ecommerce.view.text.PriceTextView
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils

class CommodityDetailCardViewType4 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AbsCommodityDetailCardView(context, attrs) {

    override fun getCommodityCardType(): Int {
        return 4
    }

    companion object Factory {
        fun create(context: Context): CommodityDetailCardViewType4 {
            val view = CommodityDetailCardViewType4(context)
            // 230dp wide with content height; the two trailing dp values are swapped relative to
            // the type-3 card, 45 then 20.
            view.layoutParams = LayoutParamsBuilder.create(VUIUtils.dp2px(230f), ViewGroup.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(45f), VUIUtils.dp2px(20f))
            return view
        }
    }

    private val priceSizes = listOf(Pair(VUIUtils.dp2px(24f), VUIUtils.dp2px(12f)))
    private val descText: TextView
    private val priceText: PriceTextView
    private val couponContainer: LinearLayout
    private val qrCodeDesc: TextView
    private val qrCodeImage: ImageView
    private val shopDescText: TextView
    private val dividerLine: View
    private val insuranceText: TextView
    private val avatarQrContainer: View
    private val priceContainer: View

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_commodity_detail_cardview_type_4, this)
        insuranceText = findViewById(R.id.tv_insurance_new)
        qrCodeImage = findViewById(R.id.qr_code_new)
        qrCodeDesc = findViewById(R.id.qr_code_desc_new)
        descText = findViewById(R.id.tv_commodity_desc_new)
        couponContainer = findViewById(R.id.contianer_coupon_label_new)
        priceText = findViewById(R.id.commodity_price_new)
        shopDescText = findViewById(R.id.tv_bottom_shop_desc)
        dividerLine = findViewById(R.id.divider_line)
        avatarQrContainer = findViewById(R.id.container_avatar_image_qr_code)
        priceContainer = findViewById(R.id.price_container)
        // Must run last in init because it sets backgrounds on avatarQrContainer and
        // priceContainer, which are null until assigned above.
        initBackgrounds()
    }

    /**
     * The card, the avatar/QR container and the price container each get their own drawable;
     * colors are resolved from the plugin application's context and sizes are dp converted to
     * pixels.
     */
    private fun initBackgrounds() {
        background = DrawableUtils.makeShape(0, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_normal_1D), VUIUtils.dp2px(6f))
        avatarQrContainer.background = DrawableUtils.makeShape(0, Color.WHITE, VUIUtils.dp2px(6f))
        // Vertical gradient running top to bottom from white_0 to white_8.
        priceContainer.background = DrawableUtils.makeGradientRectShape(4, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_0), ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_8), VUIUtils.dp2px(12f), GradientDrawable.Orientation.TOP_BOTTOM)
    }

    override fun getQRCodeImageView(): ImageView = qrCodeImage

    override fun getQRCodeSize(): Int = VUIUtils.dp2px(170f)

    override fun bindData(info: FeedAdInfoBean) {
        // Insurance text is requested with 3 and a "·" separator, then passed through
        // formatInsuranceText before display.
        insuranceText.text = CommodityPriceBuilder.formatInsuranceText(CommodityPriceBuilder.getInsuranceText(info, 3, "·"))
        bindShopText(shopDescText, info)
        // Visibility is read back from whatever bindShopText wrote, so these lines must stay after
        // that call; null or empty text hides both the shop text and the divider with GONE.
        val text = shopDescText.text
        val visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        UIUtils.setViewVisibility(shopDescText, visibility)
        UIUtils.setViewVisibility(dividerLine, visibility)
        bindQRCode(info)
        qrCodeDesc.text = CommodityPriceBuilder.getQrCodeScanDesc()
        descText.text = CommodityPriceBuilder.buildCommodityDesc(context, info, VUIUtils.dp2px(34f), VUIUtils.dp2px(18f), 0, VUIUtils.dp2px(4f))
        // Coupon labels use 18dp and 6dp plus two extra flags, false and true, which the type-3
        // and type-5 cards omit.
        bindCouponLabels(couponContainer, VUIUtils.dp2px(18f), VUIUtils.dp2px(6f), false, true)
        priceText.setText(info)
    }

}
