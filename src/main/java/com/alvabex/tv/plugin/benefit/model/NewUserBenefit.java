/*
 * Gson-mapped record of a user's new-user benefit. Each private field is filled from the JSON key
 * named in its @SerializedName annotation and read back through a getter; a missing key leaves the
 * field at 0 or false.
 */
package com.alvabex.tv.plugin.benefit.model;

import com.google.gson.annotations.SerializedName;

public final class NewUserBenefit {
    @SerializedName("is_new_user")
    private boolean newUser;

    @SerializedName("benefit_date")
    private long benefitDate;

    @SerializedName("new_user_benefit_time")
    private long newUserBenefitTime;

    @SerializedName("last_daily_date")
    private long lastDailyDate;

    public final long getFreeAcquiredTime() {
        return freeAcquiredTime;
    }

    @SerializedName("free_acquired_time")
    private long freeAcquiredTime;

    public final boolean isNewUser() {
        return newUser;
    }

    public final long getBenefitDate() {
        return benefitDate;
    }

    public final long getNewUserBenefitTime() {
        return newUserBenefitTime;
    }

    /**
     * The stored value is treated as seconds and scaled to milliseconds, so 5 becomes 5000; zero
     * or negative values, including an absent key, return -1 instead.
     */
    public final long getLastDailyDateMillis() {
        if (lastDailyDate <= 0) {
            return -1;
        } else {
            return lastDailyDate * 1000;
        }
    }
}
