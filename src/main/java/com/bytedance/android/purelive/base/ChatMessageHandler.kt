/*
 * Turns UserMessage events for one room into INTERACTION data carrying a DiggAction built from the
 * masked nickname. Messages of other types, and users with a null or empty nickname, produce no
 * callback.
 */
package com.bytedance.android.purelive.base

import com.bytedance.android.livesdk.message.model.UserMessage
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.api.model.DiggAction
import com.ss.ugc.live.sdk.message.data.DataMessage

class ChatMessageHandler(
    private val dataCallback: PureLiveDataCallback,
    roomId: Long
) : LongIdBase(roomId) {
    override fun onMessage(message: DataMessage) {
        if (message is UserMessage) {
            val name = message.user?.nickName
            if (!name.isNullOrEmpty()) {
                dataCallback.handleData(DataType.INTERACTION, DiggAction(mask(name)))
            }
        }
    }
}
