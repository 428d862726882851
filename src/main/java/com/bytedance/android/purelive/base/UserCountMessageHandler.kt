/*
 * Reports audience counts for one room. A RoomUserSeqMessage yields two callbacks, USER_COUNT with
 * mTotal and USER_COUNT_PV with totalUser. A ShowWatchInfoMessage yields a VS_USER_COUNT callback
 * with its count. Only the RoomUserSeqMessage path keeps state, which it uses to skip repeated
 * totals.
 */
package com.bytedance.android.purelive.base

import com.bytedance.android.livesdk.message.model.RoomUserSeqMessage
import com.bytedance.android.livesdk.message.model.ShowWatchInfoMessage
import com.bytedance.android.purelive.api.PureLiveLogger
import com.bytedance.android.purelive.api.callback.DataType
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.ss.ugc.live.sdk.message.data.DataMessage

class UserCountMessageHandler(
    private val dataCallback: PureLiveDataCallback,
    roomId: Long
) : LongIdBase(roomId) {
    /**
     * Starts at 0 and holds the last mTotal that was sent.
     */
    private var lastUserTotal: Long = 0
    override fun onMessage(message: DataMessage) {
        if (message is RoomUserSeqMessage) {
            // An update is skipped when totalUser is zero or less, or when mTotal equals the last
            // value sent. For example, mTotal 120 followed by 120 sends only once. Because the
            // field starts at 0, a first mTotal of 0 is also skipped.
            if (message.totalUser > 0 && lastUserTotal != message.mTotal) {
                lastUserTotal = message.mTotal
                PureLiveLogger.log("receive RoomUserSeqMessage in ${Thread.currentThread()}")
                PureLiveLogger.log("消息人数变化：${message.mTotal}, roomId: ${appInfo}")
                dataCallback.handleData(DataType.USER_COUNT, message.mTotal)
                dataCallback.handleData(DataType.USER_COUNT_PV, message.totalUser)
            }
        } else if (message is ShowWatchInfoMessage) {
            PureLiveLogger.log("VS 消息人数变化：${message.count}, roomId: ${appInfo}")
            // Sent for every such message, with no repeat check.
            dataCallback.handleData(DataType.VS_USER_COUNT, message.count)
        }
    }
}
