/*
 * Draws text either with a horizontal start-to-end color gradient or in the plain focused color. A
 * flag chooses the style, and enableGradient and disableGradient set it and then request a redraw.
 * The shader is rebuilt when the size changes, so it spans the current width.
 */
package com.alvabex.tv.plugin.ad.incentive.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication

class GradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private val startColor =
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.vip_tv_gradient_start_color)
    private val endColor =
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.vip_tv_gradient_end_color)
    private val focusedColor =
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_vip_text_focused)
    /**
     * Stays null until the first size change, so before layout the gradient branch draws with no
     * shader.
     */
    private var gradientShader: Shader? = null
    private var gradientActive = false
    private var focusBold = true

    init {
        textSize = 16f
        setTextColor(focusedColor)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w != oldw || h != oldh) {
            // Horizontal only: the start color sits at x 0 and the end color at the full width,
            // clamped past both ends.
            gradientShader = LinearGradient(
                0f, 0f, w.toFloat(), 0f, startColor, endColor, Shader.TileMode.CLAMP
            )
        }
    }

    fun enableGradient() {
        gradientActive = true
        postInvalidate()
    }

    fun disableGradient() {
        gradientActive = false
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // While the flag is false, the gradient is drawn and bold is off. While it is true, the
        // shader is cleared so the focused text color shows, and bold follows focusBold.
        if (!gradientActive) {
            paint?.shader = gradientShader
            paint?.isFakeBoldText = false
        } else {
            paint.shader = null
            paint?.isFakeBoldText = focusBold
        }
        super.onDraw(canvas)
    }

    fun setFocusBold(focused: Boolean) {
        focusBold = focused
    }
}
