/*
 * Builds a sale-count label for a product card and reports its measured text width, so a caller
 * can size a row around it. bindSaleCount inflates a fresh label on each non-null call and styles
 * it. It fills in the formatted sold count after a fixed prefix and returns the width. getView
 * returns the last inflated label.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils

class EcSaleCountView(parentView: ViewGroup, private val textSize: Float) {
    private val parent = parentView

    private lateinit var rootView: ViewGroup
    private lateinit var tv: TextView
    /**
     * A null card returns 0 and inflates nothing. A non-null card must carry a non-null
     * explainProductInfo, or the !! throws.
     */
    fun bindSaleCount(cardEntity: CommodityCardEntity?): Float {
        cardEntity?.let {
            rootView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_ecommerce_live_sale_count, parent, false) as ViewGroup
            tv = rootView.findViewById(R.id.tv_desc)
            // Must come after tv is assigned, because applyBackground writes to tv.
            applyBackground()
            tv.text = "已售" + NumberFormatUtils.formatCountChinese(cardEntity.explainProductInfo!!.soldCount)
            // 0 keeps the layout's own size; any other value is applied in pixels.
            if (textSize != 0f) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }
            return TextMeasureUtils.measureTextWidth(tv)
        }
        return 0F
    }

    /**
     * Valid only after bindSaleCount has received a non-null card; before that the lateinit
     * rootView throws on access.
     */
    fun getView(): View {
        return rootView
    }

    fun applyBackground() {
        // The background is set only while the app is in the foreground, and a missing drawable
        // raises an Error.
        if (AppStateUtils.isForeground()) {
            val drawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.ec_sale_black_12_bg_radius_2)
            if (drawable != null) {
                tv.background = drawable
            } else {
                throw Error("drawable is null")
            }
        }
    }
}
