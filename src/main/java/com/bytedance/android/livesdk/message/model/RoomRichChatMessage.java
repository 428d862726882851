/*
 * Rich chat message that can always render text, and supports display text when its base message
 * carries one.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class RoomRichChatMessage extends BaseMessage {
    public RoomRichChatMessage() {
        this.type = MessageType.ROOM_RICH_CHAT_MESSAGE;
    }

    @Override
    public boolean supportDisplayText() {
        return (getBaseMessage() == null || getBaseMessage().displayText == null) ? false : true;
    }

    @Override
    public boolean canText() {
        // Unconditional, unlike the messages that check for a user or content.
        return true;
    }
}
