/*
 * Declares the live player's setting keys, each with its key name, default value and description.
 * The net-adaptive group pairs a playback speed with a buffered-time threshold, once for catching
 * up and once for slowing down. The keys after it are integer switches that default to 0.
 */
package com.bytedance.android.livesdk.settings;

import com.bytedance.android.live.core.setting.SettingKey;

/**
 * Settings of the live player; each reads its default until the settings service sets it.
 */
public class LiveSettingKeys {
    /**
     * Off by default, and the speed and time keys below it are declared separately from this
     * switch.
     */
    public static final SettingKey<Boolean> LIVE_NET_ADAPTIVE_ENABLE =
            new SettingKey<>("live_net_adaptive_enable", false, "speed playback up or down with the network");
    /**
     * Paired with `LIVE_NET_ADAPTIVE_HURRY_TIME`; at its default of 1.0 the speed is unchanged.
     */
    public static final SettingKey<Double> LIVE_NET_ADAPTIVE_HURRY_SPEED =
            new SettingKey<>("live_net_adaptive_hurry_speed", 1.0, "playback speed while catching up");
    public static final SettingKey<Integer> LIVE_NET_ADAPTIVE_HURRY_TIME =
            new SettingKey<>("live_net_adaptive_hurry_time", 0, "buffered ms above which playback catches up");
    /**
     * Paired with `LIVE_NET_ADAPTIVE_SLOW_TIME`; at its default of 1.0 the speed is unchanged.
     */
    public static final SettingKey<Double> LIVE_NET_ADAPTIVE_SLOW_SPEED =
            new SettingKey<>("live_net_adaptive_slow_speed", 1.0, "playback speed while the buffer is low");
    public static final SettingKey<Integer> LIVE_NET_ADAPTIVE_SLOW_TIME =
            new SettingKey<>("live_net_adaptive_slow_time", 0, "buffered ms below which playback slows");
    /**
     * These switches are typed Integer rather than Boolean, and the default of 0 keeps each one
     * off.
     */
    public static final SettingKey<Integer> LIVE_HARDWARD_DECODE_H264_ENABLE =
            new SettingKey<>("live_hardware_decode_h264_enable", 0, "1 decodes h264 in hardware");
    public static final SettingKey<Integer> LIVE_HARDWARD_DECODE_BYTEVC1_ENABLE =
            new SettingKey<>("live_hardware_decode_bytevc1_enable", 0, "1 decodes bytevc1 in hardware");
    public static final SettingKey<Integer> LIVE_SDK_FAST_OPEN_DISABLE =
            new SettingKey<>("live_sdk_fast_open_disable", 0, "1 turns fast open off");
    public static final SettingKey<Integer> LIVE_SDK_NTP_ENABLE =
            new SettingKey<>("live_sdk_ntp_enable", 0, "1 syncs the player clock by ntp");
}
