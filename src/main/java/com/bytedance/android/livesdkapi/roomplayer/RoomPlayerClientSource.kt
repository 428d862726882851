package com.bytedance.android.livesdkapi.roomplayer

import com.bytedance.android.live.base.BaseService

/**
 * get RoomPlayer
 */
interface RoomPlayerClientSource : BaseService {
    /**
     * Get RoomPlayer of a room
     *
     * @param roomId Room ID
     * @param anchorId anchor ID
     */
    fun getClient(roomId: Long, anchorId: String) : RoomPlayer = getClient(roomId, anchorId, false)
    /**
     * The two-argument overload calls this with its anchorId as tag and originWebcast set to
     * false.
     */
    fun getClient(roomId: Long, tag: String, originWebcast: Boolean): RoomPlayer

}
