/*
 * Abstract FrameLayout base for detail views: subclasses must handle onTextChanged, and the other
 * update hooks do nothing unless overridden.
 */
package com.alvabex.tv.plugin.service.detail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class BaseDetailView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Unlike the other hooks, both arguments here may be null.
     */
    abstract fun onTextChanged(key: String?, context: String?)
    open fun onFlagChanged(key: String, flag: Boolean) {}
    open fun onTextUpdated(key: String, text: String) {}
    open fun onIndexChanged(index: Int, animate: Boolean) {}
    open fun onTimeChanged(time: Long, animate: Boolean) {}
    open fun onScaleChanged(scale: Float, animate: Boolean) {}

}
