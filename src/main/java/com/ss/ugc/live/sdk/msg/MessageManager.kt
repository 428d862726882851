/*
 * Builds and wires the whole message pipeline from one MessageComponents config. Those parts are
 * the state machine, the delegate context, the socket connection manager, sync, history fetch,
 * dispatch and an optional uplink sender. Lifecycle calls fan out to the optional client control
 * and then to each processor in list order, before the internal parts are touched. Property
 * initializers run in declaration order, so each part can take the ones declared above it. The
 * init block then links the delegate to the dispatcher and hands the delegate to every processor.
 */
package com.ss.ugc.live.sdk.msg

import com.ss.ugc.live.sdk.message.api.ConnectionCallback
import com.ss.ugc.live.sdk.message.api.EventReporter
import com.ss.ugc.live.sdk.message.api.ExtendedSubscriber
import com.ss.ugc.live.sdk.message.api.MessageReceiver
import com.ss.ugc.live.sdk.msg.config.MessageComponents
import com.ss.ugc.live.sdk.msg.sync.HistoryFetcher
import com.ss.ugc.live.sdk.msg.sync.MessageProcessor
import com.ss.ugc.live.sdk.msg.sync.MessageSyncManager
import com.ss.ugc.live.sdk.msg.dispatch.MessageDispatcher
import com.ss.ugc.live.sdk.msg.heartbeat.HeartbeatHandler
import com.ss.ugc.live.sdk.msg.network.ConnectionFactory
import com.ss.ugc.live.sdk.msg.network.EmptyWsClient
import com.ss.ugc.live.sdk.msg.network.WsConnectionManager
import com.ss.ugc.live.sdk.msg.uplink.Uplink
import com.ss.ugc.live.sdk.msg.uplink.UplinkSender
import com.ss.ugc.live.sdk.msg.utils.task.TaskExecutor

class MessageManager(private val config: MessageComponents, private val plugins: List<HeartbeatHandler> = emptyList()) :
    ExtendedSubscriber,
    ClientControl {

    private val connectionCallback: ConnectionCallback = config.connectionCallback
    private val eventReporter: EventReporter = config.eventReporter
    private val clientControl: ClientControl? = config.clientControl
    private val taskExecutor: TaskExecutor = TaskExecutor(config.executorProvider.executor)
    private val stateMachine = MessageStateMachine(this, connectionCallback)
    private val messageDelegate =
        MessageDelegate(connectionCallback, eventReporter, stateMachine, taskExecutor, config.heartbeatListener)
    /**
     * With no connection info configured, an EmptyWsClient stands in as the connection factory.
     */
    private val connectionFactory: ConnectionFactory = config.clientOptions.connectionInfo ?: EmptyWsClient()
    private val wsConnectionManager = WsConnectionManager(connectionFactory)
    private val messageSyncManager = MessageSyncManager(messageDelegate, wsConnectionManager, config.clientOptions, plugins)
    private val fetchScheduler = HistoryFetcher(messageDelegate, config.clientOptions)
    /**
     * A null processor list becomes an empty list, so the loops below simply do nothing.
     */
    private val processors = ArrayList(config.processors ?: emptyList<MessageProcessor<out Any?>>())
    private val messageDispatcher = MessageDispatcher(messageDelegate, config.config, messageSyncManager, plugins)
    /**
     * A custom uplink sender from the config takes priority; otherwise the socket connection
     * manager carries uplink traffic.
     */
    private val uplinkChannel: Uplink = config.uplinkConfig.uplinkSender ?: wsConnectionManager
    /**
     * When the channel cannot uplink, no sender is built and the later onDisconnect and onRestart
     * calls are skipped through the safe call.
     */
    private val uplinkSender: UplinkSender? = if (Uplink.UplinkDefaults.canUplink(uplinkChannel)) UplinkSender(
        config.uplinkConfig,
        uplinkChannel,
        config.clientOptions.headers,
        eventReporter,
        connectionCallback
    ) else null

    init {
        stateMachine.init()
        // This must run before any message arrives, because MessageDelegate.onMessages reads this
        // lateinit consumer.
        messageDelegate.messageConsumer = messageDispatcher
        for (processor in processors) {
            processor.setMessageContext(messageDelegate)
        }
    }

    override fun subscribe(type: Int, receiver: MessageReceiver?) {
        // Null receivers are silently ignored instead of being registered.
        receiver ?: return
        messageDispatcher.subscribe(type, receiver)
    }

    override fun subscribeAll(receiver: MessageReceiver?) {
        receiver ?: return
        messageDispatcher.unsubscribe(receiver)
    }

    override fun onStart() {
        // A paused machine is resumed; from any other state start() is called.
        if (stateMachine.isPaused()) {
            stateMachine.resume()
        } else {
            stateMachine.start()
        }
    }

    override fun onStop() {
        stateMachine.release()
    }

    override fun connect() {
        clientControl?.connect()
        for (processor in processors) {
            processor.connect()
        }
    }

    /**
     * The same flag reaches the client control, every processor and the sync manager. The
     * dispatcher is then stopped or restarted through stop(paused).
     */
    override fun setPaused(paused: Boolean) {
        clientControl?.setPaused(paused)
        for (processor in processors) {
            processor.setPaused(paused)
        }
        messageSyncManager.setPaused(paused)
        messageDispatcher.stop(paused)
    }

    override fun disconnect() {
        clientControl?.disconnect()
        for (processor in processors) {
            processor.disconnect()
        }
        messageSyncManager.start()
        uplinkSender?.onDisconnect()
    }

    override fun release() {
        clientControl?.release()
        for (processor in processors) {
            processor.release()
        }
        messageSyncManager.restart()
    }

    override fun restart() {
        clientControl?.restart()
        for (processor in processors) {
            processor.restart()
        }
        // Pending tasks, the history fetch and uplink state are dropped here. Dispatcher
        // subscriptions are cleared only when isClearOnRestart is set.
        taskExecutor.cancelAll()
        messageSyncManager.release()
        fetchScheduler.cancel()
        uplinkSender?.onRestart()

        if (config.config.isClearOnRestart) {
            messageDispatcher.release()
        }
    }

    /**
     * Returns true in every state except released.
     */
    override fun isActive(): Boolean =
        !stateMachine.isReleased()
}
