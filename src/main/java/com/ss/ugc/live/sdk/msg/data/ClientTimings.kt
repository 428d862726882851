/*
 * Holds four client timestamps, each 0 until set; toParams turns them into Header pairs keyed by
 * the companion constants, in receive, pack-start, pack-finish, ack order.
 */
package com.ss.ugc.live.sdk.msg.data

import com.ss.ugc.live.sdk.msg.network.Header

class ClientTimings {
    companion object {
        const val PERF_CLIENT_RECV_TIME = "client_recv_time"
        const val PERF_CLIENT_START_PACK_TIME = "client_start_pack_time"
        const val PERF_CLIENT_FINISH_PACK_TIME = "client_finish_pack_time"
        const val PERF_CLIENT_SEND_ACK_TIME = "client_send_ack_time"
    }

    var recvTime: Long = 0
    var startPackTime: Long = 0
    var finishPackTime: Long = 0
    var sendAckTime: Long = 0


    /**
     * Builds a new mutable list on each call, so callers may append more headers; an unset field
     * is sent as the string 0.
     */
    fun toParams() = mutableListOf(
        Header(PERF_CLIENT_RECV_TIME, recvTime.toString()),
        Header(PERF_CLIENT_START_PACK_TIME, startPackTime.toString()),
        Header(PERF_CLIENT_FINISH_PACK_TIME, finishPackTime.toString()),
        Header(PERF_CLIENT_SEND_ACK_TIME, sendAckTime.toString())
    )
}
