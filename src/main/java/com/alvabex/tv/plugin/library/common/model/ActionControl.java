/*
 * Gson-mapped holder for the tv_ban_digg value from a JSON response, with a plain getter and
 * setter.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

public class ActionControl {

    @SerializedName("tv_ban_digg")
    private int tvBanDigg;

    public int getTvBanDigg() {
        return tvBanDigg;
    }

    public void setTvBanDigg(int tvBanDigg) {
        this.tvBanDigg = tvBanDigg;
    }
}
