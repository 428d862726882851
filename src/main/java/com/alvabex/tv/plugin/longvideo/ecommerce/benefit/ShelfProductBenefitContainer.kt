/*
 * A LinearLayout that holds the benefit tags and serves as the shared BenefitMeasureView for a
 * chain of nodes. configure must run before layoutBenefits; it turns type codes into linked nodes.
 * layoutBenefits clears old views and benefitTypes, then starts the chain with the full
 * widthThreshold. The arranging flag, reported by hasBenefits, stays true from layoutBenefits
 * until endArrange is called.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce.benefit

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.library.common.model.ProductInfo

/**
 * 商品利益点容器，按配置的优先级链依次排版利益点标签。
 */
class ShelfProductBenefitContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), BenefitMeasureView {
    private var headNode: BenefitNode? = null
    private var arranging = false
    private var measurePaint: TextPaint? = null
    override fun getTextPaint4Measure(): TextPaint? = measurePaint
    override fun setTextPaint4Measure(textPaint: TextPaint?) { measurePaint = textPaint }
    fun configure(vararg types: Int) {
        if (types.isEmpty()) {
            headNode = null
            return
        }
        // The chain is built from the last type backwards, so each node can link to the one after
        // it. For example, configure(1, 3, 2) gives Activity, then Coupon, then Rank, with
        // Activity as the head.
        var next: BenefitNode? = null
        var i = types.size - 1
        while (i >= 0) {
            val nextNode = createNode(types[i])
            if (next != null) {
                nextNode.setNext(next)
            }
            next = nextNode
            i--
        }
        headNode = next
    }

    fun layoutBenefits(product: ProductInfo, uiConfig: BenefitNode.BenefitUIConfig): Boolean {
        // In debug builds a missing chain throws. Otherwise the container is emptied and false is
        // returned.
        if (DebugUtils.isDebugMode() && headNode == null) {
            throw IllegalStateException("the benefit priority chain has not been configured !")
        }
        if (headNode == null) {
            removeAllViews()
            return false
        }
        // Set before the chain runs, whatever the chain returns.
        arranging = true // 开始排版
        if (childCount > 0) {
            removeAllViews()
        }
        // Nodes append their type names during the pass, so old entries are cleared first.
        product.benefitTypes.clear()
        return headNode?.arrange(product, uiConfig.widthThreshold, uiConfig) ?: false
    }

    fun endArrange() {
        arranging = false
    }

    private fun createNode(type: Int): BenefitNode {
        return when (type) {
            0 -> CountdownBenefit(this)
            1 -> ActivityBenefitNode(this)
            2 -> RankBenefitNode(this)
            3 -> CouponBenefitNode(this)
            4 -> WarrantyBenefitNode(this)
            else -> SellingPointBenefit(this)
        }
    }

    override fun addBenefitView(view: View) {
        addView(view)
    }

    override fun refresh() {
        removeAllViews()
    }

    override fun hasBenefits(): Boolean {
        return arranging
    }
}
