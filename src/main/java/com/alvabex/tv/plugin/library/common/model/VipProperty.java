/*
 * Gson model with one flag, DisableLvideoPreAd, that starts true and stays true unless the JSON
 * sets it.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

public class VipProperty {

    @SerializedName("DisableLvideoPreAd")
    private boolean mDisableLvideoPreAd = true;

    public boolean isDisableLvideoPreAd() {
        return mDisableLvideoPreAd;
    }

    public void setDisableLvideoPreAd(boolean disableLvideoPreAd) {
        this.mDisableLvideoPreAd = disableLvideoPreAd;
    }
}
