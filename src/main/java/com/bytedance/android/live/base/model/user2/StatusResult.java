/*
 * Status with a numeric type and a message; msg starts as an empty string.
 */
package com.bytedance.android.live.base.model.user2;

import com.google.gson.annotations.SerializedName;

public class StatusResult {
    @SerializedName("type")
    public int type;
    @SerializedName("msg")
    public String msg = "";
}
