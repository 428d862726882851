/*
 * Maps ControlMessage actions for one room to ROOM_STATUS data: action 3 reports the room
 * finished, 1 the anchor leaving, and 2 the anchor coming back. Each matched case logs before it
 * calls the callback.
 */
package com.bytedance.android.purelive.base

import com.bytedance.android.livesdk.message.model.ControlMessage
import com.bytedance.android.purelive.api.PureLiveLogger
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.android.purelive.api.model.RoomStatus
import com.ss.ugc.live.sdk.message.data.DataMessage

class RoomStatusMessageHandler(
    private val dataCallback: PureLiveDataCallback,
    roomId: Long
) : LongIdBase(roomId) {
    override fun onMessage(message: DataMessage) {
        if (message is ControlMessage) {
            // There is no else branch, so an unlisted action such as 4, like any
            // non-ControlMessage, leaves no log and sends no callback.
            when (message.action) {
                3 -> {
                    PureLiveLogger.log("room finished during watching and roomId: ${appInfo}.")
                    dataCallback.handleData(DataType.ROOM_STATUS, RoomStatus.ROOM_FINISH)
                }
                1 -> {
                    PureLiveLogger.log("anchor leave during watching and roomId: ${appInfo}.")
                    dataCallback.handleData(DataType.ROOM_STATUS, RoomStatus.ROOM_ANCHOR_LEAVING)
                }
                2 -> {
                    PureLiveLogger.log("anchor back during watching and roomId: ${appInfo}.")
                    dataCallback.handleData(DataType.ROOM_STATUS, RoomStatus.ROOM_ANCHOR_BACK)
                }
            }
        }
    }
}
