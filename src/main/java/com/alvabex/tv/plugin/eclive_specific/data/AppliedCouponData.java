/*
 * Gson-filled result of applying a red packet. The string fields start empty, so a key missing
 * from the JSON leaves "" rather than null. A missing number leaves 0.
 */
package com.alvabex.tv.plugin.eclive_specific.data;

import com.google.gson.annotations.SerializedName;

public final class AppliedCouponData {
    @SerializedName("code")
    private int code;
    @SerializedName("status_code")
    private int statusCode;
    @SerializedName("amount")
    private long amount;
    @SerializedName("title")
    private String title = "";
    @SerializedName("subtitle")
    private String subtitle = "";
    @SerializedName("toast_text")
    private String toastText = "";

    public final long getAmount() {
        return amount;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final String getToastText() {
        return toastText;
    }

    /**
     * Prefers "code", then "status_code"; 0 means the red packet was applied.
     */
    public final int getResultCode() {
        // Examples: code 0 with status_code 5 gives 5. Code 3 gives 3 whatever status_code holds.
        // Both missing gives 0, the applied case.
        return this.code != 0 ? this.code : this.statusCode;
    }
}
