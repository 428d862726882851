/*
 * Reward task message whose data field carries the RewardInfo; data stays null if the JSON has
 * none.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.google.gson.annotations.SerializedName;

public class RewardTaskMessage extends BaseMessage {
    @SerializedName("data")
    public RewardInfo data;

    public RewardTaskMessage() {
        this.type = MessageType.REWARD_TASK_MESSAGE;
    }
}
