/*
 * Shows short toasts with a custom layout at the bottom center of the screen; showDebugToast does
 * so only in debug mode.
 */
@file:JvmName("ToastHelper")

package com.alvabex.tv.plugin.cast_sink.biz.utils

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.R
import com.alvabex.utility.GlobalContext

fun showDebugToast(text: String) {
    if (DebugUtils.isDebugMode()) {
        showToast(text)
    }
}

fun showToast(text: String) {
    val topActivity = ActivityStack.getTopActivity()
    // Uses the top activity's context when there is one and falls back to the application context
    // when no activity is on the stack.
    val context = topActivity ?: GlobalContext.getApplication()
    ThreadHelper.runSafely {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.cast_layout_toast_default, null, false)
        inflate?.findViewById<TextView>(R.id.toast_text)?.text = text

        Toast(context).apply {
            duration = Toast.LENGTH_SHORT
            // Offset 180 pixels up from the bottom edge.
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 180)
            view = inflate
        }.show()
    }
}
