/*
 * Quiz change message; its constructor only sets the message type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class QuizChangeMessage extends BaseMessage {
    public QuizChangeMessage() {
        this.type = MessageType.QUIZ_CHANGE_MESSAGE;
    }
}
