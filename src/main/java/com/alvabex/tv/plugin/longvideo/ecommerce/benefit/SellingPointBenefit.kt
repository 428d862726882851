/*
 * Adds one single-line text of the product's selling points, joined and capped by
 * uiConfig.maxSellingPointCount. The text is ellipsized at widthThreshold and marked with the
 * "selling_point" exposure key. It returns -1 when it adds the view and leftRemainWidth otherwise.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce.benefit

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alvabex.tv.plugin.library.common.model.ProductInfo

class SellingPointBenefit(container: BenefitMeasureView) : BenefitNode(container) {
    override fun layoutBenefit(
        product: ProductInfo,
        leftRemainWidth: Int,
        uiConfig: BenefitUIConfig
    ): Int {
        // Runs only when the remaining width equals widthThreshold exactly and the cap is
        // positive.
        if (leftRemainWidth != uiConfig.widthThreshold || uiConfig.maxSellingPointCount <= 0) {
            return leftRemainWidth
        }
        val text = product.benefitInfo?.sellingPointTexts?.takeIf { it.isNotEmpty() }?.let {
            StringBuilder().apply {
                it.forEachIndexed { index, s ->
                    if (index < uiConfig.maxSellingPointCount) {
                        // Entries at or past the cap are skipped, and entries after the first get
                        // a separator. For example, ["a","b","c"] with a cap of 2 gives "a、b".
                        append("${if (index == 0) "" else "、"}$s")
                    }
                }
            }
        }

        if (text.isNullOrEmpty()) {
            return leftRemainWidth
        }

        container.addBenefitView(TextView(container.context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                topMargin = uiConfig.exposedTextMargin
            }
            textSize = uiConfig.exposedTextSize.toFloat()
            setTextColor(uiConfig.exposedTextColor)
            gravity = Gravity.TOP
            maxLines = 1
            maxWidth = uiConfig.widthThreshold
            setText(text)
            ellipsize = TextUtils.TruncateAt.END
            product.exposureKeys.add("selling_point")
        })
        return -1
    }

}
