/*
 * Room push message with action, color, background image, display time and source fields filled by
 * Gson; supportDisplayText checks the base message's display text.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.FlexImageModel;
import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.google.gson.annotations.SerializedName;

public class RoomPushMessage extends BaseMessage {
    @SerializedName("action_content")
    String actionContent;
    @SerializedName("action_icon")
    ImageModel actionIcon;
    /**
     * Defaults to the string "0" when the JSON omits action_type, so readers get a non-null value.
     */
    @SerializedName("action_type")
    String actionType = "0";
    @SerializedName("color")
    String color;
    @SerializedName("new_background_image")
    FlexImageModel newBackgroundImage;
    @SerializedName("push_message_display_time")
    long pushMessageDisplayTime;
    @SerializedName("source")
    String source;

    public RoomPushMessage() {
        this.type = MessageType.ROOM_PUSH;
    }

    @Override
    public boolean supportDisplayText() {
        // False if the base message or its displayText is null.
        return (getBaseMessage() == null || getBaseMessage().displayText == null) ? false : true;
    }
}
