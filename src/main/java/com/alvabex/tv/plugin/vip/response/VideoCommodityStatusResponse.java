/*
 * Gson-mapped status reply: is_vip fills isVip, and property fills a nested VideoCommodityProperty
 * that stays null when the key is absent.
 */
package com.alvabex.tv.plugin.vip.response;

import com.google.gson.annotations.SerializedName;

public class VideoCommodityStatusResponse {
    @SerializedName("is_vip")
    private boolean isVip;

    @SerializedName("property")
    private VideoCommodityProperty property;

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public VideoCommodityProperty getProperty() {
        return property;
    }

    public void setProperty(VideoCommodityProperty property) {
        this.property = property;
    }
}
