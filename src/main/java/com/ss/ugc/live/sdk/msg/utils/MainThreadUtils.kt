/*
 * Runs work on the Android main thread. runOnMainThread executes a runnable at once when the
 * caller is already on the main looper, and otherwise posts it through one lazily created Handler
 * bound to that looper.
 */
package com.ss.ugc.live.sdk.msg.utils

import android.os.Handler
import android.os.Looper
import kotlin.LazyThreadSafetyMode

@Suppress("unused")
object MainThreadUtils {

    @JvmStatic
    fun postToMainThread(runnable: Runnable?) {
        // A null runnable is silently ignored.
        runnable?.run { sHandler.post(runnable) }
    }

    @JvmStatic
    fun isMainThread(): Boolean = (Looper.myLooper() == Looper.getMainLooper())

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (isMainThread()) {
            runnable.run()
        } else {
            postToMainThread(runnable)
        }
    }

    private val sHandler: Handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Handler(Looper.getMainLooper())
    }

}
