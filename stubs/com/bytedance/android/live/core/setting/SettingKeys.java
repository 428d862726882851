// Stand-in for the live SDK's settings used by the request parameters.
package com.bytedance.android.live.core.setting;

public class SettingKeys {
    public static final SettingKey<Integer> fakeRegion = new SettingKey<>("fake_region", -1, "fake region index");
}
