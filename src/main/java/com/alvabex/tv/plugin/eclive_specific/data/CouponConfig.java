/*
 * Coupon settings filled by Gson from the server: dialog texts, show timing, show limits and
 * repeat rules, plus a client-side selection flag. Only the selection flag has a setter; every
 * other field is read through getters. The string fields start empty, so a missing key reads as
 * "". Numbers and flags default to 0 and false, apart from enabled.
 */
package com.alvabex.tv.plugin.eclive_specific.data;

import com.google.gson.annotations.SerializedName;

public final class CouponConfig {
    /**
     * 2 is a direct coupon.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("style")
    private int style;
    /**
     * 2 is the new UI's dialog; every other value belongs to the old UI.
     */
    @SerializedName("ui_style")
    private int uiStyle;
    @SerializedName("title")
    private String title = "";
    @SerializedName("subtitle")
    private String subtitle = "";
    @SerializedName("description")
    private String description = "";
    @SerializedName("long_description")
    private String longDescription = "";
    @SerializedName("short_description")
    private String shortDescription = "";
    @SerializedName("hint_text")
    private String hintText = "";
    @SerializedName("long_expiry_hint")
    private String longExpiryHint = "";
    @SerializedName("short_expiry_hint")
    private String shortExpiryHint = "";
    /**
     * A missing "dialog_enable" key leaves this false.
     */
    @SerializedName("dialog_enable")
    private boolean dialogEnabled;
    @SerializedName("delay_seconds")
    private int delaySeconds;
    /**
     * 0 keeps the dialog until it is closed.
     */
    @SerializedName("auto_hide_seconds")
    private int autoHideSeconds;
    /**
     * The limit, interval and repeat fields below are plain ints copied from the JSON. A missing
     * key leaves 0, and no check on their range is made here.
     */
    @SerializedName("total_show_limit")
    private int totalShowLimit;
    @SerializedName("daily_show_limit")
    private int dailyShowLimit;
    @SerializedName("show_interval_minutes")
    private int showIntervalMinutes;
    @SerializedName("repeat_enable")
    private boolean repeatEnabled;
    @SerializedName("repeat_count_threshold")
    private int repeatCountThreshold;
    @SerializedName("repeat_interval_minutes")
    private int repeatIntervalMinutes;
    // Off: the old UI leaves the coupon out.
    @SerializedName("enable")
    private boolean enabled = true;
    // Set on the client: the coupon chosen in the list.
    private transient boolean selected;

    public final int getType() {
        return type;
    }

    public final int getStyle() {
        return style;
    }

    public final int uiStyle() {
        return uiStyle;
    }

    /**
     * Same as {@link #uiStyle()}.
     */
    public final int f() {
        return uiStyle;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getDescription() {
        return description;
    }

    public final String getLongDescription() {
        return longDescription;
    }

    public final String getShortDescription() {
        return shortDescription;
    }

    public final String getHintText() {
        return hintText;
    }

    public final String getLongExpiryHint() {
        return longExpiryHint;
    }

    public final String getShortExpiryHint() {
        return shortExpiryHint;
    }

    public final boolean isDialogEnabled() {
        return dialogEnabled;
    }

    public final int getDelaySeconds() {
        return delaySeconds;
    }

    public final int getAutoHideSeconds() {
        return autoHideSeconds;
    }

    /**
     * These getters drop the "get" prefix that the others use. They return the stored values
     * unchanged.
     */
    public final int totalShowLimit() {
        return totalShowLimit;
    }

    public final int dailyShowLimit() {
        return dailyShowLimit;
    }

    public final int showIntervalMinutes() {
        return showIntervalMinutes;
    }

    public final boolean isRepeatEnabled() {
        return repeatEnabled;
    }

    public final int repeatCountThreshold() {
        return repeatCountThreshold;
    }

    public final int repeatIntervalMinutes() {
        return repeatIntervalMinutes;
    }

    /**
     * True unless the JSON held "enable": false, because of the field's initial value.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * The field is transient, so Gson neither reads nor writes it. Each deserialized coupon starts
     * unselected, and only this setter changes the flag.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
