/*
 * Gson model of a user's VIP state: a flag, user, device and rights ids, and effective, expiration
 * and first purchase times. The JSON keys mix is_vip with PascalCase names such as UserID, so each
 * field needs its exact SerializedName. The three time fields start at 0 and keep that value when
 * the JSON omits them, because Gson uses the no-arg constructor.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

public class UserVipInfo {

    @SerializedName("is_vip")
    private boolean mIsVip;

    /**
     * The key is UserID with exactly this case; Gson matches keys case-sensitively.
     */
    @SerializedName("UserID")
    private long mUserId;

    @SerializedName("DeviceID")
    private long mDeviceId;

    @SerializedName("RightsId")
    private long mRightsId;

    @SerializedName("EffectiveTime")
    private long mEffectiveTime = 0;

    @SerializedName("ExpirationTime")
    private long mExpirationTime = 0;

    @SerializedName("FirstPurchaseTime")
    private long mFirstPurchaseTime = 0;

    public boolean isVip() {
        return mIsVip;
    }

    public void setIsVip(boolean isVip) {
        this.mIsVip = isVip;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    public long getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(long deviceId) {
        mDeviceId = deviceId;
    }

    public long getRightsId() {
        return mRightsId;
    }

    public void setRightsId(long rightsId) {
        mRightsId = rightsId;
    }

    public long getEffectiveTime() {
        return mEffectiveTime;
    }

    public void setEffectiveTime(long effectiveTime) {
        mEffectiveTime = effectiveTime;
    }

    public long getExpirationTime() {
        return mExpirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        mExpirationTime = expirationTime;
    }

    public long getFirstPurchaseTime() {
        return mFirstPurchaseTime;
    }

    public void setFirstPurchaseTime(long firstPurchaseTime) {
        mFirstPurchaseTime = firstPurchaseTime;
    }
}
