package com.ss.ugc.live.sdk.message.data;

public interface DataMessage {

    int getGeneralMessageType();

    int getIntType();

    int getMessageFrom();

    String getMessageMethod();

    void setMessageMethod(String messageMethod);

    long getMessageId();

    boolean isGlobalMessage();

    boolean needMonitor();

    long getDelayDispatchMs();

    int getPriority();

    boolean isFromFirstRequest();

    void setIsFromFirstRequest(boolean isFromFirstRequest);

    void setReceiveTime(long receiveTime);

    void setDecodeStartTime(long decodeStartTime);

    void setDecodeEndTime(long decodeEndTime);

    void setEnqueueDispatchTime(long enqueueDispatchTime);

    void setHttpSendTime(long httpSendTime);

    void setConsumeTime(long consumeTime);
}
