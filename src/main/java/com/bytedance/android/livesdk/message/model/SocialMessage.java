/*
 * Social message with action, share target, share type and user filled by Gson; it can render text
 * whenever a user is present, and display text when the base message has one.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.User;
import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.google.gson.annotations.SerializedName;

public class SocialMessage extends BaseMessage {
    @SerializedName("action")
    long action;
    @SerializedName("share_target")
    String shareTarget;
    @SerializedName("share_type")
    long shareType;
    @SerializedName("user")
    User user;

    public SocialMessage() {
        this.type = MessageType.SOCIAL;
    }

    @Override
    public boolean canText() {
        return this.user != null;
    }

    @Override
    public boolean supportDisplayText() {
        // False if the base message or its displayText is null.
        return (getBaseMessage() == null || getBaseMessage().displayText == null) ? false : true;
    }
}
