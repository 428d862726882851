/*
 * Gives player code the LiveService lookup and a way to run work on the main thread.
 */
package com.bytedance.purelive.player.util

import android.os.Handler
import android.os.Looper
import com.bytedance.purelive.LiveService
import com.alvabex.tv.plugin.application.common.service.manager.ServiceManager

internal object MainThread {

    /**
     * Looked up from ServiceManager on every call; nothing is cached here.
     */
    @JvmStatic
    fun getLiveService(): LiveService = ServiceManager.getService(LiveService::class.java)

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * With no delay, a caller already on the main thread runs action inline unless forcePost is
     * set, and any other thread posts it. A positive delay always posts with that delay, ignoring
     * atTime and forcePost.
     */
    fun post(
        delayMillis: Long = 0L,
        atTime: Boolean = false,
        forcePost: Boolean = false,
        action: () -> Unit
    ) {
        if (delayMillis <= 0) {
            if (Looper.myLooper() == Looper.getMainLooper() && !forcePost) {
                action()
            } else {
                if (atTime) {
                    mainHandler.postAtTime(action, 2L)
                } else {
                    mainHandler.post(action)
                }
            }
        } else {
            mainHandler.postDelayed(action, delayMillis)
        }
    }

}
