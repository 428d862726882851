/*
 * Adapts a decoded RoomShowWatchInfoMessage to the SDK's DataMessage interface so the message
 * pipeline can handle it like any other data message. A single CommonMessage is built at
 * construction from the payload's common field and tagged VS_ROOM_SHOW_WATCH_INFO_MESSAGE, and
 * every DataMessage getter and setter here forwards to that one object. The wrapper keeps no state
 * of its own beyond the payload and that object.
 */
package com.bytedance.purelive.message.message

import com.bytedance.purelive.message.proto.model.RoomShowWatchInfoMessage
import com.ss.ugc.live.sdk.message.data.DataMessage

/**
 * The decoded payload is exposed as a public property, so handlers read its fields directly; the
 * wrapper adds only the DataMessage plumbing around it.
 */
class RoomShowWatchInfoMessageWrapper(
    val message: RoomShowWatchInfoMessage) : DataMessage {
  /**
   * Created once per wrapper, so all the overrides below go to the same instance; the type
   * constant passed here is what ties this wrapper to its message type.
   */
  private val commonMessage = CommonMessage(message.common, MessageType.VS_ROOM_SHOW_WATCH_INFO_MESSAGE)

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
   * Writes through to the shared CommonMessage; no copy of the flag is held here.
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
   * This and the following timing setters only pass the value on to CommonMessage; nothing here
   * orders or validates them.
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
