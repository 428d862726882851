/*
 * Holds one FansClubData, which Gson reads from the data key and FansClubDataDecoder fills from
 * tag 1.
 */
package com.bytedance.android.live.base.model;

import com.bytedance.android.live.base.model.user.FansClubData;
import com.google.gson.annotations.SerializedName;

/**
 * A user's fans club membership.
 */
public class FansClubInfo {
    @SerializedName("data")
    public FansClubData data;
}
