/*
 * Declares a hook that takes a list of DataMessage and a MessageConsumer and returns an int.
 */
package com.ss.ugc.live.sdk.msg.dispatch;

import java.util.List;

import com.ss.ugc.live.sdk.message.data.DataMessage;

public interface MessageBatchProcessor {
    // Process this batch.
    int processBatch(List<? extends DataMessage> messageList, MessageConsumer messageConsumer);
}
