/*
 * Gson-mapped text with a flag that tells whether it needs highlighting; HighlightTextAdapter
 * fills it from proto.
 */
package com.bytedance.android.livesdk.chatroom.roommodel;

import com.google.gson.annotations.SerializedName;

public class HighlightText {

    @SerializedName("need_high_light")
    public boolean needHighLight;

    @SerializedName("content")
    public String content;

}
