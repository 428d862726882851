/*
 * Paints a placeholder for an image that failed to load: a dark body with rounded corners, a tab
 * on its top-left whose right edge curves and then slopes down, a translucent rounded mask at
 * fixed dp offsets, and a centered failure message. Paints and sizes are created the first time
 * non-empty bounds arrive, and onBoundsChange then rebuilds the path that draw fills. draw relies
 * on that having happened, because path, rectF and the paints are lateinit. Alpha and colour
 * filters are ignored.
 */
package com.alvabex.tv.plugin.ad.specialshape.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

class ImageLoadFailedDrawable : Drawable() {

    // 背景色
    private val backgroundColor: Int = 0xff1d1d1d.toInt()
    // 文字颜色
    private val textColor: Int = 0x80ffffff.toInt()
    // 文字大小
    private val textSize: Float = 36f
    // 背景曲线到接近水平线时的角度
    private val angleDegrees = 25.0

    // 圆角半径
    private var cornerRadius: Float = 0f
    // 形状高度
    private var shapeHeight: Float = 0f
    // 形状宽度
    private var shapeWidth: Float = 0f
    // 背景曲线到接近水平线时的角度，弧度制
    private var angleRadians: Double = 0.0

    private lateinit var paint: Paint // 背景画笔
    private lateinit var textPaint: TextPaint // 文本画笔

    private lateinit var path: Path                 // 背景色绘制路径
    private lateinit var rectF: RectF               // 用于绘制背景路径

    // 遮罩
    private lateinit var maskPaint : Paint
    private lateinit var maskRectF : RectF
    private var maskRadius : Float = 0f
    private companion object {
        // 遮罩色
        private const val MASK_COLOR: Int = 0x1f000000

    }

    /**
     * This guard makes the dp conversions and paint creation run only once, on the first non-empty
     * bounds.
     */
    private var initialized = false // 是否初始化过

    private fun initialize() {
        // 背景大块
        cornerRadius = VUIUtils.dp2px(20f).toFloat()

        // 背景图形
        shapeHeight = VUIUtils.dp2px(30f).toFloat()
        shapeWidth = VUIUtils.dp2px(220f).toFloat()

        // 遮罩
        maskRectF = RectF().apply {
            // The mask is a fixed 640x360dp box at 15dp left and 45dp top, and it does not scale
            // with the bounds.
            val width = VUIUtils.dp2px(640f).toFloat()
            val height = VUIUtils.dp2px(360f).toFloat()
            val top = VUIUtils.dp2px(45f).toFloat()
            val left = VUIUtils.dp2px(15f).toFloat()
            set(left, top, left + width, top + height)
        }

        maskRadius = VUIUtils.dp2px(6f).toFloat()

        // 图形角度
        angleRadians = Math.toRadians(angleDegrees)

        paint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = backgroundColor
        }

        maskPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = MASK_COLOR
        }

        textPaint = TextPaint().apply {
            textAlign = Paint.Align.CENTER
            color = textColor
            textSize = this@ImageLoadFailedDrawable.textSize
            isAntiAlias = true
        }

        path = Path()
        rectF = RectF()

        initialized = true
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // For empty bounds nothing is initialized and the previous path is kept.
        if (bounds.isEmpty) {
            return
        }

        if (!initialized) {
            initialize()
        }

        buildPath(bounds)
    }

    private fun buildPath(bounds: Rect) {

        path.reset()
        // The body starts below the tab height. Its radius pairs run top-left, top-right,
        // bottom-right, bottom-left, so only the top-left is square, where the tab joins it.
        rectF.set(0f, shapeHeight, bounds.right.toFloat(), bounds.bottom.toFloat())
        path.addRoundRect(rectF, floatArrayOf(
            0f, 0f,
            cornerRadius, cornerRadius,
            cornerRadius, cornerRadius,
            cornerRadius, cornerRadius
        ), Path.Direction.CW)

        rectF.set(0f, 0f, shapeWidth, shapeHeight)
        // The tab rounds only its top-left corner; its right side is formed by the arc contour
        // below.
        path.addRoundRect(rectF, floatArrayOf(
            cornerRadius, cornerRadius,
            0f, 0f,
            0f, 0f,
            0f, 0f
        ), Path.Direction.CW)

        // The arc's circle has radius cornerRadius and is centred at (shapeWidth, cornerRadius).
        // The arc starts at the top and sweeps clockwise to 335 degrees, ending at (shapeWidth +
        // r·cos25°, r − r·sin25°).
        rectF.set(shapeWidth - cornerRadius, 0f, shapeWidth + cornerRadius, cornerRadius * 2)
        path.addArc(rectF, 270f, (90 - angleDegrees).toFloat())

        // 从圆弧终点沿切线方向延伸到标签底边
        path.lineTo((cornerRadius * cos(angleRadians) + (shapeHeight - (cornerRadius - cornerRadius * sin(
            angleRadians))) * tan(angleRadians) + shapeWidth).toFloat(), shapeHeight )
        path.lineTo(shapeWidth,  shapeHeight)
        // Closing returns to the arc start (shapeWidth, 0), which fills the wedge to the right of
        // the tab.
        path.close()
        // rectF is reused to hold the bounds, and draw uses it to place the text.
        rectF.set(bounds)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
        canvas.drawRoundRect(maskRectF, maskRadius, maskRadius, maskPaint)
        // The baseline works out to height/2 − ascent, so the text's top sits at the vertical
        // middle of the bounds; with height 400 and ascent −33 the baseline is 233. The x position
        // is half the width, matching the CENTER alignment.
        canvas.drawText(
            AbsPluginApplication.getInst().resources.getString(R.string.image_load_failed),
            rectF.width() / 2,
            (rectF.height() - shapeHeight) / 2 - textPaint.ascent() + shapeHeight / 2,
            textPaint)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(filter: ColorFilter?) {}

    /**
     * The drawable reports itself as translucent because the mask colour has partial alpha.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
