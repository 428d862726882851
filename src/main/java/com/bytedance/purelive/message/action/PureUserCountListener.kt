/*
 * Reports room viewer counts to a listener: user-sequence messages give the current count and its
 * page-view total, and watch-info messages give a separate count.
 */
package com.bytedance.purelive.message.action

import com.bytedance.purelive.message.PureLiveDataListener
import com.bytedance.purelive.message.PureLiveDataType
import com.bytedance.purelive.message.message.RoomShowWatchInfoMessageWrapper
import com.bytedance.purelive.message.message.UserSeqMessageWrapper
import com.ss.ugc.live.sdk.message.api.MessageReceiver
import com.ss.ugc.live.sdk.message.data.DataMessage

class PureUserCountListener(
    private val roomId: Long,
    private var listener: PureLiveDataListener?
) : MessageReceiver {

    /**
     * Last count reported; it starts at 0, so a first count of 0 is never sent.
     */
    private var lastUserCount: Long = 0L

    override fun onMessage(message: DataMessage?) {
        if (null == message) return
        when {
            message is UserSeqMessageWrapper -> {
                // Counts 10, 10, 12 with positive page views send 10, then 12; a page-view total
                // of zero or less suppresses both values.
                if (message.message.userCountPv > 0L && lastUserCount != message.message.userCount) {
                    lastUserCount = message.message.userCount
                    listener?.onDataChanged(PureLiveDataType.USER_COUNT, message.message.userCount)
                    listener?.onDataChanged(PureLiveDataType.USER_COUNT_PV, message.message.userCountPv)
                }
            }
            message is RoomShowWatchInfoMessageWrapper -> {
                // Sent on every such message, with no repeat check.
                listener?.onDataChanged(PureLiveDataType.VS_USER_COUNT, message.message.count)
            }
        }
    }

}
