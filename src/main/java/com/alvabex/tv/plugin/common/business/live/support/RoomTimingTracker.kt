/*
 * Stores timestamps keyed by an action name joined with a room id, keeping entries for only the
 * most recently recorded room; a 0 from the getters means no stamp.
 */
package com.alvabex.tv.plugin.common.business.live.support

object RoomTimingTracker {
    private var lastRoomId = 0L
    private val timestamps = mutableMapOf<String, Long>()

    /**
     * A null key, a null room or room 0 is ignored.
     */
    fun recordTimestamp(key: String?, roomId: Long?, timestamp: Long) {
        if (roomId == null || roomId == 0L || key == null) {
            return
        }

        // timings of the previous room are dropped once another room is recorded
        if (lastRoomId != 0L && lastRoomId != roomId) {
            timestamps.clear()
        }
        lastRoomId = roomId

        // The key is plain concatenation, so "prepare_2_render_key" with room 42 becomes
        // "prepare_2_render_key42".
        timestamps[key + roomId] = timestamp
    }

    fun getTimestamp(action: String, roomId: Long?): Long {
        return if (roomId == null || roomId == 0L) 0L else (timestamps[action + roomId] ?: 0L)
    }

    fun removeTimestamp(action: String, roomId: Long?): Long {
        return if (roomId == null || roomId == 0L) 0L else (timestamps.remove(action + roomId) ?: 0L)
    }
}
