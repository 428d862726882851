package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdk.chatroom.roommodel.HighlightText;

import java.util.List;

/**
 * Emoji text of a room: highlighted parts and the text.
 */
public class RoomEmojiMessage {
    public List<HighlightText> highlightTexts;
    public String stringField2;
}
