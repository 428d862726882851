/*
 * Holds one shared PeriodicMessenger around a NetworkSpeedMonitor. It is created on the first
 * start with delay 150 and period 1000, and dropped by release so the next start builds a fresh
 * one.
 */
package com.alvabex.tv.plugin.library.common.utility

import android.content.Context
import android.os.Handler

object FpsMonitor {
    private var monitor: PeriodicMessenger? = null


    @JvmStatic
    fun start(context: Context, handler: Handler) {
        if (monitor == null) {
            monitor = PeriodicMessenger(
                context, NetworkSpeedMonitor(),
                handler
            ).setDelay(150).setPeriod(1000)
        }
        bindHandler(handler)
    }


    @JvmStatic
    fun bindHandler(handler: Handler) {
        monitor?.setHandler(handler)
    }

    @JvmStatic
    fun getFps(): Long {
        // Returns 0 before start or after release.
        return monitor?.speed ?: 0
    }

    @JvmStatic
    fun pause() = monitor?.start()

    @JvmStatic
    fun stop() = monitor?.stop()

    @JvmStatic
    fun release() {
        stop()
        monitor = null
    }

}
