package com.bytedance.android.livesdk.message.model;

import java.util.List;

/**
 * Extra of a notice: its type, background and emoji text.
 */
public class RoomNotifyMessageExtra {
    public long type;
    public Background background;
    public RoomEmojiMessage roomEmoji;

    /**
     * The background image of a notice.
     */
    public static class Background {
        public List<String> mUrls;
        public int width;
        public int height;
        public String mUri;
    }
}
