/*
 * Holds a purchase result: whether it succeeded, whether the user is VIP, and an expiry time. Both
 * flags start false and expireTime starts at 0 until set.
 */
package com.alvabex.tv.plugin.vip.response;

public class CommodityResponse {
    private boolean purchaseSuccess = false;
    private long expireTime;
    private boolean isVip = false;

    public boolean isPurchaseSuccess() {
        return purchaseSuccess;
    }

    public void setPurchaseSuccess(boolean success) {
        this.purchaseSuccess = success;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
