package com.bytedance.android.live.base.model.user;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A fans club as a user belongs to it: title, level, score and badges.
 */
public class FansClubData {
    @SerializedName("club_name")
    public String title;
    @SerializedName("level")
    public int level;
    @SerializedName("score")
    public int score;
    @SerializedName("badge")
    public BadgeMap badgeMap;
    @SerializedName("anchor_id")
    public String anchorId;
    @SerializedName("user_id")
    public String userId;

    /**
     * The badge images by level, and the badge's name.
     */
    public static class BadgeMap {
        @SerializedName("icons")
        public Map<Integer, ImageModel> map;
        @SerializedName("title")
        public String name;
    }
}
