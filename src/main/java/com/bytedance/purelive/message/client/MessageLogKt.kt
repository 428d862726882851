/*
 * Top-level debug logging helpers, exposed to Java as MessageLogKt. logInfo hands its text to
 * logTagged under a fixed tag, and only in debug mode.
 */
@file:JvmName("MessageLogKt")

package com.bytedance.purelive.message.client

import com.bytedance.purelive.player.util.MainThread

fun logInfo(info: String) {
    if (MainThread.getLiveService().isDebug) {
        logTagged("LiveMessageHttpClient", info)
    }
}

fun logTagged(tag: String, info: String) {
    if (MainThread.getLiveService().isDebug) {
        // The message is only built; nothing is printed.
        val message = "LiveMessageHttpClient: $tag"
    }
}
