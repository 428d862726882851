/*
 * Decodes an SdkMessage with the first HeartbeatHandler whose key equals the message method, or
 * with the default parser when none matches; TextUtils.equals also counts two nulls as equal.
 */
package com.ss.ugc.live.sdk.msg.heartbeat

import android.text.TextUtils
import com.ss.ugc.live.sdk.message.data.DataMessage
import com.ss.ugc.live.sdk.msg.data.SdkMessage
import com.ss.ugc.live.sdk.msg.dispatch.MessageParser

class DefaultPayloadCodec(
    private val defaultDecoder: MessageParser,
    private val messagePlugins: List<HeartbeatHandler>
) : MessageParser {
    override fun parse(sdkMessage: SdkMessage): DataMessage {
        val plugin =
            messagePlugins.firstOrNull { TextUtils.equals(sdkMessage.method, it.key) }
        return if (plugin != null) plugin.parse(sdkMessage) else defaultDecoder.parse(sdkMessage)
    }
}
