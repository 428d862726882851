/*
 * Builds a two-line button from a layout, filling the first line, icon and second line from the
 * IncentivePageButton styled attributes. Its background is a shape built from a transparent color,
 * a resource color and a 6 dp value. setSecondLineText can replace the second line at any time
 * later.
 */
package com.alvabex.tv.plugin.ad.incentive.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils

class IncentivePageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private val secondLine: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_incentive_ad_button, this)
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.IncentivePageButton)
        // Attributes are read by index: 0 is the first-line text, 1 is the icon resource and 2 is
        // the second-line text.
        findViewById<TextView>(R.id.first_line)?.text = typeArray.getString(0)
        secondLine = findViewById(R.id.second_line)
        val subTitle = typeArray.getString(2)
        // A missing or empty value leaves the layout's own second-line text in place.
        if (subTitle.isNullOrEmpty().not()) {
            secondLine.text = subTitle
        }
        val drawableId = typeArray.getResourceId(1, 0)
        // A resource id of 0 means the attribute was not set, so the layout's icon stays.
        if (drawableId != 0) {
            findViewById<ImageView>(R.id.icon)?.setImageResource(drawableId)
        }
        typeArray.recycle()
        background = DrawableUtils.makeShape(
            Color.TRANSPARENT,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
            VUIUtils.dp2px(6f)
        )
    }

    fun setSecondLineText(content: String?) {
        secondLine.text = content
    }
}
