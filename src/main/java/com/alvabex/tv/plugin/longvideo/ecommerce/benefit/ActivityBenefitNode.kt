/*
 * Lays out a single pre-sale tag as one node of the benefit chain, but only when the product's
 * campaign carries pre-sale info that has not yet ended. layoutBenefit measures the tag with the
 * container's shared paint when one exists and adds the view only if it fits. It returns the width
 * left for the next node. createTagView builds the bordered TextView, and its margin and padding
 * match that width arithmetic.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce.benefit

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.ui.DrawableUtils

internal class ActivityBenefitNode(container: BenefitMeasureView) : BenefitNode(container) {
    @Suppress("NAME_SHADOWING")
    override fun layoutBenefit(
        product: ProductInfo,
        availableWidth: Int,
        uiConfig: BenefitUIConfig
    ): Int {
        product.campaignInfo?.let { campaignInfo ->
            campaignInfo.preSellCampaignInfo?.let { preSellInfo ->
                // 预售
                val now = System.currentTimeMillis() / 1000
                // The comparison treats endTime as seconds since the epoch. An ended or zero
                // endTime adds nothing, and the full width is passed on.
                if (preSellInfo.endTime > now) {
                    var subtitle: String =
                        AbsPluginApplication.getInst().resources.getString(R.string.shelf_product_pre_sell)
                    // 宽度已被占用时，与前一个标签之间留出间距
                    val paddingLeft =
                        if (availableWidth < uiConfig.widthThreshold) {
                            uiConfig.borderedTagMargin
                        } else {
                            0
                        }
                    container.textPaint4Measure?.let {
                        // The sum matches the view built by createTagView: verticalPadding on each
                        // side, the left margin, and the text width truncated to an int. For
                        // example, padding 10, margin 8 and text 52.7 give 10*2+8+52 = 80.
                        val measuredWidth =
                            verticalPadding * 2 + paddingLeft + it.measureText(subtitle)
                                .toInt()
                        if (measuredWidth <= availableWidth) {
                            val view = createTagView(subtitle, uiConfig, paddingLeft)
                            container.addBenefitView(view)
                            product.benefitTypes.add("activity")
                            return availableWidth - measuredWidth
                        }
                    } ?: let {
                        val view = createTagView(subtitle, uiConfig, paddingLeft)
                        container.addBenefitView(view)
                        container.textPaint4Measure = view.paint
                        product.benefitTypes.add("activity")
                        return availableWidth - (verticalPadding * 2 + paddingLeft + view.paint.measureText(
                            subtitle
                        ).toInt())
                    }
                    // Reached when the measured tag does not fit: the if yields Unit, so the elvis
                    // branch is skipped, and -1 makes arrange stop the chain.
                    return -1
                }
            }
        }
        return availableWidth
    }

    private fun createTagView(tag: String, uiConfig: BenefitUIConfig, paddingLeft: Int): TextView {
        return TextView(container.context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                leftMargin = paddingLeft
            }
            textSize = uiConfig.borderedTextSize
            setTextColor(uiConfig.borderedTextColor)
            background = DrawableUtils.makeShapeWithBorder(DrawableUtils.ALL, 0, uiConfig.tagBorderColor, CORNER_RADIUS, horizontalPadding)
            setPadding(verticalPadding, hairlineWidth, verticalPadding, 0)
            gravity = Gravity.CENTER
            maxLines = 1
            includeFontPadding = false
            text = tag
        }
    }
}
