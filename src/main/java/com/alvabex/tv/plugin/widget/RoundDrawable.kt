/*
 * Fills a rounded-rectangle Path with a bitmap shader. The corner radii become an eight-value
 * array and the bounds become a rectangle. Every setCornerRadius call and every non-empty bounds
 * change rebuilds the path from both, so the shape follows whichever changed last. The bitmap
 * fitted to the bounds, which backs the shader, is cached in the companion and shared by every
 * instance.
 */
package com.alvabex.tv.plugin.widget

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

import com.alvabex.tv.plugin.library.common.ui.scaleAndCrop
import com.alvabex.tv.plugin.ui.CornerStyle

class RoundDrawable(private val bitmap: Bitmap?) : Drawable() {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val mDstRectF = RectF()
    private val mPath = Path()
    /**
     * Holds two values per corner, x then y, in the order top-left, top-right, bottom-right,
     * bottom-left, which is the order Path.addRoundRect reads.
     */
    private var radii: FloatArray = floatArrayOf()

    init {
        mPaint.style = Paint.Style.FILL
    }

    /**
     * @param topLeft        top-left 圆角半径,单位px
     * @param topRight       top-right 圆角半径,单位px
     * @param bottomLeft     bottom-left 圆角半径,单位px
     * @param bottomRight    bottom-right 圆角半径,单位px
     */
    fun setCornerRadius(topLeft: Float = 0f, topRight: Float = 0f, bottomLeft: Float = 0f, bottomRight: Float = 0f) {
        // bottomRight is placed before bottomLeft to match that clockwise order; for example,
        // setCornerRadius(topLeft = 8f) yields [8, 8, 0, 0, 0, 0, 0, 0].
        radii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        mPath.reset()
        mPath.addRoundRect(mDstRectF, radii, Path.Direction.CW)
    }

    /**
     * @param radius 圆角半径,单位px
     * @param style 圆角样式
     */
    fun setCornerRadius(radius: Float, style: CornerStyle = CornerStyle.ALL) {
        // Styles that no is-check matches, such as the default ALL, fall to else and round all
        // four corners with the same radius.
        radii = when (style) {
            is CornerStyle.Top -> floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
            is CornerStyle.Bottom -> floatArrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f)
            is CornerStyle.Left -> floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            is CornerStyle.Right -> floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
            is CornerStyle.TopLeft -> floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, 0f, 0f)
            is CornerStyle.BottomLeft -> floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, radius, radius)
            is CornerStyle.TopRight -> floatArrayOf(0f, 0f, radius, radius, 0f, 0f, 0f, 0f)
            is CornerStyle.BottomRight -> floatArrayOf(0f, 0f, 0f, 0f, radius, radius, 0f, 0f)
            is CornerStyle.Horizontal -> floatArrayOf(0f, 0f, radius, radius, 0f, 0f, radius, radius)
            else -> FloatArray(8) { radius }
        }

        mPath.reset()
        mPath.addRoundRect(mDstRectF, radii, Path.Direction.CW)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Empty bounds leave the path and the shader as they were.
        if (bounds?.isEmpty == false) {
            mDstRectF.set(bounds)
            mPath.reset()
            mPath.addRoundRect(mDstRectF, radii, Path.Direction.CW)

            // The cropped bitmap is cached in the companion, so all instances share it; it is
            // rebuilt only when missing, recycled, the size differs or this instance holds
            // another bitmap.
            if (sBitmap == null || sShader == null || sBitmap?.isRecycled != false || sShader?.isRecycled != false
                || sBoundsWidth != bounds.width() || sBoundsHeight != bounds.height() || sBitmap !== bitmap
            ) {
                // sBitmap is replaced even when this bitmap is null, but the fitted bitmap and the
                // cached size are rebuilt only for a non-null bitmap.
                sBitmap = bitmap
                bitmap?.let {
                    sShader = scaleAndCrop(sBitmap!!, bounds.width(), bounds.height())
                    sBoundsWidth = bounds.width()
                    sBoundsHeight = bounds.height()
                }
            }

            sShader?.let {
                // A fresh BitmapShader wraps the shared fitted bitmap on each bounds change. CLAMP
                // repeats the edge pixels wherever the path reaches past the bitmap.
                mPaint.shader = BitmapShader(sShader!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
        }
    }

    override fun draw(canvas: Canvas) {
        if (!mPath.isEmpty) {
            canvas.drawPath(mPath, mPaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        mPaint.alpha = alpha
        invalidateSelf()
    }

    /**
     * Color filters are ignored; only alpha reaches the paint.
     */
    override fun setColorFilter(cf: ColorFilter?) {
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        // Reported as translucent because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT
    }

    companion object {
        /**
         * Shared by all instances: the source bitmap, its copy fitted to the last bounds, and that
         * width and height, all compared on every bounds change.
         */
        private var sBitmap: Bitmap? = null
        private var sShader: Bitmap? = null
        private var sBoundsWidth = 0
        private var sBoundsHeight = 0
    }
}
