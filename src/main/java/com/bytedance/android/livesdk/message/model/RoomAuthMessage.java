/*
 * Room auth message carrying a showUserCard flag that Gson reads from show_user_card; the
 * constructor sets its type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.google.gson.annotations.SerializedName;

public class RoomAuthMessage extends BaseMessage {
    @SerializedName("show_user_card")
    public boolean showUserCard;

    public RoomAuthMessage() {
        this.type = MessageType.ROOM_AUTH_MESSAGE;
    }
}
