/*
 * Defines one link in a chain of benefit-tag layout nodes that share a container. arrange lets
 * this node lay out its tags through the subclass's layoutBenefit, then hands the remaining width
 * to the next node. The chain stops when the width reaches zero or below, or when there is no next
 * node. The container's measuring paint is shared by all nodes during a pass and is cleared when
 * the pass ends.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce.benefit

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.ProductInfo
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * 利益点排版链上的一个节点：排版自身的标签后，把剩余宽度交给下一个节点。
 */
abstract class BenefitNode(protected val container: BenefitMeasureView) {
    companion object {
        val CORNER_RADIUS =
            VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_label_small) // 标签圆角
        val horizontalPadding = VUIUtils.dp2px(1f) // 标签边框宽度
        val verticalPadding = VUIUtils.dp2px(4f) // 标签左右padding
        val hairlineWidth = VUIUtils.dp2px(0.5f) // 标签顶部padding
    }

    /**
     * widthThreshold is both the starting width of a pass and the value that means nothing was
     * placed.
     */
    data class BenefitUIConfig(
        val widthThreshold: Int, // 宽度阈值
        val heightThreshold: Int, // 高度阈值
        val exposedTextSize: Float, // 对外展示文本大小
        val borderedTextSize: Float, // 带边框标签的文本大小
        val borderedTagMargin: Int, // 带边框标签之间的间距
        val maxSellingPointCount: Int, // 能展示的最大爆点
        var exposedTextColor: Int, // 对外展示文本颜色
        var borderedTextColor: Int, // 带边框标签的文本颜色
        val exposedTextMargin: Int, // 对外展示文本的间距
        var rightsTextColor: Int, // 权益保障文案的颜色
        var tagBorderColor: Int, // 标签边框颜色
        var rightsBorderColor: Int, // 权益保障标签边框颜色
        var secKillIconResId: Int // 秒杀标签图标
    )

    private var next: BenefitNode? = null
    fun setNext(node: BenefitNode) {
        this.next = node
    }

    /**
     * @param product
     * @param availableWidth 可用宽度
     * @param isForwarding 为true时不排版本节点，直接交给下一个节点
     * @return 剩余宽度与宽度阈值不同时为true
     */
    fun arrange(
        product: ProductInfo,
        availableWidth: Int,
        uiConfig: BenefitUIConfig,
        isForwarding: Boolean = false
    ): Boolean {
        // Skips this node. With a next node the result is always true; otherwise it reports
        // whether the given width differs from the threshold.
        if (isForwarding) { // 直接交给下一个节点排版
            return next?.run {
                arrange(product, availableWidth, uiConfig)
                true
            } ?: (availableWidth != uiConfig.widthThreshold)
        }
        val afterTransWidth = layoutBenefit(product, availableWidth, uiConfig)
        // A result of 0 or -1 ends the chain here. For example, with threshold 300, if a node
        // returns -1, no further node runs and the result is true. If every node returns 300 and
        // the last one has no next node, the result is false.
        return if (afterTransWidth > 0 && next != null) {
            // 继续往下一节点排版
            next!!.arrange(product, afterTransWidth, uiConfig)
        } else {
            // Clearing the paint here means the next pass starts without one, so its first tag is
            // measured from its own view.
            container.textPaint4Measure = null // 完成排版，全部的节点共享此属性
            afterTransWidth != uiConfig.widthThreshold
        }
    }

    /**
     * 具体的排版逻辑，在子类中实现
     * @param product
     * @param availableWidth
     * @return 剩余可用宽度，-1 代表宽度不足
     */
    protected abstract fun layoutBenefit(
        product: ProductInfo,
        availableWidth: Int,
        uiConfig: BenefitUIConfig
    ): Int
}
