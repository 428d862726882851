package com.alvabex.tv.plugin.longvideo.base.item.olympicplayer.medal

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Medal-table number (a rank or a medal count) in bold; its shadow is set like the text beside it.
 */
class MedalTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : TextView(context, attributeSet) {

    init {
        paint.isFakeBoldText = true
    }

    fun setShadow(radius: Float, dx: Float, dy: Float, color: Int) {
        setShadowLayer(radius, dx, dy, color)
    }
}
