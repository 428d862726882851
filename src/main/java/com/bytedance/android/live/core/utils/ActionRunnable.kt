/*
 * Wraps a Kotlin lambda as a Runnable so Android handlers can post it.
 */
package com.bytedance.android.live.core.utils

internal class ActionRunnable(private val action: () -> Unit): Runnable {
    override fun run() {
        action.invoke()
    }

}
