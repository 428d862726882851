/*
 * Audio chat message filled by Gson; the constructor sets its type, and canText checks that it has
 * content to render.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.User;
import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.bytedance.common.utility.StringUtils;
import com.google.gson.annotations.SerializedName;

public class AudioChatMessage extends BaseMessage {
    @SerializedName("audio_url")
    public String audioUrl;
    public int mode = 0;
    public int state = 0;
    public String text;
    @SerializedName("user")
    public User user = null;

    public AudioChatMessage() {
        this.type = MessageType.AUDIO_CHAT;
    }

    @Override
    public boolean canText() {
        // True only with a user plus a non-empty text or audioUrl; a user with only an audio URL
        // still passes.
        return this.user != null && (!StringUtils.isEmpty(this.text) || !StringUtils.isEmpty(this.audioUrl));
    }
}
