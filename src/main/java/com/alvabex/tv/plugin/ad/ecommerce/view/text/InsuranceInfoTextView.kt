/*
 * Draws this fake-bold text view's text with a horizontal gradient between two resource colors.
 * onSizeChanged builds the gradient to span the current width, and onDraw puts it on the paint
 * before the normal text drawing.
 */
package com.alvabex.tv.plugin.ad.ecommerce.view.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.support.v4.content.ContextCompat
import android.util.AttributeSet

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.widget.FakeBoldTextView
class InsuranceInfoTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FakeBoldTextView(context, attrs) {

    private var gradient: LinearGradient? = null

    private val startColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.commodity_ad_card_insurance_info_color_start)
    private val endColor = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.commodity_ad_card_insurance_info_color_end)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only a width change rebuilds the gradient, because it runs along x; a height change
        // keeps the old shader.
        if (oldw != w) {
            gradient = LinearGradient(0f, 0f, w.toFloat(), 0f, startColor, endColor, Shader.TileMode.CLAMP)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The shader is assigned only when it differs, so it is not reset every frame; before the
        // first size pass the text draws without a gradient.
        if (gradient != null && paint?.shader != gradient) {
            paint?.shader = gradient
        }
        super.onDraw(canvas)
    }
}
