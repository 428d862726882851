/*
 * Draws its text with a horizontal two-color gradient. onSizeChanged builds a LinearGradient that
 * runs from the start color at x=0 to the end color at the view's width, and onDraw sets it as the
 * paint's shader before the inherited drawing runs. Until the first size change there is no
 * gradient, so the text draws with the paint's plain color.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.support.v4.content.ContextCompat
import android.util.AttributeSet

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.widget.FakeBoldTextView

class InsuranceInfoTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FakeBoldTextView(context, attrs) {

    private val startColor =
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.commodity_ad_card_insurance_info_color_start)
    private val endColor =
        ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.commodity_ad_card_insurance_info_color_end)

    // Horizontal gradient across the view's width, applied to the text paint
    private var gradient: LinearGradient? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient only spans x, so a change in height alone keeps the old gradient. CLAMP
        // keeps the end colors beyond the edges.
        if (oldw != w) {
            gradient = LinearGradient(
                0f, 0f, w.toFloat(), 0f, startColor, endColor, Shader.TileMode.CLAMP
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        gradient?.apply {
            if (paint?.shader != this) {
                paint?.shader = this
            }
        }
        super.onDraw(canvas)
    }
}
