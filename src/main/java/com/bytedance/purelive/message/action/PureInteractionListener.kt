/*
 * Turns live-room entry, like and gift messages into interaction actions, masking each user name
 * and skipping messages whose needed text is missing or empty. Other message types are ignored,
 * and nothing is sent while the listener is null.
 */
package com.bytedance.purelive.message.action

import com.bytedance.purelive.message.PureLiveDataListener
import com.bytedance.purelive.message.PureLiveDataType
import com.bytedance.purelive.message.message.EnterMessage
import com.bytedance.purelive.message.message.GiftMessage
import com.bytedance.purelive.message.message.LikeMessage
import com.ss.ugc.live.sdk.message.api.MessageReceiver
import com.ss.ugc.live.sdk.message.data.DataMessage

class PureInteractionListener(
    private val roomId: Long,
    private var listener: PureLiveDataListener?
) : MessageReceiver {

    override fun onMessage(message: DataMessage?) {
        if (null == message) return
        when {
            // The name comes from detail, the flag from isHighLevelUser on the same message.
            message is EnterMessage -> message.message.detail?.value?.let{
                if (it.isNotEmpty()) {
                    listener?.onDataChanged(PureLiveDataType.INTERACTION, PureEnterAction(maskNickname(it), isHighLevelUser(message)))
                }
            }
            message is LikeMessage -> message.message.extra?.value?.let{
                if (it.isNotEmpty())
                    listener?.onDataChanged(PureLiveDataType.INTERACTION, PureDiggAction(maskNickname(it)))
            }
            message is GiftMessage -> {
                val username = message.message.extra?.value
                val giftName = message.message.message?.text
                // Both the name from extra and the nested message text must be non-empty.
                if (!username.isNullOrEmpty() && !giftName.isNullOrEmpty())
                    listener?.onDataChanged(PureLiveDataType.INTERACTION, PureGiftAction(maskNickname(username), giftName))
            }
        }
    }

    private fun isHighLevelUser(message: EnterMessage): Boolean {
        // Level is read from the timestamp field; null gives false and only 3 to 8 give true.
        val level = message.message.timestamp?.value?.toInt()
        return when (level) {
            3, 4, 5, 6, 7, 8 -> true
            else -> false
        }
    }


    // Keeps only the first character and hides the rest.
    private fun maskNickname(nickname: String): String {
        // For example "Alice" becomes "A***", whatever the name's length.
        return if (nickname.isEmpty()) ""
        else StringBuilder().append(nickname.substring(0, 1)).append("***").toString()
    }

}
