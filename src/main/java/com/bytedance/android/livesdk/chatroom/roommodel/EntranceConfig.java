/*
 * Gson-mapped layout of entrance slots, each an Entrance that holds a container type, urls, a
 * size, an animation image, banner items and a collapse model. EntranceConfigAdapter fills the
 * same fields from a proto stream and reaches the package-private fields from inside this package.
 */
package com.bytedance.android.livesdk.chatroom.roommodel;

import com.bytedance.android.live.base.model.ImageModel;
import com.bytedance.android.livesdkapi.depend.model.live.PopupItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Used to define interaction entrances from server.
 */
public class EntranceConfig {

    /**
     * A slot missing from the input stays null, whether Gson or the proto adapter fills the
     * object.
     */
    @SerializedName("top_right")
    Entrance topRight;

    @SerializedName("top_left")
    Entrance topLeft;

    @SerializedName("middle")
    Entrance middle;

    @SerializedName("bottom_right")
    Entrance bottomRight;

    @SerializedName("gift_panel")
    Entrance giftPanel;

    @SerializedName("live_scene")
    Entrance liveScene;

    @SerializedName("activity_top_right")
    Entrance activityTopRight;

    /**
     * EntranceAdapter starts bannerList as an empty list, but Gson leaves it null when banner_list
     * is missing, so the list may be null or empty depending on the source.
     */
    public static final class Entrance {
        @SerializedName("container_type")
        int containerType;

        @SerializedName("container_url")
        String containerUrl;

        @SerializedName("lynx_container_url")
        public String lynxContainerUrl;

        @SerializedName("animation_image")
        ImageModel animationImage;

        @SerializedName("banner_list")
        List<PopupItem> bannerList;

        @SerializedName("collapse")
        public CollapseModel collapse;

        @SerializedName("container_width")
        public int containerWidth;

        @SerializedName("container_height")
        public int containerHeight;

    }
}
