/*
 * Base for caches whose keys expire. Subclasses record a timestamp per key in timestamps, and
 * isFresh compares the key's age against a timeout, evicting the key when it is stale. The timeout
 * comes from a JSON object of per-key millisecond values loaded once from plugin settings, with
 * getTimeout as the fallback. Each instance registers itself with CacheRegistry on construction.
 */
package com.alvabex.tv.plugin.common.business.feed.cache;

import android.text.TextUtils;

import com.alvabex.tv.plugin.common.settings.PluginSettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc Feed cache support eviction and timeout
 */

public abstract class TimedCache implements CacheExpiry {

    /**
     * key timestamp
     */
    protected Map<String, Long> timestamps = new ConcurrentHashMap<String, Long>();

    /**
     * per-key timeout config, overrides the default timeout
     */
    private static JSONObject timeoutConfig = new JSONObject();

    static {
        String timeout = (String) PluginSettings.inst().mChannelCacheTimeout.get();
        // Empty or malformed settings leave the empty JSON object in place, so every key falls
        // back to getTimeout.
        if (!TextUtils.isEmpty(timeout)) {
            try {
                timeoutConfig = new JSONObject(timeout);
            } catch (JSONException e) {
                // ignore
            }
        }
    }

    public TimedCache() {
        CacheRegistry.getInstance().register(this);
    }


    /**
     * @return timestamps
     */
    public Map<String, Long> getTimestamps() {
        return this.timestamps;
    }

    /**
     * @return true if not expired
     */
    public boolean isFresh(String key) {
        if (!TextUtils.isEmpty(key)) {
            Long ts = timestamps.get(key);
            if (ts != null) {
                long timeout = 0;
                if (timeoutConfig.has(key)) {
                    timeout = timeoutConfig.optLong(key, 0);
                } else {
                    timeout = getTimeout();
                }

                // A timeout of zero or less makes every key stale; with a timeout of 60000, a key
                // stored 59 seconds ago is still fresh.
                if (timeout > 0) {
                    if (System.currentTimeMillis() - ts < timeout) {
                        return true;
                    }
                }
                evict(key);
            }
        }
        return false;
    }

    protected abstract void evict(String key);

}
