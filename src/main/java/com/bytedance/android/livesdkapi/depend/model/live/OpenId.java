package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

/**
 * The open id the server gives for the signed-in user in a room.
 */
public class OpenId {
    @SerializedName("open_id")
    public String openId;

    public String getOpenId() {
        return openId;
    }
}
