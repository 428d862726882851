/*
 * Shows a horizontal, centred row of dot views on a rounded backing, with one dot drawn as
 * selected. initIndicator fixes the count at four and the dot sizes, then setItemCount builds the
 * dots with the first selected; setSelectPosition later moves the selected drawable from the old
 * dot to the new one.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils

class LinearBannerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    private var selectedPosition: Int = 0
    private var itemCount: Int = 0
    private var selectedDrawable: Drawable? = null
    private var unselectedDrawable: Drawable? = null
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0
    private var itemLeftMargin: Int = 0
    private var itemRightMargin: Int = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        initIndicator()
    }

    @Suppress("deprecation")
    private fun initIndicator() {

        // Each dot is 6 dp square with 3 dp on both sides, so dots sit 12 dp apart centre to
        // centre.
        itemCount = 4
        itemHeight = VUIUtils.dp2px(6f)
        itemWidth = itemHeight
        itemLeftMargin = VUIUtils.dp2px(3f)
        itemRightMargin = itemLeftMargin

        // The same two drawable instances are set on every dot.
        selectedDrawable = resources.getDrawable(R.drawable.deepin_linear_banner_dot_select)

        unselectedDrawable = resources.getDrawable(R.drawable.deepin_linear_banner_dot_unselect)

        background = DrawableUtils.makeShape(Color.TRANSPARENT, "#4D000000", VUIUtils.dp2px(17.5f))
        setItemCount(itemCount)
    }

    private fun setItemCount(count: Int) {
        removeAllViews()
        // With one or no items the row is hidden but still keeps its space, since INVISIBLE stays
        // in layout.
        if (count <= 1) {
            visibility = View.INVISIBLE
        } else {
            selectedPosition = 0

            for (i in 0 until count) {
                val view = View(context)
                val layoutParams = LayoutParams(itemWidth, itemHeight)
                layoutParams.leftMargin = itemLeftMargin
                layoutParams.rightMargin = itemRightMargin
                addView(view, layoutParams)
                if (i == 0) {
                    view.background = selectedDrawable
                } else {
                    view.background = unselectedDrawable
                }
            }
        }
    }

    fun setSelectPosition(position: Int) {
        // Positions outside the built dots are ignored, so with four dots only 0 to 3 change
        // anything.
        if (position in 0 until childCount) {
            val view = getChildAt(selectedPosition)
            view?.background = unselectedDrawable
            selectedPosition = position
            val select = getChildAt(selectedPosition)
            select?.background = selectedDrawable
        }

    }
}
