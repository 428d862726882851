/*
 * Room notify message with content, extra data, notify type, schema and user from Gson; only the
 * base message's display text decides supportDisplayText.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.User;
import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.google.gson.annotations.SerializedName;

public class RoomNotifyMessage extends BaseMessage {
    @SerializedName("content")
    String content;
    @SerializedName("extra")
    RoomNotifyMessageExtra extra;
    @SerializedName("notify_type")
    long notifyType;
    /**
     * Starts as an empty string rather than null when the JSON has no schema.
     */
    @SerializedName("schema")
    String schema = "";
    @SerializedName("user")
    User user;

    public RoomNotifyMessage() {
        this.type = MessageType.ROOM_NOTIFY;
    }

    @Override
    public boolean supportDisplayText() {
        return (getBaseMessage() == null || getBaseMessage().displayText == null) ? false : true;
    }
}
