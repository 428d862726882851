/*
 * A text view whose paint is set to synthetic bold when it is created, so any typeface looks bold
 * without needing a bold font.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

open class FakeBoldTextView @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        paint.isFakeBoldText = true
    }

}
