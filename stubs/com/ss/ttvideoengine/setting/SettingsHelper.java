// Stand-in for the video engine's server settings: none were fetched, so every lookup is empty.
package com.ss.ttvideoengine.setting;

import org.json.JSONObject;

public class SettingsHelper {
    private static final SettingsHelper INSTANCE = new SettingsHelper();

    public static SettingsHelper helper() {
        return INSTANCE;
    }

    public JSONObject getVodJsonObject(String key) {
        return null;
    }
}
