/*
 * Shared card styling helpers: lazily cached card dimensions, dp-to-px conversion, view alpha and
 * visibility setters, and ImageView tinting through color-matrix filters. The resource lookups
 * here go through AbsPluginApplication.getInst(), so the application instance must exist before
 * these members are first touched. Each tint matrix zeroes the source RGB and puts a fixed color
 * in the offset column. Every visible pixel then takes that color, while the scaled source alpha
 * keeps the icon's shape.
 */
@file:JvmName("CardStyleKt")

package com.alvabex.tv.plugin.library.common.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.commonui.IconStatus

/**
 * Built eagerly when this file's class is initialized, unlike the lazy dimensions below.
 */
private val focusedTextColorList =
    ContextCompat.getColorStateList(
            AbsPluginApplication.getInst(), R.color.selector_text_focused_90_70
    )
private val vipFocusedTextColorList =
    ContextCompat.getColorStateList(
        AbsPluginApplication.getInst(), R.color.selector_vip_text_focused_70
    )

/**
 * Each lazy value is read on first access and then cached. getDimension().toInt() truncates, so it
 * can be one pixel below what getDimensionPixelSize returns for the same resource.
 */
val sCardHoriWidth: Int by lazy {
    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_horizontal_width).toInt()
}
val sCardHoriHeightCover: Int by lazy {
    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_horizontal_height_zero_line).toInt()
}

val sCardHoriHeightMax: Int by lazy {
    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_horizontal_height_card_two_line).toInt()
}

val sCardVerticalWidth: Int by lazy {
    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_vertical_width).toInt()
}

val sMarginLeftRight: Int by lazy {
    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_margin_right_18dp).toInt()
}

val sCardVerticalHeightlline: Int by lazy {
    AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_vertical_height_one_line).toInt()
}



fun applyViewAlpha(view: View?, focused : ColorStateList?, isHori: Boolean) {
    view?.apply {
        // Horizontal cards stay fully opaque; any other card is dimmed to 0.78.
        alpha = if(isHori)
            1F
         else
            0.78F
    }

}

fun applyColorFilter(view: ImageView, focused: ColorStateList?, isVip: Boolean) {
    val normalColor = focused?.getColorForState(intArrayOf(), ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_90)) ?: ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_90)
    // Falls back to the focused-text resource color when the list is null or has no focused entry.
    val focusColor = focused?.getColorForState(intArrayOf(android.R.attr.state_focused), ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_text_focused_normal)) ?: ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_text_focused_normal)

    if (focused != null) {
        // tints the icon with the focus color
        val colorMatrix = floatArrayOf(
            0f, 0f, 0f, 0f, Color.red(focusColor).toFloat(),
            0f, 0f, 0f, 0f, Color.green(focusColor).toFloat(),
            0f, 0f, 0f, 0f, Color.blue(focusColor).toFloat(),
            0f, 0f, 0f, 1.5f, 0f
        )

        // identity matrix, keeps the original colors
        val normalColorMatrix = floatArrayOf(
            1f, 0f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f, 0f,
            0f, 0f, 1f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f
        )

        // Only VIP icons are recolored, and the 1.5 alpha factor makes semi-transparent pixels
        // more opaque, capped at 255. Non-VIP icons get the identity matrix.
        view.colorFilter = if (isVip) ColorMatrixColorFilter(colorMatrix) else ColorMatrixColorFilter(normalColorMatrix)
    } else {
        // A null list removes any earlier filter.
        view.colorFilter = null
    }
}



fun Int.dpToPx(): Int {
    return VUIUtils.dp2px(this.toFloat())
}

fun Float.dpToPx(): Int {
    return VUIUtils.dp2px(this)
}

/** Width of a normal horizontal card, in px. */
fun getCardHoriWidth(): Int =
    AbsPluginApplication.getInst().resources.getDimensionPixelSize(R.dimen.ui_normal_horizontal_width)

/** Height of the cover of a normal horizontal card (no text lines), in px. */
fun getCardHoriHeightCover(): Int =
    AbsPluginApplication.getInst().resources.getDimensionPixelSize(R.dimen.ui_normal_horizontal_height_zero_line)


/**
 * Defaults apply only when an argument is omitted. An explicit null makes the function return
 * without touching the view.
 */
fun applyIconFilter(view: ImageView?, status: IconStatus?, baseIcConstantColor: Int?,
                    normalIcColor: Int?
    = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_white_50),
                    focusedIcColor: Int?
    =ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_text_focused_normal),
                    activatedIcColor: Int?
    = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_text_focused_normal)
) {
    // The zero-alpha checks also keep the later division by baseIcConstantColor's alpha from
    // dividing by zero.
    if(view == null || status == null || baseIcConstantColor == null || normalIcColor == null ||
        focusedIcColor == null || activatedIcColor == null||
        Color.alpha(normalIcColor) == 0 || Color.alpha(focusedIcColor) == 0 || Color.alpha(baseIcConstantColor) == 0
        ||Color.alpha(activatedIcColor) == 0){
        return
    }
    val colorFilter = when (status) {
        // The alpha factor is target alpha over base alpha. A normal color with alpha 128 against
        // a base of 255 gives about 0.5, halving each pixel's alpha.
        IconStatus.NORMAL -> ColorMatrixColorFilter(
            floatArrayOf(
                0f, 0f, 0f, 0f, Color.red(normalIcColor).toFloat(),
                0f, 0f, 0f, 0f, Color.green(normalIcColor).toFloat(),
                0f, 0f, 0f, 0f, Color.blue(normalIcColor).toFloat(),
                0f, 0f, 0f, Color.alpha(normalIcColor).toFloat()/Color.alpha(baseIcConstantColor), 0f
            ))
        IconStatus.FOCUSED -> ColorMatrixColorFilter(floatArrayOf(
            0f, 0f, 0f, 0f, Color.red(focusedIcColor).toFloat(),
            0f, 0f, 0f, 0f, Color.green(focusedIcColor).toFloat(),
            0f, 0f, 0f, 0f, Color.blue(focusedIcColor).toFloat(),
            0f, 0f, 0f, Color.alpha(focusedIcColor).toFloat()/Color.alpha(baseIcConstantColor), 0f
        ))
        IconStatus.ACTIVATED -> ColorMatrixColorFilter(floatArrayOf(
            0f, 0f, 0f, 0f, Color.red(activatedIcColor).toFloat(),
            0f, 0f, 0f, 0f, Color.green(activatedIcColor).toFloat(),
            0f, 0f, 0f, 0f, Color.blue(activatedIcColor).toFloat(),
            0f, 0f, 0f, Color.alpha(activatedIcColor).toFloat()/Color.alpha(baseIcConstantColor), 0f
        ))
        // ORIGIN yields null, which clears the filter and shows the icon's own colors.
        IconStatus.ORIGIN -> {
            null
        }
    }
    view.colorFilter = colorFilter

}

fun setVisible(view: View, visible: Boolean){
    // Hidden views use GONE, so they also give up their layout space.
    view.visibility = if(visible) View.VISIBLE else View.GONE
}
