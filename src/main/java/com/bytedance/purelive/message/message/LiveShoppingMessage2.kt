/*
 * Wraps a PureLiveShoppingMessage as a DataMessage of type LIVE_SHOPPING, building a CommonMessage
 * from its owner header and forwarding every DataMessage getter and setter to it. The proto stays
 * public as message so callers can read its fields.
 */
package com.bytedance.purelive.message.message

import com.bytedance.purelive.message.proto.PureLiveShoppingMessage
import com.ss.ugc.live.sdk.message.data.DataMessage

class LiveShoppingMessage2(val message: PureLiveShoppingMessage) : DataMessage {

    /**
     * Built once at construction, so the message ID, global flag and first-request flag all come
     * from this one CommonMessage, and a room ID of -1 in the owner header makes the message
     * global.
     */
    private val commonData = CommonMessage(message.owner, MessageType.LIVE_SHOPPING)
    override fun getGeneralMessageType(): Int {
        return commonData.generalMessageType
    }

    override fun getIntType(): Int = commonData.intType

    override fun getMessageFrom(): Int = commonData.messageFrom

    override fun getMessageMethod(): String = commonData.messageMethod

    override fun getMessageId(): Long = commonData.messageId

    override fun isGlobalMessage(): Boolean = commonData.isGlobalMessage

    override fun needMonitor(): Boolean {
        return commonData.needMonitor()
    }

    override fun getDelayDispatchMs(): Long = commonData.delayDispatchMs

    override fun getPriority(): Int = commonData.priority

    /**
     * CommonMessage discards the method, so getMessageMethod keeps returning its fixed empty
     * value.
     */
    override fun setMessageMethod(messageMethod: String?) {
        commonData.setMessageMethod(messageMethod)
    }

    override fun isFromFirstRequest(): Boolean {
        return commonData.isFromFirstRequest
    }

    override fun setIsFromFirstRequest(isFromFirstRequest: Boolean) {
        commonData.setIsFromFirstRequest(isFromFirstRequest)
    }

    /**
     * These timing setters and the ones below are forwarded but not stored by CommonMessage.
     */
    override fun setEnqueueDispatchTime(time: Long) {
        commonData.setEnqueueDispatchTime(time)
    }

    override fun setReceiveTime(time: Long) {
        commonData.setReceiveTime(time)
    }

    override fun setDecodeStartTime(time: Long) {
        commonData.setDecodeStartTime(time)
    }

    override fun setDecodeEndTime(time: Long) {
        commonData.setDecodeEndTime(time)
    }

    override fun setConsumeTime(time: Long) {
        commonData.setConsumeTime(time)
    }

    override fun setHttpSendTime(time: Long) {
        commonData.setHttpSendTime(time)
    }

}
