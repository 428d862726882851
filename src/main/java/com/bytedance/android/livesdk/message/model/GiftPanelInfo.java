package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.live.base.model.user.User;

/**
 * Tells the gift panel to show or hide a gift, with its title and host.
 */
public class GiftPanelInfo extends BaseMessage {
    public boolean enabled;
    public String title;
    public User host;
    public GiftItemInfo gift;

    /**
     * A gift of the panel: its name, image and whether it is free.
     */
    public static class GiftItemInfo {
        public String name;
        public String imageUrl;
        public boolean free;
    }
}
