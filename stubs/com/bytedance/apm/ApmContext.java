// Stand-in for the APM SDK's ApmContext: the identity given to Apm.start, as query parameters.
package com.bytedance.apm;

import android.os.Build;

import com.bytedance.apm.config.ApmStartConfig;

import java.util.HashMap;
import java.util.Map;

public final class ApmContext {
    private static volatile ApmStartConfig sStartConfig;

    private ApmContext() {
    }

    static void setStartConfig(ApmStartConfig config) {
        sStartConfig = config;
    }

    /** aid, device_id, app_version, channel (when Apm was started) and the device's os and model. */
    public static Map<String, String> getQueryParamsMap() {
        Map<String, String> map = new HashMap<>();
        ApmStartConfig config = sStartConfig;
        if (config != null) {
            map.put("aid", String.valueOf(config.getAid()));
            putIfNotNull(map, "device_id", config.getDeviceId());
            putIfNotNull(map, "app_version", config.getAppVersion());
            putIfNotNull(map, "channel", config.getChannel());
        }
        map.put("os", "Android");
        map.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        map.put("device_model", String.valueOf(Build.MODEL));
        return map;
    }

    private static void putIfNotNull(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
