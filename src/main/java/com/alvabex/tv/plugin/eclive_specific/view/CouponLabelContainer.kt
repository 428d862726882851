/*
 * Lays out at most two coupon labels from a product card inside one inflated row, keeping only the
 * labels that fit the parent's width. layoutLabels converts the first two discount labels and
 * creates a label view for each. It appends a label only if the running width stays within the
 * parent's width minus its horizontal margins, and it returns the width used. For example, 300 px
 * wide with 10 px margins leaves 280; labels of 150 and 140 give 150, and the second label is
 * skipped.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.android.live.core.utils.layoutMarginLeft
import com.bytedance.android.live.core.utils.layoutMarginRight
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.data.ECUICouponLabel

class CouponLabelContainer(parentView: ViewGroup, private val spacing: Float) {
    private val parent = parentView
    private val rootView =
        LayoutInflater.from(parent.context).inflate(R.layout.item_ec_coupon_new, parent, false) as ViewGroup

    fun getView(): View = rootView

    fun layoutLabels(cardEntity: CommodityCardEntity?): Float {
        var needWidth = 0F
        val labels = mutableListOf<ECUICouponLabel>()
        // A null card or null label list leaves labels empty, so the method returns 0.
        cardEntity?.discountLabels?.let { realLabels ->
            if (realLabels.isEmpty()) return needWidth

            val length = 2.coerceAtMost(realLabels.size)
            for (i in 0 until length) {
                labels.add(CouponLabelView.convert(realLabels[i]))
            }
        }
        if (labels.isEmpty()) return needWidth

        // A label that does not fit is skipped, but a later narrower label can still be added.
        for (index in labels.indices) {
            CouponLabelView(parent, spacing).run {
                val mayNeedWidth = bindCoupon(labels[index], index) + needWidth
                // Before the parent is laid out its width is 0, so no label with positive width
                // fits.
                if (mayNeedWidth <= (parent.width - parent.layoutMarginLeft - parent.layoutMarginRight)) {
                    rootView.addView(getRootView())
                    needWidth = mayNeedWidth
                }
            }
        }

        return needWidth
    }
}
