/*
 * Bundles every component the message SDK asks for into one object built from a MessageConfig.
 * Fetch settings, the network client and the parser come from a FetchParams. Connection reports go
 * to a MessageLogger, metrics and errors go to a ServiceLogger, and tasks run on one
 * MessageExecutor. Uplink and dispatch settings are fixed inner defaults, and the client control
 * acts only on restart.
 */
package com.bytedance.purelive.message.client

import com.bytedance.purelive.message.MessageConfig
import com.ss.ugc.live.sdk.message.api.ConnectionCallback
import com.ss.ugc.live.sdk.message.api.DuplicateListener
import com.ss.ugc.live.sdk.message.api.EventReporter
import com.ss.ugc.live.sdk.message.api.MessageConsumer
import com.ss.ugc.live.sdk.message.api.MessageFilter
import com.ss.ugc.live.sdk.msg.ClientControl
import com.ss.ugc.live.sdk.msg.config.ClientOptions
import com.ss.ugc.live.sdk.msg.config.ExecutorProvider
import com.ss.ugc.live.sdk.msg.config.HeartbeatListener
import com.ss.ugc.live.sdk.msg.dispatch.DispatchEnsure
import com.ss.ugc.live.sdk.msg.config.MessageComponents
import com.ss.ugc.live.sdk.msg.config.UplinkConfig
import com.ss.ugc.live.sdk.msg.uplink.Uplink
import com.ss.ugc.live.sdk.msg.config.MessageConfig as DispatchConfig
import com.ss.ugc.live.sdk.msg.dispatch.MessageBatchProcessor
import com.ss.ugc.live.sdk.msg.sync.MessageProcessor

class MessageManager(config: MessageConfig) : MessageComponents {
    private val logger = MessageLogger()
    private val serviceLogger = ServiceLogger()
    /**
     * Building FetchParams reads identifiers from the live service, so that service must be ready
     * before a MessageManager is constructed.
     */
    private val fetchParams = FetchParams(config)
    private val dispatchConfig: DispatchConfig = DefaultConfig()
    override fun getConfig(): DispatchConfig = dispatchConfig
    override fun getConnectionCallback(): ConnectionCallback = logger
    /**
     * Of these controls only restart has an effect; the others return without doing anything.
     */
    private val listener = object : ClientControl {
        override fun connect() {

        }

        override fun disconnect() {
        }

        override fun release() {
        }

        override fun restart() {
            (executorProvider as? MessageExecutor)?.shutdown()
        }

        override fun setPaused(paused: Boolean) {
        }
    }
    override fun getClientControl(): ClientControl = listener
    override fun getEventReporter(): EventReporter = serviceLogger
    override fun getClientOptions(): ClientOptions = fetchParams
    private var executor = MessageExecutor()
    override fun getExecutorProvider(): ExecutorProvider = executor
    private var options = DefaultOptions()
    override fun getUplinkConfig(): UplinkConfig = options
    override fun getProcessors(): List<MessageProcessor<*>>? = null
    override fun getHeartbeatListener(): HeartbeatListener? = null


    /**
     * Uplink settings with an empty URL and with encryption, batching and retry all off. Only the
     * sender comes from the SDK default.
     */
    private class DefaultOptions : UplinkConfig {
        override fun getUplinkUrl(): String = ""
        override fun isEncrypted(): Boolean = false
        override fun isBatching(): Boolean = false
        override fun isRetryable(): Boolean = false
        override fun getUplinkSender(): Uplink? = UplinkConfig.Defaults.defaultUplinkSender(this)
    }

    /**
     * Dispatch settings with no filters, consumers, interceptors, duplicate listener or tags, a
     * 1000 ms timeout and no clearing on restart. The retry flag, retry interval and channel
     * provider come from the SDK defaults.
     */
    private class DefaultConfig : DispatchConfig {
        override fun getFilters(): List<MessageFilter>? = null
        override fun getConsumers(): List<MessageConsumer>? = null
        override fun getDuplicateListener(): DuplicateListener? = null
        override fun getInterceptors(): List<DispatchEnsure>? = null
        override fun isDebug(): Boolean = false
        override fun getTags(): Set<String>? = null
        override fun getTimeoutMillis(): Long = 1000L
        override fun isRetryEnabled(): Boolean = DispatchConfig.Defaults.defaultRetryEnabled(this)
        override fun getRetryIntervalMillis(): Long = DispatchConfig.Defaults.defaultTimeout(this)
        override fun getChannelProvider(): MessageBatchProcessor? = DispatchConfig.Defaults.defaultChannelProvider(this)
        override fun isClearOnRestart(): Boolean = false
    }
}
