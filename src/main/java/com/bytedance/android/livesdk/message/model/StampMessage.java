/*
 * Stamp message carrying a list of Stamp entries; stamps stays null if the JSON has no stamps key.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StampMessage extends BaseMessage {
    @SerializedName("stamps")
    public List<Stamp> stamps;

    public StampMessage() {
        this.type = MessageType.STAMP_MESSAGE;
    }
}
