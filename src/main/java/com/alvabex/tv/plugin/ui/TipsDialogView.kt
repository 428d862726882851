/*
 * Draws a tips-dialog backdrop: a top image placed horizontally by a styled alignment and margin,
 * above a filled rounded rectangle that reaches the view's bottom-right corner. The constructor
 * packs alignment and margin into one MeasureSpec-style int, and dispatchDraw unpacks it with
 * getMode and getSize on each draw.
 */
package com.alvabex.tv.plugin.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.live.support.TagLogger

class TipsDialogView@JvmOverloads constructor(context: Context?, set: AttributeSet? = null, defStyleAttr: Int = 0) :View(context, set, defStyleAttr) {
    private val logger by lazy { TagLogger.forTag("zyy") }

    private val paint = Paint()
    private val shapeDrawable = ShapeDrawable()
    private val bitmap : Bitmap
    private var radius = 0f
    private var measureSpec = 0
    private var backgroundColor = 0
    private var roundRectShape: RoundRectShape? = null

    init {
        // Throws if the resource cannot be resolved, and the cast below requires a bitmap resource
        // rather than a vector or shape.
        val drawable = ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.tips_dialog_top_background) ?: throw Error("drawable is null")
        bitmap = (drawable as BitmapDrawable).bitmap
        // With a null context no attributes are read, so the radius stays 0, the margin 0 and the
        // alignment start.
        val typeArray = context?.obtainStyledAttributes(set, R.styleable.TipsDialogView, defStyleAttr, 0)
        typeArray?.let {
            // alignment is kept in the mode bits, the margin in the size bits
            measureSpec = it.getInt(R.styleable.TipsDialogView_contentAlign, ALIGN_START) shl 30
            radius = it.getDimension(R.styleable.TipsDialogView_radius, 0f)
            // The maxWidth dimension is truncated to whole pixels and merged with the mode bits,
            // so only its low 30 bits are kept.
            measureSpec = View.MeasureSpec.makeMeasureSpec(it.getDimension(R.styleable.TipsDialogView_maxWidth, 0f).toInt(), measureSpec)

            backgroundColor = it.getColor(R.styleable.TipsDialogView_backgroundColor, ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_1D1D1D))
            roundRectShape = RoundRectShape(floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius), null, null)
            shapeDrawable.shape = roundRectShape
            shapeDrawable.paint.color = backgroundColor
            typeArray.recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvas?.let {canvas ->
            val mode = getMode(measureSpec)
            var marginLeft = getSize(measureSpec)
            when(mode){
                // start alignment uses the stored size as left margin
                ALIGN_START -> {}
                // Example: a width of 400, an image 100 wide and a margin of 20 give x = 280 for
                // end, 150 for center and 20 for start.
                ALIGN_END -> marginLeft = width - bitmap.width - marginLeft
                ALIGN_CENTER -> marginLeft = (width - bitmap.width)/2
                else -> marginLeft = (width - bitmap.width)/2
            }
            canvas.drawBitmap(bitmap, marginLeft.toFloat(), 0f, paint)
            val top = bitmap.height

            logger.info("topBitmap width = ${bitmap.width} height = ${bitmap.height}")
            // The rectangle starts directly below the image and spans the full width whatever the
            // alignment.
            drawShape(0, top, canvas)
        }
    }

    private fun drawShape(left: Int, top: Int, canvas: Canvas) {
        val rect = Rect()
        rect.top = top
        rect.left = left
        rect.bottom = height
        rect.right = width

        shapeDrawable.bounds = rect
        logger.info("rectView width = $width height = $height")
        shapeDrawable.draw(canvas)
    }

    companion object {
        private val ALIGN_START = 0
        private val ALIGN_CENTER = 1 shl 30
        private val ALIGN_END = Int.MIN_VALUE

        /**
         * -0x1 shl 30 keeps only the two top bits, and getSize keeps the other 30, so mode and
         * size never overlap.
         */
        fun getMode(measureSpec: Int): Int { return measureSpec and (-0x1 shl 30) }
        fun getSize(measureSpec: Int): Int { return measureSpec and 0x3FFFFFFF }
    }
}
