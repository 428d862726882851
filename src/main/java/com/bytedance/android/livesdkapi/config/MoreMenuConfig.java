/*
 * Gson-mapped settings for a more menu: a master switch, a nested personal-card block and a list
 * of long-press action keys.
 */
package com.bytedance.android.livesdkapi.config;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class MoreMenuConfig {

    @SerializedName("enable_more")
    public boolean enableMore = true;

    /**
     * If the JSON has a personal_card object, Gson builds a fresh PersonalCardConfig, so its
     * missing keys fall back to false rather than the values set in the constructor.
     */
    @SerializedName("personal_card")
    public PersonalCardConfig personalCard = new PersonalCardConfig();

    @SerializedName("long_press")
    public List<String> longPress;

    /**
     * The constructor turns the nested card on, unlike a bare PersonalCardConfig, and fills seven
     * long-press keys.
     */
    public MoreMenuConfig() {
        personalCard.enabled = true;
        personalCard.showIcon = false;
        personalCard.enableAuthorization = false;
        // Arrays.asList gives a fixed-size list, so add or remove on it throws
        // UnsupportedOperationException.
        longPress = Arrays.asList("dislike", "follow", "pk_feedback", "report", "clear_screen", "message", "screen_record");
    }

    public static class PersonalCardConfig {
        @SerializedName("enable")
        public boolean enabled = false;

        @SerializedName("show_icon")
        public boolean showIcon = false;

        @SerializedName("enable_authorization")
        public boolean enableAuthorization = false;
    }

}
