package com.bytedance.android.live.base.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * A place a user shows: its id, name, address and latitude.
 */
public class PoiInfo {
    @SerializedName("poi_id")
    public long poiId;
    @SerializedName("name")
    public String name;
    @SerializedName("address")
    public String address;
    @SerializedName("latitude")
    public double latitude;
}
