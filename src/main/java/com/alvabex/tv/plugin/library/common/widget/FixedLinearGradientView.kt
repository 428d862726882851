/*
 * Fills the view with a vertical linear gradient whose colors and stops come from XML attributes.
 * If they are missing, it falls back to a dark gradient from opaque to transparent. The
 * constructor uses a plugin setting to pick which attribute pair to read, then parses it.
 * onSizeChanged builds a shader that spans the full height, and onDraw paints the rectangle.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings

class FixedLinearGradientView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0, ) : View(context, attrs, defStyleAttr) {

    private var gradientRect: RectF? = null
    private var gradientPaint: Paint? = null

    private var colors: IntArray = defaultColors
    private var positions: FloatArray = defaultPositions

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixedLinearGradientView)
        val enableV2 = PluginSettings.inst().mEnableMixGradient.enable()

        // Attributes are read by index within the styleable array: 0 and 1 when the mixed-gradient
        // setting is on, otherwise 2 and 4.
        val colorDesc = typedArray.getString(if (enableV2) 0 else 2)
        val positionDesc = typedArray.getString(if (enableV2) 1 else 4)
        try {
            // Each attribute is a comma-separated list, for example colors "#FF000000, #00000000"
            // with positions "0, 1". A missing attribute falls back to its own default, and any
            // parse error resets both arrays.
            colors = colorDesc?.split(",")?.map { Color.parseColor(it.trim()) }?.toIntArray() ?: defaultColors
            positions = positionDesc?.split(",")?.map { it.trim().toFloat() }?.toFloatArray() ?: defaultPositions
        } catch (e: Exception) {
            colors = defaultColors
            positions = defaultPositions
        }


        typedArray.recycle()
        initPaint()
    }


    private fun initPaint() {
        gradientPaint = Paint()
        gradientPaint?.isAntiAlias = true
        gradientPaint?.style = Paint.Style.FILL
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilt on every size change so the gradient spans the new height. LinearGradient needs
        // colors and positions of equal length, so the two attribute lists must match.
        gradientRect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        gradientRect?.let { rect ->
            gradientPaint?.shader = LinearGradient(0f, 0f, 0f, rect.bottom, colors, positions, Shader.TileMode.MIRROR)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The rect stays null until the first size change, so nothing is drawn before layout.
        val rect = gradientRect ?: return
        val paint = gradientPaint ?: return
        canvas.drawRect(rect, paint)
    }


    /**
     * The default is one dark color that goes from fully opaque at the top to fully transparent at
     * the bottom.
     */
    companion object {
        private val startColor = Color.parseColor("#FF090909")
        private val endColor = Color.parseColor("#00090909")
        private val defaultColors = intArrayOf(startColor, endColor)
        private val defaultPositions = floatArrayOf(0f, 1f)
    }
}
