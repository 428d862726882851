/*
 * Quiz result message; its constructor only sets the message type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class QuizResultMessage extends BaseMessage {
    public QuizResultMessage() {
        this.type = MessageType.QUIZ_RESULT_MESSAGE;
    }
}
