/*
 * Turns RoomMessage events that carry both a sender nickname and a gift description into
 * INTERACTION data with a GiftAction. If either text is null or empty, the message is dropped.
 * Only the nickname is masked; the gift description is passed as it is.
 */
package com.bytedance.android.purelive.base

import com.bytedance.android.livesdk.message.model.RoomMessage
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.api.model.GiftAction
import com.ss.ugc.live.sdk.message.data.DataMessage

class GiftMessageHandler(
        private val dataCallback: PureLiveDataCallback,
        roomId: Long
) : LongIdBase(roomId) {
    override fun onMessage(message: DataMessage) {
        if (message is RoomMessage) {
            val name = message.user?.nickName
            val giftName = message.gift?.describe
            if (!name.isNullOrEmpty() && !giftName.isNullOrEmpty()) {
                dataCallback.handleData(DataType.INTERACTION, GiftAction(mask(name), giftName))
            }
        }
    }
}
