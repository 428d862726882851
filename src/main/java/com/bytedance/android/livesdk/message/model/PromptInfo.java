package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModel;

/**
 * A prompt shown in the room: icon, title, button text, link, duration and priority.
 */
public class PromptInfo extends BaseMessage {
    public ImageModel icon;
    public String title;
    public String button;
    public long duration;
    public long priority;
    public String link;
}
