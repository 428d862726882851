/*
 * Keeps one debug flag, off by default, that setDebugEnabled changes and that log and logVerbose
 * both check first.
 */
package com.bytedance.android.purelive.api

object PureLiveLogger {
    private const val TAG = "ttlive_player=================="
    private var debugEnabled = false

    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    fun log(msg: String) {
        if (debugEnabled) {
            val tag = TAG
        }
    }

    fun logVerbose(msg: String) {
        if (debugEnabled) {
            val tag = TAG
        }
    }
}
