/*
 * Tracks whether the user picked a resolution by hand and, when a setting allows, persists that
 * choice in plugin settings with a 30-day expiry. loadSettings must run first. It marks the object
 * initialized, resets an expired record and restores the flag; only after that does
 * markUserChanged write the choice back.
 */
package com.alvabex.tv.plugin.library.player.resolution;

import com.alvabex.tv.plugin.common.settings.PluginSettings;

public class UserResolutionChoice {
    private boolean fixUserOperated;
    protected boolean userChangedFlag;
    /** Flag to check whether it's ready to save user choice. */
    protected boolean initialized = false;

    /**
     * 30 days in ms. The final multiply by 1000L is done in long, giving 2,592,000,000, which is
     * above int's maximum.
     */
    private static long expireMs = 30 * 24 * 3600 * 1000L;
    private long editTime = System.currentTimeMillis();

    public void markUserChanged() {
        userChangedFlag = true;
        if (initialized) {
            saveUserChoice();
        }
    }

    /**
     * Writes only when the fix-user-operated setting is on. The new edit time restarts the expiry
     * window.
     */
    private void saveUserChoice() {
        if (fixUserOperated) {
            PluginSettings.inst().mShortVideoUserChangedResolution.set(1);
            editTime = System.currentTimeMillis();
            PluginSettings.inst().mShortVideoUserChangedResolutionEditTime.set(editTime);
        }
    }

    protected void loadSettings() {
        initialized = true;
        boolean swtichCache = PluginSettings.inst().mShortVideoUserChangedResolution.enable();
        editTime = (long) PluginSettings.inst().mShortVideoUserChangedResolutionEditTime.get();

        // if expired, we should check again
        if (System.currentTimeMillis() - editTime > expireMs) {
            // A record older than 30 days is reset to 0 and re-stamped, so the user counts as not
            // having chosen.
            PluginSettings.inst().mShortVideoUserChangedResolution.set(0);
            editTime = System.currentTimeMillis();
            PluginSettings.inst().mShortVideoUserChangedResolutionEditTime.set(editTime);

            swtichCache = false;
        }

        fixUserOperated = PluginSettings.inst().mShortVideoDowngradeFixUserOperated.enable();
        // With the setting off, the stored choice is ignored and userChangedFlag keeps its current
        // value.
        if (fixUserOperated) {
            userChangedFlag = swtichCache;
        }
    }
}
