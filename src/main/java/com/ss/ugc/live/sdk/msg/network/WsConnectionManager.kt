/*
 * Owns one socket connection built by a ConnectionFactory and tracks its life in a three-state
 * machine: Disconnected, Connecting, Connected. connect and disconnect drive it from the caller's
 * side, and the factory reports back through onOpen and onMessage, which this class receives as
 * its own ConnectListener. The side effect of each valid transition goes to two listener slots,
 * one set by connect and one by the Uplink open/close pair.
 */
package com.ss.ugc.live.sdk.msg.network

import com.ss.ugc.live.sdk.message.data.MessagePayload
import com.ss.ugc.live.sdk.msg.uplink.Uplink
import com.ss.ugc.live.sdk.msg.utils.StateMachine

class WsConnectionManager(private val wsClient: ConnectionFactory) : ConnectListener, Uplink {

    /**
     * Set by connect and cleared by disconnect.
     */
    private var connectListener: ConnectListener? = null
    /**
     * Set by Uplink open and cleared by close, so it stays in place across disconnect calls.
     */
    private var disconnectListener: ConnectListener? = null
    private var connection: SocketConnection? = null
    sealed class WsEvent(private val label: String) {
        object ConnectRequest : WsEvent("Connect")
        object ConnectedEvent : WsEvent("Connected")
        class DisconnectEvent(val reason: String) : WsEvent("Disconnect: $reason")
    }

    sealed class ConnectionState {
        object Disconnected : ConnectionState()
        object Connecting : ConnectionState()
        object Connected : ConnectionState()
    }

    sealed class WsEffect(private val label: String) {
        object ConnectingEffect : WsEffect("OnWSConnecting")
        object ConnectedEffect : WsEffect("OnWSConnected")
        class DisconnectedEffect(val reason: String) : WsEffect("OnWSDisconnected")
    }

    private val stateMachine: StateMachine<ConnectionState, WsEvent, WsEffect> =
        StateMachine.create {
            initialState(ConnectionState.Disconnected)
            state<ConnectionState.Disconnected> {
                on<WsEvent.ConnectRequest> {
                    transitionTo(ConnectionState.Connecting, WsEffect.ConnectingEffect)
                }
            }
            state<ConnectionState.Connecting> {
                on<WsEvent.ConnectedEvent> {
                    transitionTo(ConnectionState.Connected, WsEffect.ConnectedEffect)
                }
                on<WsEvent.DisconnectEvent> {
                    transitionTo(ConnectionState.Disconnected, WsEffect.DisconnectedEffect(it.reason))
                }
            }
            state<ConnectionState.Connected> {
                on<WsEvent.DisconnectEvent> {
                    transitionTo(ConnectionState.Disconnected, WsEffect.DisconnectedEffect(it.reason))
                }
            }
            onTransition {
                // Anything other than a Valid transition returns here, so listeners hear nothing
                // when an event has no handler in the current state.
                val validTransition = it as? StateMachine.Transition.Valid ?: return@onTransition
                when (validTransition.sideEffect) {
                    WsEffect.ConnectedEffect -> {
                        connectListener?.onOpen()
                        disconnectListener?.onOpen()
                    }
                    WsEffect.ConnectingEffect -> {
                        // no-op
                    }
                    is WsEffect.DisconnectedEffect -> {
                        // The disconnect reason is passed on through onMessage, so listeners
                        // receive a disconnect as a message string.
                        connectListener?.onMessage(validTransition.sideEffect.reason)
                        disconnectListener?.onMessage(validTransition.sideEffect.reason)
                    }
                }
            }
        }

    override fun onOpen() {
        stateMachine.transition(WsEvent.ConnectedEvent)
    }

    /**
     * Every message from the factory is treated as a disconnect; EmptyWsClient sends the string
     * "empty" here.
     */
    override fun onMessage(reason: String) {
        stateMachine.transition(WsEvent.DisconnectEvent(reason))
    }

    /**
     * All three must hold: state Connected, a stored connection, and that connection reporting
     * open.
     */
    override fun isConnected(): Boolean =
        stateMachine.state == ConnectionState.Connected && connection != null && connection?.isOpen() == true

    override fun isReady(): Boolean = isConnected()

    override fun open(listener: ConnectListener?) {
        assignDisconnectListener(listener)
    }

    /**
     * The listener argument is not used; the disconnect slot is cleared in every case.
     */
    override fun close(listener: ConnectListener?) {
        assignDisconnectListener(null)
    }

    override fun send(payload: MessagePayload?) {
        if (payload != null) {
            // Unlike the six-argument send, this skips isConnected and hands the payload to the
            // connection's queue.
            connection?.sendQueued(payload)
        }
    }

    fun isConnecting(): Boolean {
        return stateMachine.state == ConnectionState.Connecting
    }

    fun connect(url: String, params: Map<String, String>, onWSListener: ConnectListener) {
        // The listener is stored before wsClient.connect because a factory can call back
        // synchronously, as EmptyWsClient does; that callback arrives while the state is still
        // Disconnected, before ConnectRequest moves it to Connecting.
        assignConnectListener(onWSListener)
        connection = wsClient.connect(url, params, this)
        stateMachine.transition(WsEvent.ConnectRequest)
    }

    fun disconnect(reason: String) {
        // Clearing connectListener first means the resulting DisconnectedEffect reaches only
        // disconnectListener.
        assignConnectListener(null)
        connection?.close()
        connection = null
        stateMachine.transition(WsEvent.DisconnectEvent(reason))
    }

    private fun assignConnectListener(onWSListener: ConnectListener?) {
        this.connectListener = onWSListener
    }

    private fun assignDisconnectListener(onWSListener: ConnectListener?) {
        this.disconnectListener = onWSListener
    }

    fun send(
        encodeType: String,
        payloadType: String,
        payload: ByteArray,
        headers: List<Header>,
        sequence: Long,
        timestamp: Long
    ) {
        // Payloads are dropped, not queued, unless isConnected holds.
        if (!isConnected()) return

        connection?.send(
            MessagePayload(
                payloadType,
                encodeType,
                payload,
                headers,
                sequence,
                timestamp
            )
        )
    }

}
