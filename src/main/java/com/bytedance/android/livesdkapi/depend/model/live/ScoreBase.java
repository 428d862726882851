/*
 * Gson data holder pairing a string open id with an integer score.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

public class ScoreBase {
    @SerializedName("open_id")
    public String openId;
    @SerializedName("score")
    public int score;
}
