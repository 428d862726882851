package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.bytedance.android.livesdkapi.message.MessageHeader;
import com.google.gson.annotations.SerializedName;
import com.ss.ugc.live.sdk.message.data.DataMessage;

/**
 * Base of the live room's messages: the common header every message carries and the message's
 * type, which each subclass sets. As a DataMessage it is a room message of general type 0, from
 * the room's own stream, dispatched at once; the dispatch timings are not kept.
 */
public class BaseMessage implements DataMessage {
    @SerializedName("common")
    public MessageHeader baseMessage;
    public MessageType type;
    private String messageMethod;
    private boolean fromFirstRequest;

    public MessageHeader getBaseMessage() {
        return baseMessage;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    /** Whether the message is shown as a line of text; the types that are say so. */
    public boolean canText() {
        return false;
    }

    public boolean supportDisplayText() {
        return baseMessage != null && baseMessage.displayText != null;
    }

    @Override
    public int getGeneralMessageType() {
        return 0;
    }

    @Override
    public int getIntType() {
        return type == null ? 0 : type.getIntType();
    }

    @Override
    public int getMessageFrom() {
        return 0;
    }

    @Override
    public String getMessageMethod() {
        return messageMethod;
    }

    @Override
    public void setMessageMethod(String messageMethod) {
        this.messageMethod = messageMethod;
    }

    @Override
    public long getMessageId() {
        return baseMessage == null ? 0L : baseMessage.messageId;
    }

    @Override
    public boolean isGlobalMessage() {
        return false;
    }

    @Override
    public boolean needMonitor() {
        return false;
    }

    @Override
    public long getDelayDispatchMs() {
        return 0L;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isFromFirstRequest() {
        return fromFirstRequest;
    }

    @Override
    public void setIsFromFirstRequest(boolean isFromFirstRequest) {
        this.fromFirstRequest = isFromFirstRequest;
    }

    @Override
    public void setReceiveTime(long receiveTime) {
    }

    @Override
    public void setDecodeStartTime(long decodeStartTime) {
    }

    @Override
    public void setDecodeEndTime(long decodeEndTime) {
    }

    @Override
    public void setEnqueueDispatchTime(long enqueueDispatchTime) {
    }

    @Override
    public void setHttpSendTime(long httpSendTime) {
    }

    @Override
    public void setConsumeTime(long consumeTime) {
    }
}
