/*
 * Holds one int read by Gson from the JSON key tv_ban_digg, with a plain getter and setter.
 */
package com.alvabex.tv.plugin.bean;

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
