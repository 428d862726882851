/*
 * Buffers incoming live messages for the bubble views in two bounded FIFO queues. Messages whose
 * isEnabled is true go to a priority queue of at most 2, read by getLastMessage; all others go to
 * a larger queue read by getCurrentMessage. When a queue is full, its oldest entry is dropped
 * before the new one is added. Whether anything is stored at all is fixed once, at construction,
 * from the device score.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.message

import com.bytedance.android.purelive.api.model.PureLiveOption
import com.alvabex.tv.plugin.app.framework.utils.DeviceScoreHelper
import com.alvabex.tv.plugin.common.settings.PluginSettings
import java.util.LinkedList

class BubbleMessageQueue : InteractionMessageQueue {
    private val dimens = LinkedList<PureLiveOption>()
    private val priorityMessages = LinkedList<PureLiveOption>()

    /**
     * Twice the configured bubble count; for example, a count of 5 keeps at most 10 ordinary
     * messages.
     */
    private val capacity = PluginSettings.inst().mInteractionBubbleCount.get() * 2
    private val enabled: Boolean

    init {
        val score = DeviceScoreHelper.getDeviceScore()
        enabled =
            score >= PluginSettings.inst().mEnableLiveInteractionAreaDeviceScore.get()
    }

    override fun setCurrentMessage(message: PureLiveOption?) {
        if (message == null) {
            return
        }
        if(!enabled) {
            return
        }
        when(message.isEnabled) {
            true -> {
                if (priorityMessages.size >= 2) {
                    priorityMessages.poll()
                }
                priorityMessages.offer(message)
            }
            false -> {
                if (dimens.size >= capacity) {
                    dimens.poll()
                }
                dimens.offer(message)
            }
        }
    }

    override fun getCurrentMessage(): PureLiveOption? {
        return if (dimens.isEmpty()) {
            null
        } else dimens.poll()
    }

    override fun getLastMessage(): PureLiveOption? {
        return if (priorityMessages.isEmpty()) {
            null
        } else priorityMessages.poll()
    }

    override fun clear() {
        dimens.clear()
        priorityMessages.clear()
    }
}
