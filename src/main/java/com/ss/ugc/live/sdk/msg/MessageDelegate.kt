/*
 * Gathers the logging callback, event reporter, state switch and task scheduler into one context
 * object for the message components. It delegates those interfaces to the instances passed in.
 * Incoming message lists go to a consumer that is set after construction.
 */
package com.ss.ugc.live.sdk.msg

import com.ss.ugc.live.sdk.message.api.ConnectionCallback
import com.ss.ugc.live.sdk.message.api.EventReporter
import com.ss.ugc.live.sdk.message.data.DataMessage
import com.ss.ugc.live.sdk.msg.config.HeartbeatListener
import com.ss.ugc.live.sdk.msg.dispatch.MessageListListener
import com.ss.ugc.live.sdk.msg.utils.task.TaskExecutor
import com.ss.ugc.live.sdk.msg.utils.trace

class MessageDelegate(
    private val logger: ConnectionCallback,
    private val monitor: EventReporter,
    private val messageState: MessageSwitch,
    val taskScheduler: TaskExecutor,
    private val serverGapListener: HeartbeatListener?
) : ConnectionCallback by logger, EventReporter by monitor, MessageListListener, MessageSwitch by messageState {

    /**
     * Must be assigned before onMessages runs; reading it earlier throws
     * UninitializedPropertyAccessException. MessageManager sets it in its init block.
     */
    lateinit var messageConsumer: MessageListListener
    var running = false
    val defaultCursor = "0"
    var cursor: String = defaultCursor
    var ready: Boolean = true
    val isTraceEnabled: Boolean get() = isClosing()
    val isDebugEnabled: Boolean get() = isOpen()

    override fun onMessages(list: List<DataMessage>) {
        messageConsumer.onMessages(list)
    }

    /**
     * Logs the new gap through the trace extension on the logger, then passes it on only when a
     * heartbeat listener was supplied; fromHttp is only logged.
     */
    fun onServerGapUpdate(gap: Long, fromHttp: Boolean) {
        logger.trace("server gap update: $gap, from http: $fromHttp")
        serverGapListener?.onHeartbeat(gap)
    }

}
