/*
 * Measures the pixel width that a TextView's text needs, and picks a layout mode from plugin
 * settings and the device type.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.text.TextPaint
import android.widget.TextView

import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings

private const val MODE_COMPACT = 0

private const val MODE_EXPANDED = MODE_COMPACT + 1

private const val MODE_DEFAULT = MODE_EXPANDED + 1

object TextMeasureUtils {

/**
 * Uses a fresh paint carrying only the view's text size and typeface, then adds horizontal
 * padding; a null view yields Float.MAX_VALUE and null text yields 9999f.
 */
fun measureTextWidth(view: TextView?): Float {
    return when {
        view == null -> Float.MAX_VALUE
        else -> {
            view.text?.length
            val paint = TextPaint()
            paint.textSize = view.textSize
            paint.typeface = view.typeface
            view.text?.toString()?.let { paint.measureText(it) + view.paddingLeft + view.paddingRight } ?: 9999f
        }
    }
}

fun getCompactMode() = MODE_COMPACT

fun getExpandedMode() = MODE_EXPANDED

fun getDefaultMode() = MODE_DEFAULT

/**
 * With the setting on, tablets get mode 1 and other devices 0; with it off the result is 2.
 */
fun getCurrentMode() = if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) {
    if (AppStateUtils.isTablet()) getExpandedMode() else getCompactMode()
} else getDefaultMode()
}
