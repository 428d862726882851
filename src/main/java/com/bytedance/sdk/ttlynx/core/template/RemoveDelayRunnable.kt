/*
 * Delayed task that stops waiting for a channel's activation. Every request parked in
 * waitingActivateMap for the option's channel is removed and checked again with code 24.
 */
package com.bytedance.sdk.ttlynx.core.template

import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.core.TTLynxDepend

class RemoveDelayRunnable(private val option: ChannelAndKeyOption) : java.lang.Runnable {
    override fun run() {
        TTLynxDepend.logger.i("TemplateManager", "[checkWaitingActivate] removeDelay")
        if (TemplateManager.waitingActivateMap.containsKey(option.channel)) {
            TemplateManager.waitingActivateMap.remove(option.channel)?.forEach {
                TTLynxDepend.logger.i(
                    "TemplateManager",
                    "[checkWaitingActivate] removeDelay url:${it.option.channel}/${it.option.templateKey}"
                )
                // Each parked request is logged and retried on its own, with its own option and
                // callback.
                TemplateManager.checkRequestTemplate(
                    it.option,
                    it.callback,
                    24
                )
            }
        }
    }
}
