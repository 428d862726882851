/*
 * Pairs a user with a fan-ticket count; both fields are package-private and are filled by Gson
 * from JSON keys.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.live.base.model.user.User;
import com.google.gson.annotations.SerializedName;

public class FanTicketInfo {
    @SerializedName("user")
    User user;

    @SerializedName("fan_ticket")
    long fanTicket;
}
