/*
 * Holds a battle's data, which Gson fills from the JSON keys named in each @SerializedName: a
 * channel id, the battle settings, the channel layout, the score entries, the army rank lists, the
 * anchors taking part, and two identifiers for the rival anchor.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.user.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BattleInfo2 {

    @SerializedName("channel_id")
    public long channelId;

    @SerializedName("battle_settings")
    public BattleDetail battleSettings;

    @SerializedName("channel_info")
    public LayoutOption channelInfo;

    @SerializedName("battle_scores")
    public List<ScoreEntry> battleScores;

    @SerializedName("battle_armies")
    public List<RankList> battleArmies;

    @SerializedName("anchors")
    public List<User> anchors;

    /**
     * The rival anchor has two ids, each read from its own JSON string key, and nothing here ties
     * one to the other.
     */
    @SerializedName("rival_anchor_union_id")
    public String rivalAnchorUnionId;

    @SerializedName("rival_anchor_open_id")
    public String rivalAnchorOpenId;
}
