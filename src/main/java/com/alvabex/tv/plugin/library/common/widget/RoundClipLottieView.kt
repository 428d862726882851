/*
 * Lottie view that can clip its drawing to a pill-shaped rounded rectangle. setRoundedBounds
 * builds the clip path and redraws, and onDraw applies that path before the animation is drawn.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.AutoHideLottieView

class RoundClipLottieView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AutoHideLottieView(context, attrs, defStyleAttr) {

    private val clipPath = Path()

    override fun onDraw(canvas: Canvas) {
        // The path stays empty until setRoundedBounds is called, so drawing is unclipped until
        // then.
        if (!clipPath.isEmpty) {
            canvas?.clipPath(clipPath)
        }
        super.onDraw(canvas)
    }

    fun setRoundedBounds(width: Int, height: Int, x: Float, y: Float) {
        val rectF = RectF(x, y, width + x, height + y)
        clipPath.reset()
        // Half the height makes both ends fully round; e.g. width 200, height 40 at (10, 5) gives
        // the rect 10..210 by 5..45 with radius 20.
        val radius = height / 2f
        clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CCW)
        invalidate()
    }

}
