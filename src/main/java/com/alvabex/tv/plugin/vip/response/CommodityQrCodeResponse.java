/*
 * Holds the short URL returned for a commodity QR code, with a plain getter and setter.
 */
package com.alvabex.tv.plugin.vip.response;

public class CommodityQrCodeResponse {
    public String short_url;

    public String getShort_url() {
        return short_url;
    }

    public void setShort_url(String short_url) {
        this.short_url = short_url;
    }
}
