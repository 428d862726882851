/*
 * Room verify message with an action code and content; unlike the other messages here, the
 * constructor sets the type through setType.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.google.gson.annotations.SerializedName;

public class VerifyMessage extends BaseMessage {
    @SerializedName("action")
    public int action = 0;
    @SerializedName("content")
    public String content;

    public VerifyMessage() {
        setType(MessageType.ROOM_VERIFY);
    }
}
