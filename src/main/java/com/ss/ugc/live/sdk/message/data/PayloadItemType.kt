/*
 * Maps the short type strings carried in payload items to enum constants and back through the type
 * property; of() matches exact strings only.
 */
package com.ss.ugc.live.sdk.message.data

enum class PayloadItemType(val type: String) {

    PAYLOAD_TYPE_CLOSE("close"),
    PAYLOAD_TYPE_ACK("ack"),
    PAYLOAD_TYPE_MSG("msg"),
    PAYLOAD_TYPE_HEARTBEAT("hb"),
    PAYLOAD_TYPE_HOST_ACK("frontier_ack"),
    PAYLOAD_TYPE_UPLINK("uplink_im_gateway"),
    PAYLOAD_TYPE_UNKNOW("unknow");

    companion object {

        @JvmStatic
        fun of(type: String): PayloadItemType {
            // Any string not listed, including one that differs only in case, falls to
            // PAYLOAD_TYPE_UNKNOW rather than throwing.
            return when (type) {
                "close" -> PAYLOAD_TYPE_CLOSE
                "ack" -> PAYLOAD_TYPE_ACK
                "msg" -> PAYLOAD_TYPE_MSG
                "hb" -> PAYLOAD_TYPE_HEARTBEAT
                "frontier_ack" -> PAYLOAD_TYPE_HOST_ACK
                "uplink_im_gateway" -> PAYLOAD_TYPE_UPLINK
                else -> PAYLOAD_TYPE_UNKNOW
            }
        }
    }

}
