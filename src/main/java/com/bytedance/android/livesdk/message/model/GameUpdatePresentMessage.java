/*
 * Game update message carrying a presented flag that stays false unless set later.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;

public class GameUpdatePresentMessage extends BaseMessage {
    public boolean presented = false;

    public GameUpdatePresentMessage() {
        this.type = MessageType.GAME_UPDATE_PRESENT_MESSAGE;
    }
}
