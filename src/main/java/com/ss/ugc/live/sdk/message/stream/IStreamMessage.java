/*
 * Stream-delivered data message type that defines a DelayMode enum of four values.
 */
package com.ss.ugc.live.sdk.message.stream;

import com.ss.ugc.live.sdk.message.data.DataMessage;

public interface IStreamMessage extends DataMessage {
    enum DelayMode {
        DEFAULT, CLEAR, NOW, SEI_DIFF
    }

}
