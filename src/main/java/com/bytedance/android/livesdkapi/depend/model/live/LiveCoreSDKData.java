/*
 * Holds the live core SDK's stream data as Gson maps it from JSON: a pull side with the raw stream
 * data and quality options, and a push side with per-resolution encoder parameters. StreamUrl
 * reads the pull side and cleans its quality list.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Stream data of the live core SDK: the pull side with its qualities and the push side.
 */
public class LiveCoreSDKData implements Serializable {
    /**
     * A newly built instance starts with a non-null pull side, while the push side stays null
     * until it is set.
     */
    @SerializedName("pull_data")
    public PullData pullData = new PullData();
    @SerializedName("push_data")
    public PushData pushData;

    public PullData getPullData() {
        return pullData;
    }

    public PushData getPushData() {
        return pushData;
    }

    /**
     * The qualities offered for pulling, or null when the pull data carries no options.
     */
    public List<Quality> getQualityList() {
        // Both levels are checked, so an instance whose `options` is absent returns null instead
        // of throwing.
        if (pullData == null || pullData.options == null) {
            return null;
        }
        return pullData.options.qualityList;
    }

    /**
     * `streamData` is kept as one undecoded string; StreamUrl hands it out as the multi-quality
     * stream data.
     */
    public static class PullData implements Serializable {
        @SerializedName("stream_data")
        public String streamData;
        @SerializedName("options")
        public Options options;
    }

    /**
     * The default quality is a separate object and is not guaranteed to appear in `qualityList`.
     */
    public static class Options implements Serializable {
        @SerializedName("default_quality")
        public Quality defaultQuality;
        @SerializedName("qualities")
        public List<Quality> qualityList;
    }

    /**
     * StreamUrl returns `sdkKey` of the default quality, and the JSON `v_codec` field lands in
     * `encodeFormat`.
     */
    public static class Quality implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("sdk_key")
        public String sdkKey;
        @SerializedName("v_codec")
        public String encodeFormat;
        @SerializedName("resolution")
        public String resolution;
        @SerializedName("level")
        public int level;
    }

    /**
     * The encoder parameters are keyed by a string name, with one ResolutionParams entry per key.
     */
    public static class PushData implements Serializable {
        @SerializedName("resolution_params")
        public Map<String, ResolutionParams> resolutionParams;
        @SerializedName("push_stream_level")
        public int pushStreamLevel;
    }

    /**
     * Integers taken as given from the JSON, with no range checks.
     */
    public static class ResolutionParams implements Serializable {
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("default_bitrate")
        public int defaultBitrate;
        @SerializedName("min_bitrate")
        public int minBitrate;
        @SerializedName("max_bitrate")
        public int maxBitrate;
        @SerializedName("fps")
        public int fps;
    }
}
