package com.bytedance.sdk.ttlynx.container.utils

import android.content.Context
import android.graphics.Rect
import android.view.ViewTreeObserver
import android.view.Window

object KeyboardUtils {

    interface OnSoftInputChangedListener {
        fun onSoftInputChanged(height: Int)
    }

    /**
     * Tells the listener the soft keyboard height each time it changes, 0 when hidden. The
     * height is what the keyboard covers of the window's decor view.
     */
    @JvmStatic
    fun registerSoftInputChangedListener(window: Window, context: Context, listener: OnSoftInputChangedListener) {
        val decor = window.decorView
        var lastHeight = -1
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            decor.getWindowVisibleDisplayFrame(visible)
            val covered = decor.rootView.height - visible.bottom
            // A small strip is the navigation bar, not the keyboard.
            val threshold = (context.resources.displayMetrics.density * 100).toInt()
            val height = if (covered > threshold) covered else 0
            if (height != lastHeight) {
                lastHeight = height
                listener.onSoftInputChanged(height)
            }
        }
        decor.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }
}
