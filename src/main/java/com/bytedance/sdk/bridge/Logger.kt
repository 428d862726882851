package com.bytedance.sdk.bridge

import android.util.Log

/**
 * Log of the bridge SDK; debug lines only while the bridge config asks for debug.
 */
object Logger {
    private const val PREFIX = "BridgeSDK-"

    var debug: Boolean = false

    fun d(tag: String, msg: String?) {
        if (debug) Log.d(PREFIX + tag, msg.toString())
    }

    fun i(tag: String, msg: String?) {
        Log.i(PREFIX + tag, msg.toString())
    }

    fun w(tag: String, msg: String?) {
        Log.w(PREFIX + tag, msg.toString())
    }

    fun e(tag: String, msg: String?) {
        Log.e(PREFIX + tag, msg.toString())
    }
}
