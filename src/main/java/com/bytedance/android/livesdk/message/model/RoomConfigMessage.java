/*
 * Room config message holding a numeric config type and its config info as a string, both filled
 * by Gson; the constructor sets its type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.google.gson.annotations.SerializedName;

public class RoomConfigMessage extends BaseMessage {
    @SerializedName("config_info")
    public String configInfo;
    @SerializedName("config_type")
    public long configType;

    public RoomConfigMessage() {
        this.type = MessageType.ROOM_CONFIG_MESSAGE;
    }
}
