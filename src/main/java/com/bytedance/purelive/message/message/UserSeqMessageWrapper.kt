/*
 * Wraps a decoded UserSeqMessage so it can travel through the SDK's message dispatch as a
 * DataMessage. The constructor pairs the payload's common field with the USER_SEQ type in one
 * CommonMessage, and each interface method, reads and writes alike, delegates to that instance.
 * The dispatch metadata (type, priority, delay, id, method, origin) and the pipeline timestamps
 * therefore all live in that single CommonMessage.
 */
package com.bytedance.purelive.message.message

import com.bytedance.purelive.message.proto.model.UserSeqMessage
import com.ss.ugc.live.sdk.message.data.DataMessage

/**
 * The payload stays reachable through the public message property for handlers that need the
 * sequence data itself.
 */
class UserSeqMessageWrapper(val message: UserSeqMessage) : DataMessage {

  /**
   * Built eagerly from message.common, so that value must be available when the wrapper is
   * constructed.
   */
  private val commonMessage = CommonMessage(message.common, MessageType.USER_SEQ)

  override fun getGeneralMessageType(): Int {
    return commonMessage.generalMessageType
  }

  override fun getIntType(): Int {
    return commonMessage.intType
  }

  override fun needMonitor(): Boolean {
    return commonMessage.needMonitor()
  }

  override fun getPriority(): Int {
    return commonMessage.priority
  }

  override fun getDelayDispatchMs(): Long {
    return commonMessage.delayDispatchMs
  }

  override fun getMessageId(): Long {
    return commonMessage.messageId
  }

  override fun isFromFirstRequest(): Boolean {
    return commonMessage.isFromFirstRequest
  }

  /**
   * Setters such as this one change the CommonMessage shared by all getters of this wrapper.
   */
  override fun setIsFromFirstRequest(isFromFirstRequest: Boolean) {
      commonMessage.setIsFromFirstRequest(isFromFirstRequest)
  }

  override fun getMessageMethod(): String {
    return commonMessage.messageMethod
  }

  override fun setMessageMethod(messageMethod: String?) {
      commonMessage.setMessageMethod(messageMethod)
  }

  override fun isGlobalMessage(): Boolean {
    return commonMessage.isGlobalMessage
  }

  override fun getMessageFrom(): Int {
    return commonMessage.messageFrom
  }

  /**
   * Pipeline timestamps are handed straight to CommonMessage without checks.
   */
  override fun setReceiveTime(receiveTime: Long) {
      commonMessage.setReceiveTime(receiveTime)
  }

  override fun setDecodeStartTime(decodeStartTime: Long) {
      commonMessage.setDecodeStartTime(decodeStartTime)
  }

  override fun setDecodeEndTime(decodeEndTime: Long) {
      commonMessage.setDecodeEndTime(decodeEndTime)
  }

  override fun setEnqueueDispatchTime(enqueueDispatchTime: Long) {
      commonMessage.setEnqueueDispatchTime(enqueueDispatchTime)
  }

  override fun setHttpSendTime(httpSendTime: Long) {
      commonMessage.setHttpSendTime(httpSendTime)
  }

  override fun setConsumeTime(consumeTime: Long) {
      commonMessage.setConsumeTime(consumeTime)
  }



}
