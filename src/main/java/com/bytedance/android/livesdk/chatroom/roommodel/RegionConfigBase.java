/*
 * Holds a private region_enable flag; the no-argument constructor, which Gson can use, leaves it
 * false, and the other constructor sets it.
 */
package com.bytedance.android.livesdk.chatroom.roommodel;

import com.google.gson.annotations.SerializedName;

public class RegionConfigBase {

    @SerializedName("region_enable")
    private boolean regionEnable;

    public RegionConfigBase() {

    }

    public RegionConfigBase(boolean isRegionEnable) {
        this.regionEnable = isRegionEnable;
    }


}
