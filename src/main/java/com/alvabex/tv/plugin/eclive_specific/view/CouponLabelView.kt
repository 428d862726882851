/*
 * Renders one coupon label in the newer layout and reports how wide it will be, including its left
 * margin. bindCoupon fills the header and tag, applies mode-dependent styling through applyTheme,
 * and sets the margin and optional pixel text size. It then measures the whole root view
 * unconstrained and returns its measured width. Unlike CouponItemView2, the width comes from
 * measuring the root view rather than summing text widths, so the root's padding and child layout
 * are included. The companion convert copies a data-layer label into the UI type.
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
import com.alvabex.tv.plugin.commonui.IconStatus
import com.alvabex.tv.plugin.library.common.ui.applyIconFilter
import com.alvabex.tv.plugin.library.common.ui.setVisible

/**
 * textSize must be passed here; 0f still keeps the layout's size, and any other value is applied
 * in pixels.
 */
class CouponLabelView(private val parentView: ViewGroup, private val textSize: Float) {

    /**
     * Inflated against parentView without attaching, so it gets layoutParams from that parent.
     * bindCoupon casts them to MarginLayoutParams and throws if the parent produces another kind.
     */
    private var rootView =
        LayoutInflater.from(parentView.context)
            ?.inflate(
                R.layout.e_ecommerce_live_commodity_coupon_new_ui,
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
        // Expanded mode sets the root background, both text colours and a divider tint. Every
        // other mode only tints the divider, leaving background and text colours as the layout or
        // a previous bind left them. The same colour is passed in all four colour slots of
        // applyIconFilter.
        when (TextMeasureUtils.getCurrentMode()) {
            // 宽屏样式
            TextMeasureUtils.getExpandedMode() -> {
                val drawable =
                    ContextCompat.getDrawable(
                        AbsPluginApplication.getInst() as Context,
                        R.drawable.ec_campign_red_background
                    ) ?: throw  Error("drawable is null")
                rootView.background = drawable
                prefixText.setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.coupon_dialog_platform_show_color
                    )
                )
                tagText.setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.coupon_dialog_platform_show_color
                    )
                )
                applyIconFilter(divider,
                    IconStatus.NORMAL,
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.color_present_price_new_50
                    ),
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.color_present_price_new_50
                    ),
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.color_present_price_new_50
                    ),
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.color_present_price_new_50
                    )
                )
            }
            else -> {
                applyIconFilter(divider,
                    IconStatus.NORMAL,
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.color_new_ui_tag_price
                    ),
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.color_new_ui_tag_price
                    ),
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.color_new_ui_tag_price
                    ),
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst() as Context,
                        R.color.color_new_ui_tag_price
                    )
                )
            }
        }

    }

    fun bindCoupon(couponLabel: ECUICouponLabel, i: Int): Float {
        prefixText.text = couponLabel.tagHeader
        // A null or empty header hides the prefix and divider; applyTheme runs before the
        // visibility calls, so the divider is tinted even when it ends up hidden.
        val hasHeader = !couponLabel.tagHeader.isNullOrEmpty()
        applyTheme()
        setVisible(divider, hasHeader)
        setVisible(prefixText, hasHeader)
        tagText.text = couponLabel.tag

        val layoutParams =
            rootView.layoutParams as ViewGroup.MarginLayoutParams
        // The first label has no margin, and later labels get 6 dip converted by UIUtils.dip2Px.
        layoutParams.leftMargin =
            if (i == 0) 0 else UIUtils.dip2Px(parentView.context, 6f).toInt()
        if (textSize != 0f) {
            prefixText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        // The text size set just above is in place before measuring, so the measured width
        // reflects it.
        rootView.layoutParams = layoutParams
        // Both specs are UNSPECIFIED, so the root reports the width it wants with no limit from
        // the parent. For example, a label measuring 80 px returns 80 at position 0, and 80 plus
        // the 6 dip margin in pixels at any later position.
        rootView.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return rootView.measuredWidth.toFloat() + layoutParams.leftMargin
    }

    companion object {
        /**
         * Same field-by-field copy as CouponItemView2.convert, producing a new ECUICouponLabel.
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
