/*
 * A coupon card that keeps only the highest-credit coupon bound to it. bindCoupon ignores any
 * coupon whose credit is not above the one held in meta. Otherwise it stores the coupon, builds a
 * CommodityCardConfig for the price view and sets the limit label by coupon type. clearCoupon
 * empties meta so the next bind is accepted again, and isBelowApi18 reports whether no coupon is
 * held.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig
import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityPriceTextView
import com.alvabex.tv.plugin.eclive_specific.data.CouponMeta
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout
import com.alvabex.tv.plugin.ui.VUIUtils

class CouponItemView constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : BaseCouponCardView(context, attributeSet, defStyle) {
    /**
     * Resolved on first access, which comes after init has inflated the layout that contains this
     * id.
     */
    private val priceViewDelegate = lazy { findViewById<CommodityPriceTextView>(R.id.coupon_money) }
    private val mPriceView by priceViewDelegate
    private val limitTextDelegate = lazy { findViewById<TextView>(R.id.limit_title) }
    private val mLimitText by limitTextDelegate
    override var meta: CouponMeta? = null
    /**
     * Pixel pairs handed to the price config through sizes(); each is converted from dp once, at
     * construction.
     */
    private val priceTiers = listOf(
        Pair(VUIUtils.dp2px(34f), VUIUtils.dp2px(18f)),
        Pair(VUIUtils.dp2px(30f), VUIUtils.dp2px(14f)),
        Pair(VUIUtils.dp2px(26f), VUIUtils.dp2px(12f)),
        Pair(VUIUtils.dp2px(22f), VUIUtils.dp2px(12f))
    )
    private val fixedWidth = VUIUtils.dp2px(74f)

    init {
        ButtonFrameLayout.inflate(context, R.layout.item_short_touch_new_coupon, this)
        setBackgroundResource(R.drawable.right_up_corner_coupon_bg)
    }

    override fun isBelowApi18(): Boolean {
        return meta == null
    }

    override fun bindCoupon(couponMeta: CouponMeta) {
        // With no coupon held the bar is 0, so a credit of 0 or less is never shown. Holding 500,
        // binding 300 or 500 returns early, while binding 800 replaces it.
        if (couponMeta.credit <= (meta?.credit ?: 0L)) {
            return
        }
        meta = couponMeta
        val builder = CommodityCardConfig.Builder()
        val config = builder.spacing(fixedWidth).sizes(priceTiers)
            .price(CommodityCardConfig.PriceFormatter.format(couponMeta.credit))
            .originPrice(CommodityCardConfig.PriceFormatter.formatOriginPrice(couponMeta.credit))
            .priceColor(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.new_coupon_item_credit_color
                )
            )
            .showShop(true)
            .showDivider(true)
            .maxCount(VUIUtils.dp2px(20f))
            .build()
        mPriceView.setPriceText(config)
        // coupon type: 1 discount, 2 and 3 spending threshold, 4 not logged in
        when (couponMeta.type) {
            // Type 1 shows the discount followed by 折, so a discount of 8 gives "8折".
            1 -> {
                mLimitText.text = "${couponMeta.discount}折"
            }

            2, 3 -> {
                // A zero threshold uses a fixed resource string; any other value is formatted the
                // same way as the credit.
                mLimitText.text = if (couponMeta.threshold == 0L) {
                    AbsPluginApplication.getInst().resources.getString(R.string.ec_coupon_threshold_0)
                } else {
                    "满${CommodityCardConfig.PriceFormatter.format(couponMeta.threshold)}元可用"
                }
            }

            // Types outside 1 to 4 match no branch, so the label keeps the text from the previous
            // bind.
            4 -> {
                mLimitText.text = AbsPluginApplication.getInst().resources.getString(R.string.ec_coupon_threshold_nologin)
            }
        }
    }

    override fun clearCoupon() {
        // Resets the credit bar to 0 and makes isBelowApi18 return true.
        meta = null
    }

    /**
     * The whole card is used as the stage-2 animation target.
     */
    override val stage2AnimatorView: View
        get() = this

    fun showFocusEffect(animate: Boolean) {

    }

    override fun hideFocusEffect(animate: Boolean) {

    }
}
