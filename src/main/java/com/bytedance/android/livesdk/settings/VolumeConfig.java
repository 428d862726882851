/*
 * Gson-mapped settings with two private integers, a voice volume defaulting to 80 and a music
 * volume defaulting to 20.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class VolumeConfig {

    public VolumeConfig() {
        this.voiceVolume = 80;
        this.musicVolume = 20;
    }

    @SerializedName("voice_volume")
    private int voiceVolume;

    @SerializedName("music_volume")
    private int musicVolume;
}
