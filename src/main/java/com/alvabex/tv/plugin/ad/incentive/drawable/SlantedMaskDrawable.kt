/*
 * Draws two slanted stripes as see-through gaps in a rounded, colored mask. Stripes are drawn into
 * an offscreen layer, then a rounded rectangle in the mask color is composited with SRC_OUT.
 * Inside that rectangle, the mask color remains only where the layer held no stripe pixels.
 * onBoundsChange copies the bounds that draw and the stripe geometry read.
 */
package com.alvabex.tv.plugin.ad.incentive.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.alvabex.tv.plugin.ui.VUIUtils

class SlantedMaskDrawable(private val stripeWidth: Int, private val cornerRadius: Float, color: Int) :
    Drawable() {
    private val maskPaint: Paint = Paint()
    private val stripePaint: Paint = Paint()

    private val bounds: RectF = RectF()

    /** 斜条纹路径  */
    private val stripePath = Path()

    /** 斜边偏移距离，单位px  */
    private val slantOffset = VUIUtils.dp2px(5f)

    init {
        maskPaint.color = color
        maskPaint.style = Paint.Style.FILL
        stripePaint.isAntiAlias = true

        // SRC_OUT keeps the source color only where the destination is transparent, so the stripe
        // pixels become holes in the mask.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        // No color is set on this paint, so it keeps Paint's default opaque black; only its alpha
        // matters to the SRC_OUT step.
        stripePaint.style = Paint.Style.FILL
        stripePaint.isAntiAlias = true
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        bounds?.let {
            this.bounds.set(it)
        } ?: let {
            this.bounds.setEmpty()
        }
    }

    override fun draw(canvas: Canvas) {
        // The layer isolates the stripes, so SRC_OUT composites against them alone rather than
        // against what is already on the canvas.
        val layerId = canvas.saveLayer(0f, 0f, bounds.right, bounds.bottom, null, Canvas.ALL_SAVE_FLAG)
        drawStripes(canvas)
        val cnt = canvas.save()
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint)
        canvas.restoreToCount(cnt)
        canvas.restoreToCount(layerId)
    }

    private fun drawStripes(canvas: Canvas) {
        // Stripe centers sit at one third and two thirds of the width, e.g. 100 and 200 for a
        // width of 300.
        drawStripe(canvas, (bounds.width() / 3))
        drawStripe(canvas, (bounds.width() * 2 / 3))
    }

    private fun drawStripe(canvas: Canvas, cx: Float) {
        // stripeWidth / 2 is integer division, so a width of 21 gives 10. With width 20, cx 100
        // and offset 5, the top edge spans 95..115 and the bottom edge 85..105, so the stripe
        // leans right going up.
        val topLeft = cx - stripeWidth / 2 + slantOffset
        val topRight = cx + stripeWidth / 2 + slantOffset
        val bottomLeft = cx - stripeWidth / 2 - slantOffset
        val bottomRight = cx + stripeWidth / 2 - slantOffset
        stripePath.reset()
        stripePath.moveTo(topLeft, 0f)
        stripePath.lineTo(topRight, 0f)
        stripePath.lineTo(bottomRight, bounds.height())
        stripePath.lineTo(bottomLeft, bounds.height())
        stripePath.close()
        canvas.drawPath(stripePath, stripePaint)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
