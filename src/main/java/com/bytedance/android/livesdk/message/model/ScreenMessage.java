/*
 * Screen message with content and user from Gson; canText gates rendering on both of them.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.User;
import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.bytedance.common.utility.StringUtils;
import com.google.gson.annotations.SerializedName;

public class ScreenMessage extends BaseMessage {
    @SerializedName("content")
    String content;
    @SerializedName("user")
    User user;

    public ScreenMessage() {
        this.type = MessageType.SCREEN;
    }

    @Override
    public boolean canText() {
        // Needs both a user and non-empty content; a user with empty content gives false.
        return this.user != null && !StringUtils.isEmpty(this.content);
    }
}
