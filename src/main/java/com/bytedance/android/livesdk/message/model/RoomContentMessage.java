/*
 * Room content message that can render text when content is non-empty, and display text when the
 * base message has one.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.bytedance.common.utility.StringUtils;
import com.google.gson.annotations.SerializedName;

public class RoomContentMessage extends BaseMessage {
    @SerializedName("content")
    String content;
    @SerializedName("supprot_landscape")
    boolean supportLandscape;

    public RoomContentMessage() {
        this.type = MessageType.ROOM;
    }

    @Override
    public boolean canText() {
        // Null or empty content gives false, so a message with only display text cannot render as
        // text.
        return !StringUtils.isEmpty(this.content);
    }

    @Override
    public boolean supportDisplayText() {
        return (getBaseMessage() == null || getBaseMessage().displayText == null) ? false : true;
    }
}
