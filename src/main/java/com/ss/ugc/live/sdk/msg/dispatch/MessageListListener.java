/*
 * Declares a listener that receives a whole list of DataMessage in one call.
 */
package com.ss.ugc.live.sdk.msg.dispatch;

import java.util.List;

import com.ss.ugc.live.sdk.message.data.DataMessage;

/**
 * 消息监听的回调
 */
public interface MessageListListener {
    void onMessages(List<? extends DataMessage> messages);
}
