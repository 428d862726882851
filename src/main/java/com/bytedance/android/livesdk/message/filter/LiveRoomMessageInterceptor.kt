package com.bytedance.android.livesdk.message.filter

import com.bytedance.android.livesdk.message.model.RoomMessageInfo
import com.ss.ugc.live.sdk.message.api.MessageFilter
import com.ss.ugc.live.sdk.message.data.DataMessage

/**
 * Keeps one room's client to its own room: a room message naming another room is filtered.
 */
class LiveRoomMessageInterceptor(private val roomId: Long) : MessageFilter {
    override fun isDuplicate(message: DataMessage?): Boolean {
        // Only room messages carry a room id; every other message type passes through, and so
        // does a room message without one.
        if (message !is RoomMessageInfo || message.roomId.isNullOrEmpty()) {
            return false
        }
        return message.roomId != roomId.toString()
    }
}
