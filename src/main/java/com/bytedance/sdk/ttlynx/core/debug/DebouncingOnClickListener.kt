package com.bytedance.sdk.ttlynx.core.debug

import android.view.View

/**
 * A click listener that passes on one click and drops the clicks that follow it within [interval] ms.
 */
abstract class DebouncingOnClickListener(private val interval: Long = 500L) : View.OnClickListener {
    private var lastClickTime = 0L

    abstract fun doClick(v: View?)

    override fun onClick(v: View?) {
        val now = android.os.SystemClock.uptimeMillis()
        if (now - lastClickTime < interval && lastClickTime != 0L) return
        lastClickTime = now
        doClick(v)
    }
}
