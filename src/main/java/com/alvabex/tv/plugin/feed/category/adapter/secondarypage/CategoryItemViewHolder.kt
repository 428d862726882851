/*
 * Renders one row of the secondary category list. The constructor gives the root a rounded
 * selector background, and on each bind the adapter calls updatePlayFlag, setSelectedStyle and
 * applyFocusedStyle in that order. Text weight and color follow the stay state, while the play
 * icon follows the selected state. Focus styling is applied last, so it takes over the text
 * styling.
 */
package com.alvabex.tv.plugin.feed.category.adapter.secondarypage

import android.graphics.ColorFilter
import android.graphics.ColorMatrixColorFilter
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import android.graphics.Color

class CategoryItemViewHolder(itemView: View, position: Int) : RecyclerView.ViewHolder(itemView) {

    private val lowDevice = PlayerLocalDefaultSettings.isLowerDevice()
    private val rootLayout: ShadowRelativeLayout = itemView.findViewById(R.id.root_category)
    private val playFlag: ImageView = itemView.findViewById(R.id.iv_play_flag)
    val catName: FocusedTextView = itemView.findViewById(R.id.cat_name)

    init {
        // The background is a button selector with a 6dp radius on all corners, converted to
        // pixels for the screen density.
        ViewBackgrounds.setTvBackground(rootLayout,
                makeCustomButtonSelector(VUIUtils.dp2px(6f).toFloat(), CornerStyle.ALL, 0, 0))
        rootLayout.setScaleXSize(1f)
        rootLayout.setScaleYSize(1f)
    }

    fun updatePlayFlag(isSelected: Boolean, isStay: Boolean) {
        // The flag shows only for the selected row while that row lacks focus, and a focused row
        // hides it. isStay then picks the plain icon, and a selected row that is not stayed gets
        // the tinted one.
        if (isSelected && !itemView.hasFocus()) {
            playFlag.visibility = View.VISIBLE
            if (isStay) {
                setPlayIconStatus(PlayIconStatus.NORMAL)
            } else {
                setPlayIconStatus(PlayIconStatus.LOSEFOCUSED)
            }
        } else {
            playFlag.visibility = View.GONE
        }
    }

    fun setSelectedStyle(selected: Boolean) {
        // Stayed rows get fake bold, full white text, and all other rows get regular weight at
        // white_70.
        val titlePaint = catName.paint
        titlePaint!!.isFakeBoldText = selected
        if (selected) {
            catName.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white))
        } else {
            catName.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_70))
        }
    }

    fun applyFocusedStyle() {
        // Without focus this does nothing, so the colors from setSelectedStyle stand. With focus
        // it switches to bold black text with a marquee.
        if (itemView.hasFocus()) {
            catName.setEllipsize(TextUtils.TruncateAt.MARQUEE)
            catName.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black))
            val titlePaint = catName.paint
            titlePaint!!.isFakeBoldText = true
        }
    }

    fun setPlayIconStatus(type: PlayIconStatus) {
        // cm has 1 on the diagonal and zero offsets, so the icon keeps its own colors.
        val cm = floatArrayOf(1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f)
        // Tints the icon with the white_50 color at 0.7 alpha
        val cmFocused = floatArrayOf(0f, 0f, 0f, 0f, Color.red(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50)).toFloat(), 0f, 0f, 0f, 0f,
                Color.green(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50)).toFloat(), 0f, 0f, 0f, 0f, Color.blue(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50)).toFloat(), 0f, 0f, 0f, 0.7F, 0f)
        val colorFilter: ColorFilter
        // Only LOSEFOCUSED gets the tint. Because its RGB multipliers are zero, the icon's own
        // colors are replaced and only its alpha shape remains.
        when (type) {
            PlayIconStatus.LOSEFOCUSED -> colorFilter = ColorMatrixColorFilter(cmFocused)
            else -> colorFilter = ColorMatrixColorFilter(cm)
        }
        playFlag.colorFilter = colorFilter
    }
}
