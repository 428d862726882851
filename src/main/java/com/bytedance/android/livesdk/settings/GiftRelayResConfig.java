/*
 * Holds five animation asset locations for the gift relay feature, read from settings JSON through
 * Gson under the snake_case keys shown. The no-argument constructor sets all five defaults, so a
 * key the JSON omits keeps its default, while an explicit null replaces it. All five fields are
 * private and all five defaults point to webp files under one shared path.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class GiftRelayResConfig {

    public GiftRelayResConfig() {
        this.giftRelayLoadingRes = "https://static.cdn.example/obj/live-android/giftrelay_loading.webp";
        this.giftRelaySweepRes = "https://static.cdn.example/obj/live-android/giftrelay_sweep.webp";
        this.giftRelayDoublePrizeRes = "https://static.cdn.example/obj/live-android/giftrelay_double_prize.webp";
        this.giftRelayFreezeRes = "https://static.cdn.example/obj/live-android/giftrelay_freeze.webp";
        this.giftRelayStarRes = "https://static.cdn.example/obj/live-android/giftrelay_star.webp";
    }

    @SerializedName("gift_relay_loading_res")
    private String giftRelayLoadingRes;

    @SerializedName("gift_relay_sweep_res")
    private String giftRelaySweepRes;

    @SerializedName("gift_relay_double_prize_res")
    private String giftRelayDoublePrizeRes;

    @SerializedName("gift_relay_freeze_res")
    private String giftRelayFreezeRes;

    @SerializedName("gift_relay_star_res")
    private String giftRelayStarRes;

}
