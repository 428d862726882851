/*
 * Holds nine animation image locations read from settings JSON through Gson, one per combination
 * of three speaker groups (male, female, unknown) and three levels (low, default, high). Gson
 * calls the no-argument constructor first, so any key missing from the JSON keeps its default
 * here, while a key present with a null value replaces the default with null. The fields are
 * public and mutable, so readers see whatever Gson or later code last assigned.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public class AudioBgAnimationConfig {
    /**
     * The nine defaults differ only in the group and level parts of the file name, so adding a
     * group or level means adding a field and a default in the same pattern.
     */
    public AudioBgAnimationConfig() {
        this.maleLowAnimation = "http://img.cdn.example/img/webcast/audio_bg_test5_speak_male_low.webp~tplv-obj.image";
        this.maleDefaultAnimation = "http://img.cdn.example/img/webcast/audio_bg_test5_speak_male_default.webp~tplv-obj.image";
        this.maleHighAnimation = "http://img.cdn.example/img/webcast/audio_bg_test5_speak_male_high.webp~tplv-obj.image";
        this.femaleLowAnimation = "http://img.cdn.example/img/webcast/audio_bg_test5_speak_female_low.webp~tplv-obj.image";
        this.femaleDefaultAnimation = "http://img.cdn.example/img/webcast/audio_bg_test5_speak_female_default.webp~tplv-obj.image";
        this.femaleHighAnimation = "http://img.cdn.example/img/webcast/audio_bg_test5_speak_female_high.webp~tplv-obj.image";
        this.unknownLowAnimation = "http://img.cdn.example/img/webcast/audio_bg_test5_speak_unknown_low.webp~tplv-obj.image";
        this.unknownDefaultAnimation = "http://img.cdn.example/img/webcast/audio_bg_test5_speak_unknown_default.webp~tplv-obj.image";
        this.unknownHighAnimation = "http://img.cdn.example/img/webcast/audio_bg_test5_speak_unknown_high.webp~tplv-obj.image";
    }

    @SerializedName("male_low_animation")
    public String maleLowAnimation;

    @SerializedName("male_default_animation")
    public String maleDefaultAnimation;

    @SerializedName("male_high_animation")
    public String maleHighAnimation;

    @SerializedName("female_low_animation")
    public String femaleLowAnimation;

    @SerializedName("female_default_animation")
    public String femaleDefaultAnimation;

    @SerializedName("female_high_animation")
    public String femaleHighAnimation;

    @SerializedName("unknown_low_animation")
    public String unknownLowAnimation;

    @SerializedName("unknown_default_animation")
    public String unknownDefaultAnimation;

    @SerializedName("unknown_high_animation")
    public String unknownHighAnimation;

}
