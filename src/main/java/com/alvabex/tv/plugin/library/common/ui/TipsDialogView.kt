/*
 * Paints a bitmap along the top and, below it, a rounded rectangle in the background color that
 * fills the rest of the view. A mode and an offset packed into measureSpec, from XML or
 * setMeasureSpec, decide where the bitmap sits horizontally. The MeasureSpecHelper companion
 * unpacks them at draw time.
 */
package com.alvabex.tv.plugin.library.common.ui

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

import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication

class TipsDialogView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 顶部做一个截角
    private val topBitmap : Bitmap
    private val bitmapPaint : Paint
    private val rectDrawable : ShapeDrawable
    private var cornerRadius = 0f
    private var measureSpec = 0

    // 背景色
    private var backgroundColor = 0
    private var roundRectShape : RoundRectShape? = null

    init {
        val drawable = ContextCompat.getDrawable(
            AbsPluginApplication.getInst(),
            R.drawable.tips_dialog_top_background
        ) ?: throw Error("drawable is null")

        // The drawable must be a BitmapDrawable; any other type fails this cast.
        topBitmap = (drawable as BitmapDrawable).bitmap
        bitmapPaint = Paint()
        rectDrawable = ShapeDrawable()
        val typeArray = context?.obtainStyledAttributes(attrs, R.styleable.TipsDialogView, defStyleAttr, 0)
        typeArray?.apply {
            // 初始化参数
            val mode = getInt(R.styleable.TipsDialogView_tipsMeasureMode, MODE_UNSPECIFIED) shl 30
            cornerRadius = getDimension(R.styleable.TipsDialogView_cornerRadius, 0f)
            val rectHeight = getDimension(R.styleable.TipsDialogView_tipsWidth, 0f).toInt()
            // The attribute mode shifted left by 30 gives MeasureSpec modes: 0 is unspecified, 1
            // exactly and 2 at most. The spec only stores the bitmap's offset and anchor and takes
            // no part in measuring.
            measureSpec = View.MeasureSpec.makeMeasureSpec(rectHeight, mode)
            backgroundColor = getColor(R.styleable.TipsDialogView_tipsBackgroundColor,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.color_1D1D1D))

            // RoundRectShape takes eight radii, an x and y pair per corner, so every corner is
            // rounded by cornerRadius.
            val outerR = floatArrayOf(
                cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius,    // 各个角的半径值
                cornerRadius, cornerRadius, cornerRadius
            )
            // 初始化 rect
            roundRectShape = RoundRectShape(outerR, null, null)
            rectDrawable.shape = roundRectShape
            val rectPaint = rectDrawable.paint
            rectPaint.color = backgroundColor
            recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvas?.apply {
            // 绘制 top
            val measureMode = MeasureSpecHelper.getMode(measureSpec)
            val rectWidth = MeasureSpecHelper.getSize(measureSpec)
            // Example with width 300, bitmap width 40 and size 20: unspecified places the bitmap
            // at 20 from the left, at most at 240 (20 from the right), and exactly centers it at
            // 130.
            val bitmapLeft = when(measureMode) {
                MODE_UNSPECIFIED -> { rectWidth }
                MODE_AT_MOST -> { this@TipsDialogView.width - topBitmap.width - rectWidth }
                MODE_EXACTLY -> { (this@TipsDialogView.width - topBitmap.width) / 2 }
                else -> {(this@TipsDialogView.width - topBitmap.width) / 2 }
            }
            drawBitmap(topBitmap, bitmapLeft.toFloat(), 0f, bitmapPaint)
            // The rectangle starts at the bitmap's bottom edge, so the two stack without overlap.
            val rectTop = topBitmap.height
            Logger.i("TipsDialogView", "topBitmap width = ${topBitmap.width} height = ${topBitmap.height}")
            drawRectDrawable(0, rectTop, this)
        }
    }

    /**
     * Bounds run from (left, top) to the view's current width and height. They are recomputed on
     * every draw, so size changes take effect.
     */
    private fun drawRectDrawable(left: Int, top: Int, canvas: Canvas) {
        val rect = Rect()
        rect.top = top
        rect.left = left
        rect.bottom = height
        rect.right = width
        rectDrawable.bounds = rect
        Logger.i("TipsDialogView", "rectView width = $width height = $height")

        rectDrawable.draw(canvas)
    }

    /**
     * Takes the mode in the same 0 to 2 form as the XML attribute. A mode of 3 sets both high bits
     * and falls to the centered else branch.
     */
    fun setMeasureSpec(size: Int, mode: Int) {
        measureSpec = View.MeasureSpec.makeMeasureSpec(size, mode shl 30)
        invalidate()
    }

    /**
     * Masks follow the MeasureSpec layout: mode in the top two bits, size in the low 30. Sizes
     * above 2^30 - 1 lose their high bits.
     */
    companion object MeasureSpecHelper {
        val MODE_UNSPECIFIED = 0
        private val MODE_AT_MOST = View.MeasureSpec.AT_MOST
        private val MODE_EXACTLY = View.MeasureSpec.EXACTLY

        // 高 2 位为 mode
        fun getMode(measureSpec: Int) = measureSpec and 0xc0000000.toInt()
        // 低 30 位为 size
        fun getSize(measureSpec: Int) = measureSpec and 0x3fffffff
    }
}
