package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Ranges of the short-term indicators shown in a room, by indicator type.
 */
public class ShortTermIndicatorConfig {
    @SerializedName("properties")
    public Map<Integer, IndicatorEntry> properties;

    public static class IndicatorEntry {
        @SerializedName("min_value")
        public int minValue;
        @SerializedName("max_value")
        public int maxValue;
    }
}
