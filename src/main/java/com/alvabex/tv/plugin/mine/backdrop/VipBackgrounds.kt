/*
 * Builds the member-center background drawables for the VIP and non-VIP states. On normal devices
 * the image resource is decoded straight to a bitmap. On devices flagged as lower, a separate
 * resource is loaded as a Drawable and redrawn through toBitmap before both paths are wrapped in a
 * BitmapDrawable.
 */
package com.alvabex.tv.plugin.mine.backdrop

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings

/**
 * Read once when the file's top-level values initialize, so a later change to this setting does
 * not switch which resource is used.
 */
private val lowerDevice = PlayerLocalDefaultSettings.isLowerDevice()

fun getNotVipBackground(): Drawable {
    val bitmap = if (!lowerDevice) {
        BitmapFactory.decodeResource(AbsPluginApplication.getInst().resources, R.drawable.bg_mine_vip_center_not_vip)
    } else {
        // A missing drawable throws an Error instead of returning null, so callers get either a
        // Drawable or an exception.
        val drawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_mine_vip_center_not_vip_lower_device) ?: throw Error("drawable is null")
        toBitmap(drawable)
    }
    return BitmapDrawable(bitmap)
}

fun getVipBackground(): Drawable {
    val bitmap = if (!lowerDevice) {
        BitmapFactory.decodeResource(AbsPluginApplication.getInst().resources, R.drawable.bg_mine_vip_center_vip)
    } else {
        val drawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_mine_vip_center_vip_lower_device) ?: throw Error("drawable is null")
        toBitmap(drawable)
    }
    return BitmapDrawable(bitmap)
}

// Renders the drawable at its intrinsic size into an RGB_565 bitmap.
fun toBitmap(drawable: Drawable): Bitmap {
    val width = drawable.intrinsicWidth
    val height = drawable.intrinsicHeight
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
    val canvas = Canvas(bitmap)
    // The bounds must be set before drawing, or the drawable would paint into its current bounds
    // and not fill the bitmap.
    drawable.setBounds(0, 0, width, height)
    drawable.draw(canvas)
    return bitmap
}
