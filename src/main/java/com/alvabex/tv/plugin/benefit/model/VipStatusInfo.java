/*
 * Gson-mapped holder for the vip_status integer, which stays 0 when the key is absent.
 */
package com.alvabex.tv.plugin.benefit.model;

import com.google.gson.annotations.SerializedName;

public final class VipStatusInfo {
    @SerializedName("vip_status")
    private int vipStatus;

    public final int getVipStatus() {
        return vipStatus;
    }
}
