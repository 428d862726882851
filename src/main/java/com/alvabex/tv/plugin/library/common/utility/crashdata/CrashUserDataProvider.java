/*
 * Builds the map attached to each crash report from CrashDataHelper's recent video ids and current
 * scene name, also recording the scene as a crash tag.
 */
package com.alvabex.tv.plugin.library.common.utility.crashdata;

import com.bytedance.crash.AttachUserData;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.Npth;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link AttachUserData} 的实现类。
 */
public class CrashUserDataProvider implements AttachUserData {

    @Override
    public Map<? extends String, ? extends String> getUserData(CrashType crashType) {
        Map<String, String> data = new HashMap<>();
        // This read empties the id queue, so a later report sees only newer ids.
        data.put("vid", CrashDataHelper.getVideoId());
        String currentScene = CrashDataHelper.getCurrentSceneName();
        Npth.addTag("crash_scene", currentScene);
        data.put("currentScene", currentScene);
        return data;
    }
}
