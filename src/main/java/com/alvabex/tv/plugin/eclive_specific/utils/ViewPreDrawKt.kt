/*
 * Runs block once, just before the view's next draw, then unregisters itself; returning true lets
 * that draw go ahead.
 */
package com.alvabex.tv.plugin.eclive_specific.utils

import android.view.View
import android.view.ViewTreeObserver

fun View.addListenerWhenPreDraw(block: () -> Unit) {
    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            block()
            viewTreeObserver.removeOnPreDrawListener(this)
            return true
        }
    })
}
