package com.alvabex.tv.plugin.service.detail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Defaults for attrs and defStyleAttr let subclasses be built from code with only a context.
 */
abstract class BaseDetailView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun onTextChanged(key: String, context: String)
    abstract fun onFlagChanged(key: String, flag: Boolean)
    abstract fun onTextUpdated(key: String, text: String)
    /**
     * The animate flag is passed through to each subclass, which decides whether to animate the
     * change.
     */
    abstract fun onIndexChanged(index: Int, animate: Boolean)
    abstract fun onTimeChanged(time: Long, animate: Boolean)
    abstract fun onScaleChanged(scale: Float, animate: Boolean)

}
