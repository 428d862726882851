/*
 * Opens a message connection for the room options and open id and subscribes handlers by message
 * type, each built with the same data callback and configured interval. The manager is started
 * before any subscription is made. Success is reported synchronously once the subscriptions are
 * registered, so it means the handlers are in place, not that any message has arrived.
 */
package com.bytedance.android.purelive.task

import com.bytedance.android.livesdk.utils.MessageManager
import com.bytedance.android.livesdk.utils.RoomOptions
import com.bytedance.android.live.core.ContextProvider
import com.bytedance.android.livesdkapi.depend.message.MessageType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.base.GiftMessageHandler
import com.bytedance.android.purelive.base.RoomStatusMessageHandler
import com.bytedance.android.purelive.base.ShoppingMessageHandler
import com.bytedance.android.purelive.base.UserCountMessageHandler
import com.bytedance.android.purelive.base.ChatMessageHandler
import com.bytedance.android.purelive.base.EnterMessageHandler
import com.ss.ugc.live.sdk.message.api.MessageReceiver

class FetchMessageTask(
    private val messageConfig: RoomOptions,
    private val dataCallback: PureLiveDataCallback,
    private val messageHandler: RoomStatusMessageHandler?
) :
    PureTask(PureTaskType.FETCH_MESSAGE) {
    override fun run(resultCallback: ResultCallback) {
        val messageManager = MessageManager.createMessageManager(
            ContextProvider.getContext(),
            messageConfig,
            currentOpenId()
        )
        messageManager.onStart()
        // In debug mode none of the data handlers are subscribed; only the CONTROL subscription
        // below is made.
        if (!messageConfig.debug) {
            // One handler instance serves both USER_SEQ and VS_ROOM_SHOW_WATCH_INFO_MESSAGE, so
            // both kinds of message go through the same receiver object and any state it keeps.
            val userCountHandler: MessageReceiver = UserCountMessageHandler(
                dataCallback, messageConfig.interval
            )
            messageManager.subscribe(MessageType.USER_SEQ.getIntType(), userCountHandler)
            messageManager.subscribe(
                MessageType.VS_ROOM_SHOW_WATCH_INFO_MESSAGE.getIntType(),
                userCountHandler
            )
            messageManager.subscribe(
                MessageType.LIVE_SHOPPING.getIntType(),
                ShoppingMessageHandler(dataCallback, messageConfig.interval)
            )
            messageManager.subscribe(
                MessageType.LIKE_MESSAGE.getIntType(),
                ChatMessageHandler(dataCallback, messageConfig.interval)
            )
            messageManager.subscribe(
                MessageType.ENTER.getIntType(),
                EnterMessageHandler(dataCallback, messageConfig.interval)
            )
            messageManager.subscribe(
                MessageType.GIFT.getIntType(),
                GiftMessageHandler(dataCallback, messageConfig.interval)
            )
        }
        // CONTROL messages go to the given handler in every mode, passed as is even when it is
        // null.
        messageManager.subscribe(MessageType.CONTROL.getIntType(), messageHandler)
        resultCallback.onSuccess()
    }
}
