/*
 * Decodes each fetched SDK message into a typed data message, chosen by its method name. A message
 * needs a non-empty method and a non-empty payload. The payload bytes are then parsed by the proto
 * class for that MessageType and wrapped in the matching message class. The seven handled types
 * are the ones FetchParams can request through its fetch_method header, and any other method gives
 * null.
 */
package com.bytedance.purelive.message.client

import android.text.TextUtils
import com.bytedance.purelive.message.message.ControlMessage2
import com.bytedance.purelive.message.message.EnterMessage
import com.bytedance.purelive.message.message.GiftMessage
import com.bytedance.purelive.message.message.LikeMessage
import com.bytedance.purelive.message.message.LiveShoppingMessage2
import com.bytedance.purelive.message.message.MessageType
import com.bytedance.purelive.message.message.RoomShowWatchInfoMessageWrapper
import com.bytedance.purelive.message.message.UserSeqMessageWrapper
import com.bytedance.purelive.message.proto.CommonMessage
import com.bytedance.purelive.message.proto.PureControlMessage
import com.bytedance.purelive.message.proto.PureEnterMessage
import com.bytedance.purelive.message.proto.PureGiftMessage
import com.bytedance.purelive.message.proto.PureLikeMessage
import com.bytedance.purelive.message.proto.PureLiveShoppingMessage
import com.bytedance.purelive.message.proto.model.PureUserSeqMessage
import com.bytedance.purelive.message.proto.model.RoomShowWatchInfoMessage
import com.ss.ugc.live.sdk.message.data.DataMessage
import com.ss.ugc.live.sdk.msg.data.SdkMessage
import com.ss.ugc.live.sdk.msg.dispatch.SdkMessageParser

class MessageParser : SdkMessageParser {
    override fun parse(sdkMessage: SdkMessage): DataMessage? {
        // Both checks run first, so an empty method or a missing payload returns null before any
        // decoding.
        if (!TextUtils.isEmpty(sdkMessage.method) && sdkMessage.payload != null) {
            val payload = sdkMessage.payload.toByteArray()
            // A zero-length payload also counts as no message and is never handed to a proto
            // parser.
            if (payload.isEmpty()) {
                return null
            }
            // For example, a message whose method resolves to MessageType.CONTROL is parsed as a
            // PureControlMessage and returned as a ControlMessage2.
            when (MessageType.get(sdkMessage.method)) {
                MessageType.CONTROL -> {
                    val message = PureControlMessage.parseFrom(payload)
                    // Each branch returns null if the parse result is null and the wrapper
                    // otherwise; the branches differ only in the proto class and the wrapper used.
                    return if (null != message)
                        ControlMessage2(
                            message
                        )
                    else
                        null
                }
                MessageType.USER_SEQ -> {
                    val userSeqMessage = PureUserSeqMessage.parseFrom(payload)
                    return if (null == userSeqMessage)
                        null
                    else
                        UserSeqMessageWrapper(
                            userSeqMessage
                        )
                }
                MessageType.VS_ROOM_SHOW_WATCH_INFO_MESSAGE -> {
                    val showWatchMessage = RoomShowWatchInfoMessage.parseFrom(payload)
                    return if (null == showWatchMessage)
                        null
                    else
                        RoomShowWatchInfoMessageWrapper(
                            showWatchMessage
                        )
                }
                MessageType.LIVE_SHOPPING -> {
                    val shoppingMessage = PureLiveShoppingMessage.parseFrom(payload)
                    return if (null == shoppingMessage)
                        null
                    else
                        LiveShoppingMessage2(
                            shoppingMessage
                        )
                }
                // ENTER, GIFT and LIKE_MESSAGE each have their own branch, although FetchParams
                // requests all three under type code 1004.
                MessageType.ENTER -> {
                    val message2 = PureEnterMessage.parseFrom(payload)
                    return if (null == message2)
                        null
                    else
                        EnterMessage(
                            message2
                        )
                }
                MessageType.GIFT -> {
                    val message2 = PureGiftMessage.parseFrom(payload)
                    return if (null == message2)
                        null
                    else
                        GiftMessage(
                            message2
                        )
                }
                MessageType.LIKE_MESSAGE -> {
                    val message2 = PureLikeMessage.parseFrom(payload)
                    return if (null == message2)
                        null
                    else
                        LikeMessage(
                            message2
                        )
                }
                else -> {
                }
            }
        }

        // Reached for unmatched types and for messages that failed the method or payload checks.
        return null
    }
}
