/*
 * Top-level helpers, exposed to Java as VipDrawables, that build checkout item backgrounds. One is
 * a rounded shape in the white_12 color and the other is a rounded drawable made from a shared
 * focus bitmap. Both use a single corner radius read from resources.
 */
@file:JvmName("VipDrawables")

package com.alvabex.tv.plugin.vip.checkout

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.widget.RoundDrawable

/**
 * Cached decode shared by every createRoundedFocusDrawable call. It is decoded again when null or
 * recycled.
 */
private var focusBitmap: Bitmap? = null

/**
 * Read once when the file's class is initialized, so the application instance must exist by then.
 */
private val cornerRadius: Float = AbsPluginApplication.getInst().resources
    .getDimension(R.dimen.ui_corner_radius_normal)

fun getFocusBitmap(): Bitmap? {
    if (focusBitmap == null || focusBitmap?.isRecycled == true) {
        focusBitmap = BitmapFactory.decodeResource(
            AbsPluginApplication.getInst().resources,
            R.drawable.bg_commodiy_item_focus)
    }
    return focusBitmap
}

fun createCornerBackground(): Drawable {
    val cornerStyle = CornerStyle.ALL
    val color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_12)
    // The radius is truncated here, for example 10.5 becomes 10, while the focus drawable gets the
    // exact float value.
    return DrawableUtils.makeShape(cornerStyle.style, color, cornerRadius.toInt())
}

fun createRoundedFocusDrawable(): Drawable {
    val cornerStyle = CornerStyle.ALL
    return RoundDrawable(getFocusBitmap()).apply { setCornerRadius(cornerRadius, cornerStyle) }
}
