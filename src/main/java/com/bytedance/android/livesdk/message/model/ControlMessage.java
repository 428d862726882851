package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.ImageModel;

/**
 * Tells the room to change state: the action, the tip shown and extra display info.
 */
public class ControlMessage extends BaseMessage {
    public int action;
    public String tips;
    public ControlExtraInfo extraInfo;

    /**
     * How the change is shown: its key, type, images and text.
     */
    public static class ControlExtraInfo {
        public String key;
        public long type;
        public ImageModel icon;
        public ImageModel background;
        public ImageModel border;
        public String text;
    }
}
