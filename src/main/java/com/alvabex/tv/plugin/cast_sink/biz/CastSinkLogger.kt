package com.alvabex.tv.plugin.cast_sink.biz

import android.util.Log

/**
 * The cast sink's log, written to logcat under a "CastSink-" prefix so every cast tag can be
 * filtered together.
 */
object CastSinkLogger {
    private const val PREFIX = "CastSink-"

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.i(PREFIX + tag, msg)
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        Log.v(PREFIX + tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(PREFIX + tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(PREFIX + tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(PREFIX + tag, msg)
    }
}
