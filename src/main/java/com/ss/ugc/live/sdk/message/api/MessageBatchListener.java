/*
 * Receives dispatched messages as a list, with a flag marking the first batch.
 */
package com.ss.ugc.live.sdk.message.api;

import com.ss.ugc.live.sdk.message.data.DataMessage;

import java.util.List;

public interface MessageBatchListener {

    void onBatch(List<DataMessage> messages, boolean isFirst);
}
