/*
 * Adapts the AppInfo contract for a module. getLevel delegates to the subclass's computeLevel,
 * while isEnabled and getExtra default to false and an empty string, and getFallbackLevel defaults
 * to -1.
 */
package com.bytedance.android.purelive.api.init;

import com.bytedance.android.live.saas.middleware.AppInfo;

public abstract class PureLiveModule implements AppInfo {
    public int getFallbackLevel() {
        return -1;
    }

    public abstract int computeLevel();

    @Override
    public int getLevel() {
        return computeLevel();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getExtra() {
        return "";
    }
}
