/*
 * Renders one coupon chip, an optional header and divider followed by the tag, and reports its
 * width so a caller can lay chips out. bindCoupon applies mode-dependent colours and fills or
 * hides the parts. It then sets the left margin by position, applies an optional pixel text size
 * and sums the measured text widths. The companion convert copies a data-layer label into the UI
 * label type, and LiveTagView uses it while building one of these views per adapter row.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.eclive_specific.data.ECCouponLabel
import com.alvabex.tv.plugin.eclive_specific.data.ECUICouponLabel
import com.alvabex.tv.plugin.library.common.ui.setVisible
import com.alvabex.tv.plugin.ui.VUIUtils

class CouponItemView2(
    private val parentView: ViewGroup,
    private val textSize: Float = 0f
) {
    /**
     * Inflated against parentView without attaching, so its layoutParams come from that parent.
     * bindCoupon casts them to MarginLayoutParams, which holds for a RecyclerView parent.
     */
    private var rootView =
        LayoutInflater.from(parentView.context)?.inflate(
            R.layout.e_commerce_live_commodity_coupon,
            parentView,
            false
        ) as ViewGroup

    private var prefixText: TextView = rootView.findViewById(R.id.coupon_prefix)
    private var tagText: TextView = rootView.findViewById(R.id.coupon_tag)
    private var divider: ImageView = rootView.findViewById(R.id.coupon_divider)

    fun getRootView(): View {
        return rootView
    }

    fun applyTheme() {
        // Only compact and expanded modes set colours; in any other mode both texts keep whatever
        // colour they already had.
        when (TextMeasureUtils.getCurrentMode()) {
            //窄屏样式
            TextMeasureUtils.getCompactMode() -> {
                prefixText.setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.color_present_price_new_wasu
                    )
                )
                tagText.setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.color_present_price_new_wasu
                    )
                )
            }
            // 宽屏样式
            TextMeasureUtils.getExpandedMode() -> {
                prefixText.setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.color_present_price_new
                    )
                )
                tagText.setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.color_present_price_new
                    )
                )
            }
        }

    }

    fun bindCoupon(couponLabel: ECUICouponLabel, i: Int): Float {
        applyTheme()
        prefixText.text = couponLabel.tagHeader
        // A null or empty header hides both the prefix and the divider.
        val hasHeader = !couponLabel.tagHeader.isNullOrEmpty()
        setVisible(divider, hasHeader)
        setVisible(prefixText, hasHeader)
        tagText.text = couponLabel.tag

        val layoutParams =
            rootView.layoutParams as ViewGroup.MarginLayoutParams
        // The first chip sits flush, and each later chip gets a 6 dip gap converted to pixels by
        // UIUtils.dip2Px.
        layoutParams.leftMargin =
            if (i == 0) 0 else UIUtils.dip2Px(parentView.context, 6f).toInt()
        if (textSize != 0f) {
            prefixText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        rootView.layoutParams = layoutParams
        // The 1 dp divider counts only when it is shown. With a header, the result is the prefix
        // width plus the tag width plus that divider. Without one, the divider term is 0 and the
        // hidden prefix is still measured. The left margin is not part of the sum.
        val dividerWidthInfo = if (hasHeader) {
            VUIUtils.dp2px(1f).toFloat()
        } else {
            0f
        }
        val totalWidth = TextMeasureUtils.measureTextWidth(prefixText) + TextMeasureUtils.measureTextWidth(tagText) + dividerWidthInfo
        return totalWidth
    }

    companion object {
        /**
         * Field-by-field copy into a new ECUICouponLabel; any field not listed keeps the default
         * from ECUICouponLabel().
         */
        fun convert(couponLabel: ECCouponLabel): ECUICouponLabel {
            val uiCouponLabel = ECUICouponLabel()
            uiCouponLabel.tag = couponLabel.tag
            uiCouponLabel.id = couponLabel.id
            uiCouponLabel.url = couponLabel.url
            uiCouponLabel.tagIcon = couponLabel.tagIcon
            uiCouponLabel.tagColor = couponLabel.tagColor
            uiCouponLabel.isShow = couponLabel.isShow
            uiCouponLabel.type = couponLabel.type
            uiCouponLabel.tagHeader = couponLabel.tagHeader
            uiCouponLabel.kolUserTag = couponLabel.kolUserTag

            return uiCouponLabel
        }
    }
}
