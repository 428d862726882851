/*
 * Supplies the shared DataMessage behaviour for the wrapper messages: the ID, global flag and
 * monitor flag come from a CommonInfo header, the type from a MessageType, and the first-request
 * flag is the only value it stores.
 */
package com.bytedance.purelive.message.message

import com.bytedance.purelive.message.proto.CommonInfo
import com.ss.ugc.live.sdk.message.data.DataMessage

class CommonMessage(private val common: CommonInfo, private val messageType: MessageType) :
    DataMessage {

    override fun getGeneralMessageType(): Int = 0
    override fun getIntType(): Int = messageType.intType
    override fun getMessageFrom(): Int = 0
    override fun getMessageMethod(): String = ""
    override fun getMessageId(): Long = common.msgId
    /**
     * A room ID of -1 marks a global message.
     */
    override fun isGlobalMessage(): Boolean = common.roomId == -1L

    override fun needMonitor(): Boolean {
        return common.monitor != 0
    }

    override fun getDelayDispatchMs(): Long = 0L
    override fun getPriority(): Int = 0
    /**
     * Timing values and the method name are dropped, so getMessageMethod stays empty after any
     * set.
     */
    override fun setEnqueueDispatchTime(time: Long) {}
    override fun setReceiveTime(time: Long) {}
    override fun setDecodeStartTime(time: Long) {}
    override fun setDecodeEndTime(time: Long) {}
    override fun setConsumeTime(time: Long) {}
    override fun setHttpSendTime(time: Long) {}
    override fun setMessageMethod(messageMethod: String?) {}

    private var fromFirstRequest: Boolean = false

    override fun isFromFirstRequest(): Boolean = fromFirstRequest
    override fun setIsFromFirstRequest(mIsFromFirstRequest: Boolean) {
        fromFirstRequest = mIsFromFirstRequest
    }

}
