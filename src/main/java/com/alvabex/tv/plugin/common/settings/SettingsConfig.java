/*
 * Reads two image-loading flags from the settings store once and keeps them in a lazily built
 * singleton. The first getInstance call creates it under a lock on the class, with a double check.
 * Every later call returns that same object. The fields are final, so writes to the store after
 * that first call are not seen during this process.
 */
package com.alvabex.tv.plugin.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;

/**
 * The few settings read before PluginSettings is set up: taken straight from the settings store
 * ("plugin_setting", the values saved by the last run), once, when first asked for.
 */
public final class SettingsConfig {

    private static final String SP_NAME = "plugin_setting";
    private static final String KEY_FRESCO_RESIZE = "fresco_resize_option_enable";
    private static final String KEY_FRESCO_DISK_CACHE_OPT = "fresco_disk_cache_opt";

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully built instance under
     * double-checked locking.
     */
    private static volatile SettingsConfig sInstance;

    public final boolean frescoResizeEnabled;
    public final boolean frescoDiskCacheOptEnabled;

    private SettingsConfig(SharedPreferences sp) {
        // The flags are stored as ints and any positive value means on: a stored 2 gives true,
        // while 0 or a missing key gives false. A null store leaves both flags off.
        frescoResizeEnabled = sp != null && sp.getInt(KEY_FRESCO_RESIZE, 0) > 0;
        frescoDiskCacheOptEnabled = sp != null && sp.getInt(KEY_FRESCO_DISK_CACHE_OPT, 0) > 0;
    }

    public static SettingsConfig getInstance() {
        if (sInstance == null) {
            synchronized (SettingsConfig.class) {
                if (sInstance == null) {
                    // With no application yet, the instance is still built with both flags false,
                    // and that result is kept for the rest of the process.
                    Context context = HostApplicationUtils.getApplication();
                    SharedPreferences sp = context == null ? null
                            : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                    sInstance = new SettingsConfig(sp);
                }
            }
        }
        return sInstance;
    }
}
