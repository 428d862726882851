package com.alvabex.tv.plugin.ui

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Greys drawables and icons out, e.g. for a used-up coupon or icons under a VIP border.
 */
object DrawableTinter {

    private fun grayFilter() = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })

    /**
     * A grey copy when isGray is set (the original drawable is left as it is), otherwise the
     * drawable itself.
     */
    @JvmStatic
    fun tint(drawable: Drawable, isGray: Boolean): Drawable {
        if (!isGray) {
            return drawable
        }
        val copy = drawable.constantState?.newDrawable()?.mutate() ?: drawable.mutate()
        copy.colorFilter = grayFilter()
        return copy
    }

    /**
     * Greys the image; clearColorFilter() takes it off again.
     */
    @JvmStatic
    fun applyTint(view: ImageView?) {
        view?.colorFilter = grayFilter()
    }
}
