/*
 * Handles Gecko package events for template channels. A successful activation queues the channel
 * for a template update. A failed update settles every request parked on that channel. All the
 * state lives in TemplateManager, so this listener only reads and changes its maps and its update
 * queue.
 */
package com.bytedance.sdk.ttlynx.core.template

import com.bytedance.sdk.ttlynx.api.depend.ITTLynxGeckoListener

class ActivatePackageCallback : ITTLynxGeckoListener {
    override fun notifyActivateSuccess(channel: String?) {
        // Only channels known through channelMapper or preloadChannelsForUrlMatch are queued;
        // activations of any other channel are ignored.
        if (channel != null && (TemplateManager.channelMapper.containsKey(channel) || TemplateManager.preloadChannelsForUrlMatch.contains(
                channel
            ))
        ) {
            TemplateManager.updateTemplateTaskQueue.add(channel)
            // doUpdateNext is called only when no update is running; otherwise the channel just
            // waits in the queue.
            if (!TemplateManager.isUpdatingTemplate) {
                TemplateManager.doUpdateNext()
            }
        }
    }

    override fun notifyUpdateFailed(channel: String?) {
        channel?.let { channelName ->
            if (TemplateManager.waitingRequestMap.containsKey(channelName)) {
                // Requests waiting on this channel fail with code 8, and each gets its own
                // fallbackReason.
                TemplateManager.waitingRequestMap.remove(channelName)?.forEach {
                    it.callback.onGetTemplateFailed(
                        8,
                        it.option.fallbackReason
                    )
                }
            }
            if (TemplateManager.waitingActivateMap.containsKey(channelName)) {
                // Requests parked until activation are not failed; each one is checked again
                // through checkRequestTemplate with code 10.
                TemplateManager.waitingActivateMap.remove(channelName)?.forEach {
                    TemplateManager.checkRequestTemplate(
                        it.option,
                        it.callback,
                        10
                    )
                }
            }
        }
    }
}
