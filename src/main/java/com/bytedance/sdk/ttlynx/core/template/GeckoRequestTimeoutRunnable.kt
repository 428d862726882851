/*
 * Runs when a request waiting on a Gecko channel times out. If the channel still has waiting
 * requests, it fails this callback with code 8 and then clears that channel's entry.
 */
package com.bytedance.sdk.ttlynx.core.template

import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption

class GeckoRequestTimeoutRunnable(
    private val option: ChannelAndKeyOption, private val callback: TemplateManager.InnerTemplateCallback
) : Runnable {
    override fun run() {
        if (TemplateManager.waitingRequestMap.containsKey(option.channel)) {
            callback.onGetTemplateFailed(
                8,
                option.fallbackReason
            )
            TemplateManager.waitingRequestMap.remove(option.channel)
        }
    }
}
