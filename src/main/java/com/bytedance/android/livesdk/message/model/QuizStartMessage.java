/*
 * Quiz start message; its constructor only sets the message type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class QuizStartMessage extends BaseMessage {
    public QuizStartMessage() {
        this.type = MessageType.QUIZ_START_MESSAGE;
    }
}
