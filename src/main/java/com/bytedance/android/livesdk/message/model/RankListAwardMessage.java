/*
 * Rank list award message with a Gson-filled effect flag, gift asset id and rank type; the
 * constructor sets its type.
 */
package com.bytedance.android.livesdk.message.model;

import com.bytedance.android.livesdkapi.depend.message.MessageType;
import com.google.gson.annotations.SerializedName;

public class RankListAwardMessage extends BaseMessage {
    @SerializedName("effect_open")
    boolean effectOpen;
    @SerializedName("asset_id")
    int giftAssetId;
    @SerializedName("rank_type")
    int rankType;

    public RankListAwardMessage() {
        this.type = MessageType.DAILY_RANK_AWARD;
    }

    @Override
    public String toString() {
        // Prints the three fields, e.g. RankListAwardMessage{, giftAssetId=5, effectOpen=true,
        // rankType=2}.
        return "RankListAwardMessage{, giftAssetId=" + this.giftAssetId + ", effectOpen=" + this.effectOpen + ", rankType=" + this.rankType + '}';
    }
}
