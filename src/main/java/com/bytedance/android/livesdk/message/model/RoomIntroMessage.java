/*
 * Room intro message that Gson fills with an intro string; canText holds only when that intro is
 * non-empty, so null or "" gives false.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.bytedance.common.utility.StringUtils;
import com.google.gson.annotations.SerializedName;

public class RoomIntroMessage extends BaseMessage {
    @SerializedName("intro")
    public String intro;

    public RoomIntroMessage() {
        this.type = MessageType.ROOM_INTRO_MESSAGE;
    }

    @Override
    public boolean canText() {
        return !StringUtils.isEmpty(this.intro);
    }
}
