/*
 * Lays out one ranking tag, built from the product's leaderboard title and rank, as a node of the
 * benefit chain. It follows the chain's measuring rule. With a shared paint, the tag is added only
 * if it fits; without one, it is the pass's first tag and supplies the paint. The return value is
 * the width left for the next node, or -1 when the tag does not fit.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce.benefit

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.ui.DrawableUtils

internal class RankBenefitNode(container: BenefitMeasureView) : BenefitNode(container) {
    @Suppress("NAME_SHADOWING")
    override fun layoutBenefit(
        product: ProductInfo,
        availableWidth: Int,
        uiConfig: BenefitUIConfig
    ): Int {
        product.leaderBoardInfo?.let { leaderBoardInfo ->
            if (leaderBoardInfo.ruleTitle.isNullOrEmpty() || leaderBoardInfo.rank <= 0) {
                // A missing or empty title, or a rank of zero or below, adds nothing and keeps the
                // full width.
                return availableWidth
            }
            // 榜单名 + TOP + 名次
            var subtitle = "${leaderBoardInfo.ruleTitle}TOP${leaderBoardInfo.rank}"
            // 宽度已被占用时，与前一个标签之间留出间距
            val paddingLeft =
                if (availableWidth < uiConfig.widthThreshold) {
                    uiConfig.borderedTagMargin
                } else {
                    0
                }
            // If the tag does not fit, this let yields Unit rather than null. The elvis branch is
            // therefore skipped, and control falls through to return -1.
            container.textPaint4Measure?.let {
                val measuredWidth =
                    verticalPadding * 2 + paddingLeft + it.measureText(subtitle)
                        .toInt()
                // The measured width counts verticalPadding on both sides plus the left margin,
                // matching the padding and margin set in createTagView.
                if (measuredWidth <= availableWidth) {
                    val view = createTagView(subtitle, uiConfig, paddingLeft)
                    container.addBenefitView(view)
                    product.benefitTypes.add("rank")
                    return availableWidth - measuredWidth
                }
            } ?: let {
                val view = createTagView(subtitle, uiConfig, paddingLeft)
                container.addBenefitView(view)
                container.textPaint4Measure = view.paint
                product.benefitTypes.add("rank")
                // The first tag of a pass is added without a fit check. Its paint then measures
                // every later tag in the chain.
                return availableWidth - (verticalPadding * 2 + paddingLeft + view.paint.measureText(
                    subtitle
                ).toInt())
            }
            return -1
        } ?: return availableWidth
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
