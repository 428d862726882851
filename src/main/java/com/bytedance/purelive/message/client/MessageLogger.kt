/*
 * Acts as the SDK's connection callback. Reports are dropped outside debug mode, and the
 * connection always reads as neither open nor closing, which matches the fetch-only setup built on
 * EmptyWsClient.
 */
package com.bytedance.purelive.message.client

import com.bytedance.purelive.player.util.MainThread
import com.ss.ugc.live.sdk.message.api.ConnectionCallback

class MessageLogger : ConnectionCallback {
    override fun onReport(tag: String, info: String) {
        if (MainThread.getLiveService().isDebug) {
            // The message is only built; nothing is printed.
            val message = "LiveMessageHttpClient: $tag"
        }
    }

    override fun isOpen(): Boolean {
        return false
    }

    override fun isClosing(): Boolean {
        return false
    }

}
