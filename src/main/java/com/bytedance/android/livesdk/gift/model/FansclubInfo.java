/*
 * Gson model with two package-private ints: the minimum user level and an insert position.
 */
package com.bytedance.android.livesdk.gift.model;

import com.google.gson.annotations.SerializedName;

public class FansclubInfo {
    /**
     * 最低用户等级
     */
    @SerializedName("min_level")
    int minLevel;
    /**
     * 插入位置
     */
    @SerializedName("insert_pos")
    int insertPos;
}
