package com.bytedance.android.livesdk.message.filter

/**
 * One room's message parser, kept in the room's channel config; MessageManager releases it when it
 * destroys the room's client. It holds no decoders here (the channel hands over decoded messages),
 * so release has nothing to free.
 */
class MessageParser {
    fun release() {
    }
}
