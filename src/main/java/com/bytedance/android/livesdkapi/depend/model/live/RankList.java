/*
 * Gson data holder for a ranking: a list of RankItem entries plus the anchor's open id and union
 * id. Each RankItem carries one participant's ids, integer score, nickname and avatar; the list
 * keeps the order the JSON gives, since nothing here sorts it.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.ImageModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankList {
    public static class RankItem{
        @SerializedName("open_id")
        public String openId;
        @SerializedName("union_id")
        public String unionId;
        @SerializedName("score")
        public int score;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar_thumb")
        public ImageModel avatarThumb;
    }

    @SerializedName("rank_list")
    public List<RankItem> rankList;

    @SerializedName("anchor_open_id")
    public String anchorOpenId;
    @SerializedName("anchor_union_id")
    public String anchorUnionId;
}
