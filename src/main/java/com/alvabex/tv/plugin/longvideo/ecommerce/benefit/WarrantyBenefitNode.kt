/*
 * Lays out one tag per rights-protection text of the product, in list order, as a node of the
 * benefit chain, using rightsTextColor and rightsBorderColor. Each text after the pass's first is
 * measured against the remaining width. The first text that does not fit returns -1, which ends
 * the chain, and tags already added remain. "warranty" goes into benefitTypes whenever at least
 * one of this node's tags was added.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce.benefit

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.ui.DrawableUtils

internal class WarrantyBenefitNode(container: BenefitMeasureView) : BenefitNode(container) {
    @Suppress("NAME_SHADOWING")
    override fun layoutBenefit(
        product: ProductInfo,
        availableWidth: Int,
        uiConfig: BenefitUIConfig
    ): Int {
        product.futureData?.let { futureDataProductInfo ->
            futureDataProductInfo.rightsProtectionTexts?.let { textList ->
                if (textList.isEmpty()) {
                    // An empty list adds nothing and passes the full width on.
                    return availableWidth
                }
                var tempWidth = availableWidth
                for (text in textList) {
                    val paddingLeft =
                        if (tempWidth < uiConfig.widthThreshold) uiConfig.borderedTagMargin else 0
                    container.textPaint4Measure?.let { // 已有测量画笔，先测量再添加
                        val measuredWidth =
                            verticalPadding * 2 + paddingLeft + it.measureText(text).toInt()
                        if (measuredWidth <= tempWidth) {
                            val view = createTagView(text, uiConfig, paddingLeft)
                            tempWidth -= measuredWidth
                            container.addBenefitView(view)
                        } else {
                            // If the widths are equal, this node has added nothing yet, so no type
                            // is recorded.
                            if (tempWidth != availableWidth) { // 已添加过本节点的标签
                                product.benefitTypes.add("warranty")
                            }
                            return -1
                        }
                    } ?: let { // 尚无测量画笔，直接添加并记录画笔
                        val view = createTagView(text, uiConfig, paddingLeft)
                        container.addBenefitView(view)
                        container.textPaint4Measure = view.paint
                        tempWidth -=
                            (verticalPadding * 2 + paddingLeft + view.paint.measureText(text)
                                .toInt())
                    }
                }
                // 至少添加了一个标签
                if (tempWidth != availableWidth) {
                    product.benefitTypes.add("warranty")
                }
                // Zero or below ends the chain in arrange; a positive value goes to the next node.
                return tempWidth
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
            setTextColor(uiConfig.rightsTextColor)
            includeFontPadding = false
            background = DrawableUtils.makeShapeWithBorder(DrawableUtils.ALL, 0, uiConfig.rightsBorderColor, CORNER_RADIUS, horizontalPadding)
            setPadding(verticalPadding, hairlineWidth, verticalPadding, 0)
            gravity = Gravity.CENTER_VERTICAL
            maxLines = 1
            text = tag
        }
    }
}
