/*
 * Holds a stream's encoding settings as gson fills them from the JSON keys given in each
 * @SerializedName, so a field's Java name can differ from its key: profile reads video_profile and
 * level reads antialiasing. Keys missing from the JSON leave the Java defaults of 0, false or
 * null. Both classes implement Serializable so they can go through Java serialization.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Encoding parameters that come with a stream url.
 */
public class StreamUrlExtra implements Serializable {
    @SerializedName("height")
    public int height;
    @SerializedName("width")
    public int width;
    @SerializedName("fps")
    public int fps;
    @SerializedName("max_bitrate")
    public int maxBitrate;
    @SerializedName("min_bitrate")
    public int minBitrate;
    @SerializedName("default_bitrate")
    public int defaultBitrate;
    @SerializedName("bitrate_adapt_strategy")
    public int bitrateAdaptStrategy;
    @SerializedName("anchor_interact_profile")
    public int anchorInteractProfile;
    @SerializedName("audience_interact_profile")
    public int audienceInteractProfile;
    @SerializedName("hardware_encode")
    public boolean hardwareEncode;
    @SerializedName("video_profile")
    public int profile;
    /**
     * Null when the JSON has no super_resolution object, so readers must check it before reading
     * srConfig.enabled.
     */
    @SerializedName("super_resolution")
    public SrConfig srConfig;
    @SerializedName("h265_enable")
    public boolean enableH265;
    @SerializedName("gop_sec")
    public long gopSec;
    @SerializedName("bframe_enable")
    public boolean enableBFrame;
    @SerializedName("roi")
    public boolean isRoi;
    @SerializedName("sw_roi")
    public boolean isSwRoi;

    public static class SrConfig implements Serializable {
        @SerializedName("enabled")
        public boolean enabled;
        @SerializedName("antialiasing")
        public int level;
        @SerializedName("force_enable")
        public boolean forceEnable;
    }

    /**
     * Player-side extra chosen for a play request: codec, bitrate and resolution.
     */
    public static class Builder {
        /**
         * Callers set these fields directly; Builder has no build method and no gson key names.
         */
        public String codec;
        public int bitrate;
        public String resolution;
    }
}
