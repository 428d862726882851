/*
 * Returns how many login records may be cached: the max_cache setting, else
 * SaveDefaults.defaultCacheSize, with negative values clamped to 0.
 */
package com.bytedance.sdk.account.save;

import com.bytedance.sdk.account.platform.api.SettingsService;
import com.bytedance.sdk.account.platform.registry.ServiceRegistry;

import org.json.JSONObject;

public class CacheSizeConfig {

    public static String maxCacheKey = "max_cache";

    /**
     * 获取缓存条数
     */
    public static int getMaxCacheSize() {
        // A SettingsService must already be registered, because get returns null otherwise.
        SettingsService accountConfig =
                ServiceRegistry.get(SettingsService.class);
        JSONObject settings = accountConfig.getConfig();

        int result = SaveDefaults.defaultCacheSize;
        if (null != settings) {
            result = settings.optInt(maxCacheKey, SaveDefaults.defaultCacheSize);
        }
        // For example, a setting of -5 yields 0.
        return result < 0 ? 0 : result;
    }
}
