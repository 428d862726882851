/*
 * Maps a room's feature authorisation status from JSON through Gson field names. It holds flags,
 * numeric codes, a set of times and a nested off-reason. No logic runs here; absent JSON fields
 * stay at the Java defaults.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

/**
 * Which room features are allowed and, when one is off, why.
 */
public class RoomAuthStatus {
    @SerializedName("reason_title")
    public boolean reasonTitle;
    @SerializedName("reason_text")
    public boolean reasonText;
    @SerializedName("tip")
    public boolean tip;
    @SerializedName("button_text")
    public boolean buttonText;
    @SerializedName("link_url")
    public boolean linkUrl;
    @SerializedName("image_url")
    public boolean imageUrl;
    @SerializedName("code")
    public int code;
    @SerializedName("type")
    public int type;
    @SerializedName("level")
    public int level;
    /**
     * The five times are kept as longs, and no unit is declared here.
     */
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("update_time")
    public long updateTime;
    @SerializedName("expire_time")
    public long expireTime;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("flag")
    public int flag;
    @SerializedName("priority")
    public int priority;
    @SerializedName("off_reason")
    public OffReason offReason;

    /**
     * Holds a single string field, keyed `gift` in the JSON.
     */
    public static class OffReason {
        @SerializedName("gift")
        public String gift;
    }
}
