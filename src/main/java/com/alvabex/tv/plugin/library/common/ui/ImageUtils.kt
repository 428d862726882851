/*
 * Fits a bitmap to a target size by cropping a top-left region to the target aspect ratio and
 * scaling it. Separately, copies a bitmap into a new ARGB_8888 bitmap with chosen corners rounded.
 * Both functions return the input instance itself when nothing needs to change.
 */
package com.alvabex.tv.plugin.library.common.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import kotlin.math.min

fun scaleAndCrop(bitmap: Bitmap, dstWidth: Int, dstHeight: Int): Bitmap {
    // Same-size input is returned as the same object, not a copy.
    if (dstWidth == bitmap.width && dstHeight == bitmap.height) {
        return bitmap
    }
    val matrix = Matrix()
    // This is the source width needed at the target ratio when the full height is used, computed
    // with integer division. For example, 400x200 to 100x100 gives 200, so the left 200x200 is
    // scaled by 0.5. Destination sizes must be positive.
    val srcWidth = bitmap.height * dstWidth / dstHeight
    if (srcWidth <= bitmap.width) {
        val scale = dstHeight / bitmap.height.toFloat()
        matrix.postScale(scale, scale)
        return Bitmap.createBitmap(bitmap, 0, 0, srcWidth, bitmap.height, matrix, false)
    }

    // Reached when the image is too narrow, so the full width is kept and the top part is cropped.
    val srcHeight = bitmap.width * dstHeight / dstWidth
    if (srcHeight <= bitmap.height) {
        val scale = dstWidth / bitmap.width.toFloat()
        matrix.postScale(scale, scale)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, srcHeight, matrix, false)
    }

    return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false)
}

fun roundCorners(
    bitmap: Bitmap,
    cornerRadius: Int,
    roundTopLeft: Boolean,
    roundTopRight: Boolean,
    roundBottomLeft: Boolean,
    roundBottomRight: Boolean
): Bitmap {
    val radius = if (cornerRadius == 0 || !roundTopLeft && !roundTopRight && !roundBottomLeft && !roundBottomRight) return bitmap else cornerRadius
    val width = bitmap.width
    val height = bitmap.height
    // The radius is clamped to half the shorter side, so 40 on a 100x60 bitmap becomes 30.
    val rx = if (radius > min(width, height) / 2) min(width, height) / 2 else radius
    val ry = rx
    val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    val output = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint()
    paint.isAntiAlias = true
    paint.shader = shader
    val right = width.toFloat()
    val bottom = height.toFloat()
    val radiusX = rx.toFloat()
    val radiusY = ry.toFloat()

    canvas.drawRoundRect(RectF(0f, 0f, right, bottom), radiusX, radiusY, paint)
    // A corner that stays square is repainted with an rx-by-ry rectangle from the same bitmap
    // shader. This refills the transparent area left by the rounding.
    if (!roundTopLeft) {
        canvas.drawRect(RectF(0f, 0f, radiusX, radiusY), paint)
    }
    if (!roundTopRight) {
        canvas.drawRect(RectF(width - rx.toFloat(), 0f, right, radiusY), paint)
    }
    if (!roundBottomLeft) {
        canvas.drawRect(RectF(0f, height - ry.toFloat(), radiusX, bottom), paint)
    }
    if (!roundBottomRight) {
        canvas.drawRect(RectF(width - rx.toFloat(), height - ry.toFloat(), right, bottom), paint)
    }
    return output
}
