/*
 * Abstract base for result-handling processors; it keeps an optional MessageDelegate that the two
 * setters set and clear, and gives every ClientControl method an empty body so subclasses override
 * only the ones they use.
 */
package com.ss.ugc.live.sdk.msg.sync

import com.ss.ugc.live.sdk.msg.ClientControl
import com.ss.ugc.live.sdk.msg.MessageDelegate
import com.ss.ugc.live.sdk.msg.utils.ResultCallback

abstract class MessageProcessor<T> : ResultCallback, ClientControl {
    private var messageContext: MessageDelegate? = null

    fun setMessageContext(messageContext: MessageDelegate) {
        this.messageContext = messageContext
    }

    fun clearMessageContext() {
        messageContext = null
    }

    override fun connect() {
    }

    override fun setPaused(paused: Boolean) {
    }

    override fun disconnect() {
    }

    override fun release() {
    }


    override fun restart() {
    }
}
