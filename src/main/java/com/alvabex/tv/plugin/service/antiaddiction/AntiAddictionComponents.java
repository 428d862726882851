/*
 * Supplies the settings store, a long and an int setting item, the controller, and a way to clear
 * the settings.
 */
package com.alvabex.tv.plugin.service.antiaddiction;

import com.alvabex.storage.sp.BaseSettings;
import com.alvabex.storage.sp.item.IntItem;
import com.alvabex.storage.sp.item.LongItem;

public interface AntiAddictionComponents {
    BaseSettings getSettings();
    LongItem getLongSettingItem();
    IntItem getIntSettingItem();
    AntiAddictionController getController();
    void clearSettings();
}
