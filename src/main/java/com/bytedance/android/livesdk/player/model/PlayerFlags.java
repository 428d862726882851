/*
 * Holds playback options for a player: an audio-only switch, a low-latency switch and a bitrate,
 * all public and mutable.
 */
package com.bytedance.android.livesdk.player.model;

public class PlayerFlags {
    public boolean isAudioOnly;
    public boolean isLowLatency;
    public int bitrate;

    public PlayerFlags(boolean isAudioOnly, boolean isLowLatency, int bitrate) {
        this.isAudioOnly = isAudioOnly;
        this.isLowLatency = isLowLatency;
        this.bitrate = bitrate;
    }
}
