package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.android.live.base.model.user.User;
import com.bytedance.android.live.liveinteract.videotalk.emoji.model.EmojiModel;

/**
 * A message of a channel: the user, an image and an emoji.
 */
public class ChannelMessage extends BaseMessage {
    public ImageModel image;
    public EmojiModel emoji;
    public User user;
}
