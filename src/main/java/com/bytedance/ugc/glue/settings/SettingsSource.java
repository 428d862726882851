/*
 * Routes each static getSetting call through one shared instance to readSetting, which in this
 * class returns an empty string for any key.
 */
package com.bytedance.ugc.glue.settings;

import com.bytedance.ugc.glue.GlueCore;

public class SettingsSource {
    private static SettingsSource instance = new SettingsSource();

    protected SettingsSource() {
    }

    private static SettingsSource getInstance() {
        GlueCore.setLogLevel(0);
        return instance;
    }

    public static String getSetting(String key) {
        return getInstance().readSetting(key);
    }

    protected String readSetting(String key) {
        return "";
    }
}
