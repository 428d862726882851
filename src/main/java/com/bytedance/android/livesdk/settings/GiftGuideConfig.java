/*
 * Gson-mapped limits and tiered assets for the gift guide entry: a daily display cap, a
 * consecutive no-tap cap, price thresholds, and background and animation lists.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class GiftGuideConfig {
    @SerializedName("max_display_time_pre_day")
    private int maxDisplayTimePerDay = 5;   // 每日送礼引导入口最大显示次数，默认5次
    @SerializedName("max_no_tap_time")
    private int maxNoTapTime = 100;         // 最大连续未点击次数，默认100次
    /**
     * Defaults to the three ascending values 0, 100 and 1000, and both asset lists below also
     * default to three entries each.
     */
    @SerializedName("gift_price_range")
    private List<Integer> giftPriceRange = new ArrayList<>(CollectionsKt.listOf(0, 100, 1000));
    @SerializedName("gift_guide_bg_list")
    private List<String> giftGuideBgList = new ArrayList<>(CollectionsKt.listOf(
        "https://sf1-ttcdn-tos.pstatp.com/obj/live-android/comment_gift_guide_bg_level1_new.png",
        "https://sf1-ttcdn-tos.pstatp.com/obj/live-android/comment_gift_guide_bg_level2_new.png",
            "https://sf1-ttcdn-tos.pstatp.com/obj/live-android/comment_gift_guide_bg_level3_new.png"
    ));
    /**
     * The first slot is an empty string, so the first entry has no animation address by default.
     */
    @SerializedName("gift_guide_anim_list")
    private List<String> giftGuideAnimList = new ArrayList<>(CollectionsKt.listOf(
            "",
        "https://sf1-ttcdn-tos.pstatp.com/obj/live-android/comment_gift_guide_low_level_effect.webp",
            "https://sf1-ttcdn-tos.pstatp.com/obj/live-android/comment_gift_guide_high_level_effect.webp"
    ));
}
