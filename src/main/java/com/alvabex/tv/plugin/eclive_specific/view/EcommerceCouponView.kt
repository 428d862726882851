/*
 * Renders one coupon as a card that scales up slightly on focus. init inflates the layout, finds
 * the price, type and limit text views, and styles the frame. bindCoupon then fills these views
 * from a CouponMeta and two PluginSettings values, and keeps the coupon in couponMeta so callers
 * can read which one is shown. clearCoupon only drops that reference and leaves the texts as they
 * were.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout
import com.alvabex.tv.plugin.ui.VUIUtils

class EcommerceCouponView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ButtonFrameLayout(context, attrs, defStyleAttr) {
    companion object {

        /**
         * Size pairs in pixels for the price config's sizes(). They are converted once, when the
         * companion is first used, and shared by every instance.
         */
        private val thresholdSizes = listOf(
            VUIUtils.dp2px(48f) to VUIUtils.dp2px(35f),
            VUIUtils.dp2px(34f) to VUIUtils.dp2px(24f)
        )

        /**
         * Pixel values passed to the builder's spacing() and maxCount() in bindCoupon.
         */
        private val priceTextSize = VUIUtils.dp2px(74.5f)
        private val priceTextHeight = VUIUtils.dp2px(18f)
    }

    private val priceText: CommodityPriceTextView
    private val typeText: TextView
    private val limitText: TextView

    /**
     * Callers can read this, but it is set only through bindCoupon and clearCoupon. It stays null
     * until the first bind.
     */
    var couponMeta: CouponMeta? = null
        private set

    /**
     * Inflation has to run before the findViewById calls, because the three text views come from
     * the inflated layout. The type text is drawn with fake bold on its paint.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_ecommerce_coupon, this)
        priceText = findViewById(R.id.ec_live_coupon_credit)
        typeText = findViewById<TextView>(R.id.ec_live__coupon_type_text).apply {
            paint.apply {
                isFakeBoldText = true
            }
        }
        limitText = findViewById(R.id.ec_live__coupon_limit_text)

        setBackgroundResource(R.drawable.list_left_coupon_bg)
        setBorderWidth(VUIUtils.dp2px(2f))
        setGapWidth(VUIUtils.dp2px(2f).toFloat())
        setZoomInScale(1.05f, 1.05f)
        setRoundRadius(VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal_border))
    }

    /**
     * The price shows credit through formatPrice, with formatAmount as the second value. The limit
     * text is read from settings at each bind, so a changed setting shows only after the next
     * bind.
     */
    fun bindCoupon(couponMeta: CouponMeta) {
        this.couponMeta = couponMeta
        priceText.setPriceText(
            CommodityCardConfig.Builder()
                .sizes(thresholdSizes)
                .spacing(priceTextSize)
                .price(CommodityCardConfig.PriceFormatter.formatPrice(couponMeta.credit))
                .originPrice(CommodityCardConfig.PriceFormatter.formatAmount(couponMeta.credit))
                .priceColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ec_coupon_text_color_90))
                .showShop(true)
                .showDivider(true)
                .maxCount(priceTextHeight)
                .build()
        )
        typeText.text = buildDescription(couponMeta)
        limitText.text = PluginSettings.inst().mLiveLeftBottomCouponLimitText.get()
    }

    fun clearCoupon() {
        couponMeta = null
    }

    // A configured title takes precedence over the text derived from the coupon type
    private fun buildDescription(meta: CouponMeta): String {
        // 1: discount, 2 and 3: threshold amount, 4: no-login limit
        val text = when (meta.type) {
            1 -> {
                "${meta.discount}折"
            }
            2,
            3 -> {
                // A zero threshold uses a fixed resource string. Otherwise, if formatPrice returns
                // "10", the text is "满10元可用".
                if (meta.threshold == 0L) {
                    AbsPluginApplication.getInst().resources.getString(R.string.ec_coupon_threshold_0)
                } else {
                    "满${CommodityCardConfig.PriceFormatter.formatPrice(meta.threshold)}元可用"
                }
            }
            4 ->
               AbsPluginApplication.getInst().resources.getString(R.string.ec_coupon_threshold_nologin)
            else -> ""
        }

        val title = PluginSettings.inst().mLiveLeftBottomCouponTitle.get()
        // Unknown types give "", but a non-empty title still replaces any text. For example, type
        // 1 with discount 8 shows "8折" only when no title is set.
        return if (title.isNullOrEmpty()) {
            text
        } else {
            title
        }
    }
}
