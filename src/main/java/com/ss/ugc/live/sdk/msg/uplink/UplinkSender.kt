package com.ss.ugc.live.sdk.msg.uplink

import com.ss.ugc.live.sdk.message.api.ConnectionCallback
import com.ss.ugc.live.sdk.message.api.EventReporter
import com.ss.ugc.live.sdk.msg.config.UplinkConfig

/**
 * Sends a room's upstream messages over its uplink; it follows the client's connection: the uplink
 * is closed when the client disconnects and opened again on restart.
 */
class UplinkSender(
    config: UplinkConfig,
    private val uplink: Uplink,
    headers: Map<String, String>?,
    eventReporter: EventReporter,
    connectionCallback: ConnectionCallback
) {

    fun onDisconnect() {
        if (uplink.isConnected) uplink.close(null)
    }

    fun onRestart() {
        onDisconnect()
        if (uplink.isReady) uplink.open(null)
    }
}
