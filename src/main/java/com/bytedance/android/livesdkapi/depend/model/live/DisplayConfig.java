/*
 * Holds a display type bound from JSON and a timestamp that code sets through setTimestamp; it
 * adds no other behavior.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.AuthenticationInfo;
import com.google.gson.annotations.SerializedName;

public class DisplayConfig implements AuthenticationInfo {
    private long timestamp;
    @SerializedName("display_type")
    private int displayType = 0;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
