/*
 * Declares a single callback that receives one DataMessage at a time.
 */
package com.ss.ugc.live.sdk.msg.dispatch;

import com.ss.ugc.live.sdk.message.data.DataMessage;

public interface MessageConsumer {
    void accept(DataMessage message);
}
