/*
 * Models one ranking row: a user, a rank position, a score and several description texts, with
 * Gson keys for JSON and RankEntryAdapter for the binary form. equals and hashCode use only score,
 * room id, rank, user and gapDescription, so entries that differ in any other field still compare
 * equal.
 */
package com.bytedance.android.livesdk.rank;

import com.bytedance.android.live.base.model.user.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A rank entry.
 */
public class RankEntry {
    @SerializedName("rank")
    public int rank;
    @SerializedName("score")
    public long score;
    @SerializedName("user")
    public User user;
    @SerializedName("city_code")
    public String cityCode;
    @SerializedName("gap_description")
    public String gapDescription;
    @SerializedName("shop_tags")
    public List<String> shopTags;
    @SerializedName("fixed_footer_description")
    public String fixedFooterDescription;
    @SerializedName("delta")
    public long delta;
    @SerializedName("rich_description")
    public String richDescription;
    @SerializedName("gap_rich_description")
    public String gapRichDescription;

    private boolean isHidden = false;

    /**
     * Reads the room id from the user and returns 0 when no user is set; equals and hashCode both
     * depend on it.
     */
    public long getRoomId() {

        return user == null ? 0L : user.getLiveRoomId();
    }

    @Override
    public String toString() {
        return "fanTicketCount=" + score + "&rank=" + rank + "&name=" + (user != null ? user.getNickName() : "null")
                + "&id=" + (user != null ? user.getId() : "null") + "&footerDescription=" + fixedFooterDescription
                + "&icon_url=" + (user == null || user.getAvatarThumb() == null ? "null" : user.getAvatarThumb().toString());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (!(obj instanceof RankEntry)){
            return false;
        }
        RankEntry entry = (RankEntry) obj;
        long roomId = getRoomId();
        return score == entry.score && roomId == entry.getRoomId() && rank == entry.rank
                && (user == entry.user || (user != null && user.equals(entry.user)))
                && (gapDescription == entry.gapDescription || (gapDescription != null && gapDescription.equals(entry.gapDescription)));
    }

    /**
     * Example with score 10, room id 0, no user, rank 3 and no gapDescription: 10*37+0 is 370,
     * then 370*37+0 is 13690, then 13690*37+3 is 506533. The gapDescription step is skipped
     * entirely when that field is null.
     */
    @Override
    public int hashCode() {
        int result = (int) ((int) score * 37 + getRoomId());
        result = result * 37 + (user != null ? user.hashCode() : 0);
        result = result * 37 +rank;
        if (gapDescription != null) {
            result = result * 37 + gapDescription.hashCode();
        }
        return result;
    }
}
