/*
 * Turns EnterMessage events into INTERACTION data with an EnterAction that holds the masked
 * nickname and whether the entrance counts as special. Other message types, and null or empty
 * nicknames, produce no callback.
 */
package com.bytedance.android.purelive.base

import com.bytedance.android.livesdk.message.model.EnterMessage
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.api.model.EnterAction
import com.ss.ugc.live.sdk.message.data.DataMessage

class EnterMessageHandler(
        private val dataCallback: PureLiveDataCallback,
        roomId: Long
) : LongIdBase(roomId) {
    override fun onMessage(message: DataMessage) {
        if (message is EnterMessage) {
            val name = message.user?.nickName
            if (!name.isNullOrEmpty()) {
                dataCallback.handleData(
                        DataType.INTERACTION,
                        EnterAction(mask(name), isSpecial(message))
                )
            }
        }
    }

    // Enter effect types 3 to 8 count as a special entrance.
    private fun isSpecial(message: EnterMessage): Boolean {
        // A missing effect config counts as an ordinary entrance. For example, type 5 is special,
        // while 2 or 9 is not.
        val type = message.enterEffectConfig?.type ?: return false
        return type in 3..8
    }
}
