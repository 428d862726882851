/*
 * Gson data holder of three int codes, vendor, dimension and layout, read from the matching JSON
 * keys.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

public class LayoutConfig {
    @SerializedName("vendor")
    public int vendor;
    @SerializedName("dimension")
    public int dimension;
    @SerializedName("layout")
    public int layout;
}
