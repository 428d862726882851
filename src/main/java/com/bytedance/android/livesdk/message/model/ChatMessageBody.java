package com.bytedance.android.livesdk.message.model;

/**
 * A chat message: its text.
 */
public class ChatMessageBody extends BaseMessage {
    public String content;
}
