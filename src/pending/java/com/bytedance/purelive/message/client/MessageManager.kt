package com.bytedance.purelive.message.client

import com.bytedance.purelive.message.MessageConfig
import com.ss.ugc.live.sdk.message.api.ConnectionCallback
import com.ss.ugc.live.sdk.message.api.DuplicateListener
import com.ss.ugc.live.sdk.message.api.EventReporter
import com.ss.ugc.live.sdk.message.api.MessageConsumer
import com.ss.ugc.live.sdk.message.api.MessageFilter
import com.ss.ugc.live.sdk.msg.ClientControl
import com.ss.ugc.live.sdk.msg.config.ClientOptions
import com.ss.ugc.live.sdk.msg.config.DispatchConfig
import com.ss.ugc.live.sdk.msg.config.ExecutorProvider
import com.ss.ugc.live.sdk.msg.config.HeartbeatListener
import com.ss.ugc.live.sdk.msg.config.MessageComponents
import com.ss.ugc.live.sdk.msg.config.UplinkConfig
import com.ss.ugc.live.sdk.msg.dispatch.MessageBatchProcessor
import com.ss.ugc.live.sdk.msg.sync.MessageProcessor

/**
 * Wires one live room's message client: HTTP fetch options, a parser, a single-thread executor and
 * debug-only logging, with uplink disabled and no extra processors.
 */
class MessageManager(config: MessageConfig) : MessageComponents {
    private val logger = MessageLogger()
    private val serviceLogger = ServiceLogger()
    /**
     * Built once from the config; the header map it exposes is fixed at construction, so later
     * changes to the config are not seen.
     */
    private val fetchParams = FetchParams(config)
    override val config: DispatchConfig = DefaultConfig()
    override val connectionCallback: ConnectionCallback
        get() = logger
    private val listener = object : ClientControl {
        override fun connect() {

        }

        override fun disconnect() {
        }

        override fun release() {
        }

        // Restart stops the current executor's thread and interrupts running work; the same
        // provider is still returned afterwards.
        override fun restart() {
            (executorProvider as? MessageExecutor)?.shutdown()
        }

        override fun setPaused(paused: Boolean) {
        }
    }
    override val clientControl: ClientControl
        get() = listener
    override val eventReporter: EventReporter
        get() = serviceLogger
    override val clientOptions: ClientOptions
        get() = fetchParams
    /**
     * One executor per manager, shared by everything that asks the executorProvider.
     */
    private var executor = MessageExecutor()
    override val executorProvider: ExecutorProvider
        get() = executor
    /**
     * Uplink stays disabled with an empty url, so nothing is sent upstream.
     */
    private var options = DefaultOptions()
    override val uplinkConfig: UplinkConfig
        get() = options
    /**
     * Null here means no extra processors and no heartbeat listener are registered.
     */
    override val processors: List<MessageProcessor<*>>?
        get() = null
    override val heartbeatListener: HeartbeatListener?
        get() = null


    private class DefaultOptions : UplinkConfig {
        override val url: String
            get() = ""
        override val isEnabled: Boolean
            get() = false
        override val isSecure: Boolean
            get() = false
        override val isCompressed: Boolean
            get() = false
    }

    /**
     * Dispatch is enabled with no filters, consumers or method set; the interval is 1000 ms, one
     * second.
     */
    private class DefaultConfig : DispatchConfig {
        override val filters: List<MessageFilter>?
            get() = null
        override val consumers: List<MessageConsumer>?
            get() = null
        override val duplicateListener: DuplicateListener?
            get() = null
        override val batchProcessors: List<MessageBatchProcessor>?
            get() = null
        override val isEnabled: Boolean
            get() = true
        override val methodNames: Set<String>?
            get() = null
        override val intervalMillis: Long
            get() = 1000L
    }
}
