package com.bytedance.android.livesdk.settings;

import com.bytedance.android.live.core.setting.SettingKey;
import com.bytedance.android.livesdk.settings.model.LotteryConfig;

/**
 * Settings of live room features; each reads its default until the settings service sets it.
 */
public class LiveConfigSettingKeys {
    public static final SettingKey<LotteryConfig> LOTTERY_CONFIG =
            new SettingKey<>("live_lottery_config", null, "lottery switches");
    public static final SettingKey<Boolean> ENABLE_AUDIO_FOCUS_BACKGROUND =
            new SettingKey<>("live_enable_audio_focus_background", false, "ask for audio focus while in background");
}
